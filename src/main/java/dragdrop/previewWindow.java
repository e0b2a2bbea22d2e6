/*
 * An AWT frame that shows one picture centred inside its borders, drawn at its own size when it
 * fits and shrunk to fit when it does not, over a white, black or hatched backdrop picked with
 * three small buttons. A right click opens a panel of six buttons: two copy the current file path
 * or file to the system clipboard, and four hand desktop capture, clipboard image and clipboard
 * URL work to the owner's dropTarget. Painting first draws into an off-screen image: paint and
 * update fill it white, call frameUpadate for the backdrop, picture and notice, let the superclass
 * draw the child panels, and then copy the result to the screen. Callers supply content through
 * setImage, setFile and setFileTitle, and show or hide the window with setWindowVisable.
 */
package dragdrop;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JPanel;

public class previewWindow extends Frame implements WindowListener,MouseListener,ComponentListener {

    /**
     * Fixed prefix of the title; setFileTitle appends the file name to it.
     */
    private String frameTitle="Preview window --- ";

    /**
     * Last frame size seen by frameUpadate; when the real size no longer matches, the frame has
     * been resized and the popup is hidden.
     */
    private int frameWidth,frameHeight;
    private int winX,winY;
    private BufferedImage background;
    private BufferedImage image;
    private int imageWidth,imageHeight;

    private Frame frame;
    /**
     * Border widths, read in the constructor and again each time the window is shown, because an
     * AWT frame reports its real insets only once it is displayable. All drawing and the backdrop
     * chooser are offset by them.
     */
    private int insetsLeft,insetsRight,insetsTop,insetsBottom;

    private boolean popupOn=false;
    /**
     * True while the window is shown through setWindowVisable; setImage and setFileTitle force an
     * immediate repaint only while it is set.
     */
    private boolean visable=false;
    private String lastFile;
    private File file;
    /**
     * Backdrop choice, checked in this order: white, black, hatched. Each backdrop button sets
     * exactly one of the three.
     */
    private boolean back1=true,back2=false,back3=false;
    private JPanel backgrounds,popup;

    /**
     * When false, frameUpadate writes a red notice along the bottom edge.
     */
    private boolean registered=false;
    private imageManipulation caller;
    /**
     * Set only while the clipboard URL download runs, so repaints show a text message on white
     * instead of the picture.
     */
    private boolean downloading=false;
    private int popupWidth,popupHeight;

