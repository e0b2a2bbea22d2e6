package dragdrop;

public class Main {

    public static void main(String[] args) {
        imageManipulation frame = new imageManipulation();
        frame.setVisible(true);
    }

   
}
