package dragdrop;

public class Main {

    
    private static Object cl;

    public static void main(String[] args) {
        imageManipulation frame = new imageManipulation();
        frame.setVisible(true);
    }

   
}