    /**
     * Builds a 500 by 500 window with a null layout, so every panel and button is placed by
     * absolute bounds.
     */
    public previewWindow(imageManipulation owner){

        this.caller=owner;
        frameWidth=500;
        frameHeight=500;
        winX=0;
        winY=0;

        this.setTitle(frameTitle);
        this.setSize(frameWidth,frameHeight);
        this.setResizable(true);
      
        frame=this;
        insetsLeft=frame.getInsets().left;
        insetsRight=frame.getInsets().right;
        insetsTop  =frame.getInsets().top;
        insetsBottom=frame.getInsets().bottom;
        this.addWindowListener(this);
        this.addComponentListener(this);

        // install logo
        try{
         ClassLoader cl = this.getClass().getClassLoader();
         // Loads the default picture from the class path; an IOException is ignored and leaves
         // image null, so frameUpadate draws nothing until setImage is called.
         this.setImage(ImageIO.read(cl.getResourceAsStream("Images/Laccal3.png")));
        }catch(IOException ex){}

        // install icon image
        try{
              ClassLoader cl = this.getClass().getClassLoader();

            Image icon=ImageIO.read(cl.getResourceAsStream("Images/icon.png"));
            this.setIconImage(icon);
        }catch(IOException ex){
            System.out.println(ex);
        }catch(IllegalArgumentException ex){
            System.out.println(ex);
        }

        frame.setLayout(null);

        popup=new JPanel();
        popup.setLayout(null);
        popupWidth=180;
        // Six 19-pixel rows need 114 pixels (38*3), and the minimum window size leaves 60 pixels
        // of room around the popup in each direction.
        popupHeight=38*3;
        this.setMinimumSize(new Dimension(popupWidth+60,popupHeight+60));
        popup.setBounds(0, 0, popupWidth, popupHeight);
        popup.setOpaque(true);

        // The buttons are stacked in 19-pixel steps at y = 0, 19, 38, 57, 76 and 95, so together
        // they fill the popup height exactly.
        JButton opt1=new JButton("Copy file full path & name");
        opt1.setBounds(0, 0, popupWidth,19);
        opt1.setFont(new Font("SansSerif", Font.BOLD, 10));
        popup.add(opt1);

        JButton opt2=new JButton("Copy Image/file");
        opt2.setBounds(0, 19, popupWidth,19);
        opt2.setFont(new Font("SansSerif", Font.BOLD, 10));
        popup.add(opt2);

        JButton opt3=new JButton("Capture desktop");
        opt3.setBounds(0, 38, popupWidth,19);
        opt3.setFont(new Font("SansSerif", Font.BOLD, 10));
        popup.add(opt3);

        JButton opt4=new JButton("Minimize & capture desktop");
        opt4.setBounds(0, 57, popupWidth,19);
        opt4.setFont(new Font("SansSerif", Font.BOLD, 10));
        popup.add(opt4);

        JButton opt5=new JButton("Past image from clipboard");
        opt5.setBounds(0, 76, popupWidth,19);
        opt5.setFont(new Font("SansSerif", Font.BOLD, 10));
        popup.add(opt5);

        JButton opt6=new JButton("Download from clipboard URL");
        opt6.setBounds(0, 95, popupWidth,19);
        opt6.setFont(new Font("SansSerif", Font.BOLD, 10));
        popup.add(opt6);

        popup.setVisible(false);
        this.add(popup);

        backgrounds=new JPanel();
        backgrounds.setLayout(null);
        // Backdrop chooser: three 10-pixel buttons side by side in a 30 by 10 panel, for white,
        // black and hatched.
        backgrounds.setBounds(0,0,30,10);
       backgrounds.setOpaque(true);

        JButton optC1=new JButton("");
        optC1.setBounds(0,0,10,10);
        optC1.setBackground(Color.white);
        backgrounds.add(optC1);

        JButton optC2=new JButton("");
        optC2.setBounds(10,0,10,10);
        optC2.setBackground(Color.black);
        backgrounds.add(optC2);

        JButton optC3=new JButton("X");
        optC3.setBounds(20,0,10,10);
        optC3.setBackground(Color.gray);
        backgrounds.add(optC3);
        // Placed 50 pixels inside the insets for now; setWindowVisable moves it flush against the
        // insets once the window is shown.
        backgrounds.setLocation(insetsLeft+50,insetsTop+50);
        System.out.println(insetsLeft);
        System.out.println(insetsTop);
        backgrounds.setVisible(true);
        this.add(backgrounds);

        // Each backdrop button sets one flag and repaints at once, so the change shows without
        // waiting for a system repaint.
        optC1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                back1=true;back2=false;back3=false;
               reFresh();
            }
        });
        optC2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                back1=false;back2=true;back3=false;
               reFresh();
            }
        });
        optC3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                back1=false;back2=false;back3=true;
               reFresh();
            }
        });
        opt1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Does nothing, and leaves the popup open, until setFile has supplied a path.
                if(lastFile!=null){
                    Clipboard clipboard=getToolkit().getSystemClipboard();
                    StringSelection data = new StringSelection(lastFile);
                    clipboard.setContents(data,data);
                    System.out.println("copy to clipboard");
                    popupOn=false;
                    popup.setVisible(false);
                }
            }
        });

        opt2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if(lastFile!=null){
                    Clipboard clipboard=getToolkit().getSystemClipboard();
                    StringSelection data = new StringSelection(lastFile);
                    clipboard.setContents(data,data);
                    
                    // The path string is placed on the clipboard first and then replaced by a
                    // FileSelection of the file, so the clipboard ends up holding the file.
                    FileSelection Sel=new FileSelection(file);
                    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(Sel,null);
                    System.out.println("copy image clipboard");
                    popupOn=false;
                    popup.setVisible(false);
                }
            }
        });

        opt3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The popup is hidden before the work is handed to the owner's dropTarget.
                popupOn=false;
                popup.setVisible(false);
                caller.dropTarget.captureDesktop();
            }
        });

        opt4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                popupOn=false;
                popup.setVisible(false);
                caller.dropTarget.minCaptureDesktop();
            }
        });
        opt5.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                popupOn=false;
                popup.setVisible(false);
                caller.dropTarget.getClipBoardImage();
            }
        });

        opt6.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                popupOn=false;                
                popup.setVisible(false);
                // The download runs on the event thread between two direct repaints. The first
                // shows the Downloading message, and the second brings back the picture once
                // getClipBoardURL returns.
                downloading=true;
                previewWindow.this.update(frame.getGraphics());
                caller.dropTarget.getClipBoardURL();
                downloading=false;
                previewWindow.this.update(frame.getGraphics());
            }
        });
        this.addMouseListener(this);
    }
    public void setRegistered(boolean reg){registered=reg;}
    /**
     * Restores a minimised window, shows it, then reads the insets again and moves the backdrop
     * chooser to the top-left corner of the content area.
     */
    public void setWindowVisable(boolean v){
        if(v){
            setState(Frame.NORMAL);
            this.setVisible(true);
        insetsLeft=this.getInsets().left;
        insetsRight=this.getInsets().right;
        insetsTop  =this.getInsets().top;
        insetsBottom=this.getInsets().bottom;
            visable=true;
            backgrounds.setLocation(insetsLeft,insetsTop);
        }else{
            this.setVisible(false);visable=false;
        }
    }
    /**
     * Repaints at once through update with a fresh Graphics, which is disposed afterwards.
     */
    public void reFresh(){
       Graphics g=frame.getGraphics();
       this.update(g);
       g.dispose();
    }
    /**
     * lastFile is the path text copied by the first popup button; file is what the second button
     * puts on the clipboard.
     */
    public void setFile(String f, File file){
        lastFile=f;
        this.file=file;
    }
    public void setFileTitle(String file){
        this.setTitle(frameTitle + file);
        if(visable) reFresh();
    }
    public void setImage(BufferedImage in){
        // The size is cached here for the scaling in frameUpadate.
        imageWidth=in.getWidth(null);
        imageHeight=in.getHeight(null);
        image=in;
        if(visable) reFresh();
    }
    @Override
    public void paint(Graphics g){
        BufferedImage b=new BufferedImage(frame.getWidth(),frame.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics g2 = b.getGraphics();
        g2.setColor(Color.white);
        g2.fillRect(0, 0, frame.getWidth(), frame.getHeight());
        frameUpadate(g2);
        super.paint(g2);
        g.drawImage(b, 0, 0, null);
    }
    @Override
    public void update(Graphics g1){

        BufferedImage b=new BufferedImage(frame.getWidth(),frame.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = (Graphics2D)b.getGraphics();
        g2.setColor(Color.white);
        g2.fillRect(0, 0, frame.getWidth(), frame.getHeight());
        frameUpadate(g2);
        super.update(g2);
        g1.drawImage(b, 0, 0, null);

    }
    /**
     * Draws the backdrop, the picture or the download message, and the notice onto the given
     * graphics. After a size change it first hides the popup, because the popup's clamped position
     * was worked out for the old size.
     */
    public void frameUpadate(Graphics g){
        
        if((frame.getWidth()!= frameWidth)| (frame.getHeight()!=frameHeight)){

            frameWidth=frame.getWidth();
            frameHeight=frame.getHeight();
            popup.setVisible(false);
            popupOn=false;
        }

        // While image is null nothing is drawn here, not even the backdrop.
        if(image!=null){
            int scrWidth,scrHeight;
            int x,y,w,h;

            // Content area inside the borders; for example, a 500x500 frame with insets left 8,
            // right 8, top 31, bottom 8 gives 484 by 461.
            scrWidth=frameWidth - (insetsLeft + insetsRight);
            scrHeight=frameHeight - (insetsTop + insetsBottom);

            // The download message always appears on white, whatever backdrop is chosen.
            if(back1|downloading){
                g.setColor(Color.white);
                g.fillRect(insetsLeft,insetsTop,scrWidth,scrHeight);
            }else
                if(back2){
                g.setColor(Color.black);
                g.fillRect(insetsLeft,insetsTop,scrWidth,scrHeight);
            }else if(back3){

                // The hatch is built again at full frame size on every paint and drawn from the
                // frame origin, so it also covers the border area.
                background=effects.backgroundHatch(frameWidth, frameHeight);
                g.drawImage(background, 0, 0,null);
            }

            // scaleY holds width over height and scaleX holds height over width, so scaleY <
            // scaleX exactly when the image is taller than it is wide.
            double scaleY=(double)imageWidth/imageHeight;
            double scaleX=(double)imageHeight/imageWidth;
            // An image smaller than the content area in both directions is drawn at its own size
            // and centred: 200x100 in 484x461 gives x=242-100+8=150 and y=230-50+31=211.
            if((imageWidth < scrWidth) & (imageHeight < scrHeight)){
                w=imageWidth;
                h=imageHeight;
                x=scrWidth/2-w/2+insetsLeft;
                y=scrHeight/2-h/2+insetsTop;
            }else if((scaleY < scaleX)){
                x=insetsLeft;y=insetsTop;
                w=(int)(scrHeight/scaleX);h=scrHeight;
                if (scrWidth < w){w=scrWidth;h=(int)(scrWidth/scaleY);}
                x = x + (scrWidth-w)/2;
                y = y + (scrHeight-h)/2;
            }else{
                x=insetsLeft;y=insetsTop;    
                w=scrWidth;h=(int)(scrWidth/scaleY);
                if (scrHeight < h){w=(int)(scrHeight/scaleX);h=scrHeight;}
                y = y + (scrHeight-h)/2;
                x = x + (scrWidth-w)/2;
            }            
            Graphics2D g2 = (Graphics2D)g;
            if(downloading){
                g2.setColor(Color.black);
                // The message sits about 40 pixels left of the content centre, using coordinates
                // that leave out the insets.
                g2.drawString("Downloading ....", scrWidth/2-40,scrHeight/2);
            }else{
                g2.drawImage(image, x, y, w, h,  null);
            }
            // The notice is drawn 10 pixels above the bottom of the frame over any backdrop, even
            // while downloading.
            if (!registered){
                g2.setColor(Color.red);
        
                g2.drawString("The water mark will be removed when a payment is made - only £5 ", 20,frameHeight-10);
            }

        }
    }
    public void windowOpened(WindowEvent e) {
    }
    /**
     * Closing hides the frame rather than disposing it, so a later setWindowVisable(true) can show
     * it again.
     */
    public void windowClosing(WindowEvent e) {
       visable=false;
       this.setWindowVisable(false);
    }
    public void windowClosed(WindowEvent e) {
    }
    public void windowIconified(WindowEvent e) {
    }
    public void windowDeiconified(WindowEvent e) {
    }
    public void windowActivated(WindowEvent e) {
    }
    public void windowDeactivated(WindowEvent e) {
    }
    /**
     * A click anywhere on the frame hides the popup if it is showing; otherwise only a right click
     * opens it.
     */
    public void mouseClicked(MouseEvent e) {
        
        if(!popup.isVisible()){
            if(e.getButton()==MouseEvent.BUTTON3){
                popupOn=true;
                // The popup opens 50 pixels left of and 10 above the pointer, then is clamped
                // inside the frame: a click at x=480 in a 500-wide frame gives 430, which is at
                // least 500-180=320, so it becomes 310.
                int x = e.getX()-50;
                int y = e.getY()-10;
                if (x <= 0) x=10;
                if (x >= frameWidth-popupWidth) x=frameWidth-popupWidth-10;
                if (y < insetsTop) y=insetsTop+10;
                if (y > frameHeight-popupHeight) y=frameHeight-popupHeight-10;
                popup.setLocation(x, y);
                popup.setVisible(true);

            }
        }else{
            popupOn=false;

            popup.setVisible(false);
        }
    }
    public void mousePressed(MouseEvent e) {
    }
    public void mouseReleased(MouseEvent e) {
    }
    public void mouseEntered(MouseEvent e) {
    }
    public void mouseExited(MouseEvent e) {
    }

    /**
     * A resize repaints, and the frameUpadate call that follows sees the new size and hides the
     * popup.
     */
    public void componentResized(ComponentEvent e) {
        repaint();
    }

    public void componentMoved(ComponentEvent e) {
        repaint();
        }

    public void componentShown(ComponentEvent e) {
        repaint();
    }

    public void componentHidden(ComponentEvent e) {
    }
}
