/*
 * Animates a JProgressBar from a thread started by the constructor: every 30 ms the value rises by
 * 10, and when it reaches 100 it wraps to 0 and the red and green colours swap. switchOff stops
 * the loop, waits for the thread to end and then greys the bar.
 */
package dragdrop;

import java.awt.Color;

import javax.swing.JProgressBar;

public class progress implements Runnable{

    private int dir=0;
    private int count=0;
    private int totalCount=100;
    private int delay=30;
    /**
     * Volatile so that the animation thread sees the write made by switchOff.
     */
    private volatile boolean running=false;
    private JProgressBar prog;
    private Thread thread;
    
    public progress(JProgressBar p){
        running=true;
        prog=p;
        prog.setForeground(Color.red);
        prog.setBackground(Color.green);
        thread=new Thread(this);
        thread.start();
    }
    public void switchOff(){
        running=false;
        // let the animation finish its last step, so it can not colour the bar again
        try{
            thread.join();
        }catch(InterruptedException ex){}
        prog.setForeground(Color.gray);
        prog.setBackground(Color.gray);
    }
    public void run() {
        while(running){
            // The bar shows 10, 20 … 90 and then 0 when 100 is reached, so the colours swap once
            // every ten steps, about every 300 ms.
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
