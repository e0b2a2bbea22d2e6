package dragdrop;

import java.awt.Color;

import javax.swing.JProgressBar;

public class progress implements Runnable{

    private int dir=0;
    private int count=0;
    private int totalCount=100;
    private int delay=30;
    private boolean running=false;
    private JProgressBar prog;
    
    public progress(JProgressBar p){
        running=true;
        prog=p;
        prog.setForeground(Color.red);
        prog.setBackground(Color.green);
        new java.lang.Thread(this).start();
    }
    public void switchOff(){
        running=false;
        prog.setForeground(Color.gray);
        prog.setBackground(Color.gray);
    }
    public void run() {
        while(running){
            count += 10;
            if (count >= totalCount){
                count = 0;
                if(dir==0){ 
                    prog.setForeground(Color.green);
                    prog.setBackground(Color.red);
                    dir=1;
                }else{
                    prog.setForeground(Color.red);
                    prog.setBackground(Color.green);
                    dir=0;
                }
            }
            prog.setValue(count);
            try{
                Thread.sleep(delay);
            }catch(InterruptedException ex){}
        }
    }    
}
