package dragdrop;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JPanel;

public class clipWindow extends Frame implements WindowListener,
        MouseMotionListener, MouseListener, ComponentListener {

    private String frameTitle = "Crop window -- ";
    private int frameWidth = 500;
    private int frameHeight = 500;
    private int winX = 0;
    private int winY = 0;
    private BufferedImage background;
    private BufferedImage image;
    private int imageWidth;
    private int imageHeight;
    private Frame frame;
    private int insetsLeft;
    private int insetsRight;
    private int insetsTop;
    private int insetsBottom;
    private int clipRight = 100000;
    private int clipLeft = 0;
    private int clipTop = 0;
    private int clipBottom = 1000000;
    private int clipScrRight;
    private int clipScrLeft;
    private int clipScrTop;
    private int clipScrBottom;
    private double scaleWidth;
    private double scaleHeight;
    private boolean visable = false;
    private String lastFile;
    private File file;
    private boolean back1 = true;
    private boolean back2 = false;
    private boolean back3 = false;
    private boolean firstRun = true;
    private boolean registered = false;
    private JPanel panel;
    private boolean zoom = false;
    private int zoomX = 0;
    private int zoomY = 0;
    private int zoomWidth = 150;
    private int zoomHeight = 150;
    private int zoomSourceX = 1000;
    private int zoomSourceY = 1000;
    private double zoomScaleX = 6;
    private double zoomScaleY = 6;
    private int zoomFactor = 30;
    private int pointerX, pointerY;

    public clipWindow() {

        setTitle(frameTitle);
        setSize(frameWidth, frameHeight);
        setResizable(true);
  
        frame = this;
        frame.setMinimumSize(new Dimension(200, 200));
        insetsLeft = frame.getInsets().left;
        insetsRight = frame.getInsets().right;
        insetsTop = frame.getInsets().top;
        insetsBottom = frame.getInsets().bottom;
        addWindowListener(this);
        addComponentListener(this);
        addMouseMotionListener(this);
        addMouseListener(this);
       
          try {
                ClassLoader cl = this.getClass().getClassLoader();
                setImage (ImageIO.read(cl.getResourceAsStream("Images/Laccal3.png")));
                firstRun = true;
            } catch (IOException ex) {
                        System.out.println(ex);
            }

         try {
                ClassLoader cl = this.getClass().getClassLoader();
                Image icon = ImageIO.read(cl.getResourceAsStream("Images/icon.png"));
                setIconImage(icon); 
          } catch (IOException ex) {
                        System.out.println(ex);
          } catch (IllegalArgumentException ex) {
                        System.out.println(ex);
          }


        frame.setLayout(null);
        panel = new JPanel();
        panel.setLayout(null);
        panel.setBounds(0, 0, 330, 19);
        panel.setOpaque(true);
        JButton opt1 = new JButton("Reset crop area");
        opt1.setBounds(10, 0, 130, 19);
        opt1.setFont(new Font("SansSerif", Font.BOLD, 10));
        panel.add(opt1);

        JButton opt2 = new JButton("Zoom window  On/Off");
        opt2.setBounds(150, 0, 170, 19);
        opt2.setFont(new Font("SansSerif", Font.BOLD, 10));
        panel.add(opt2);
        this.add(panel);

        opt1.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent e) {
                resetClipArea();
            }
        });

        opt2.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent e) {
                if (zoom) {
                    zoom = false;
                } else {
                    zoom = true;
                }
            }
        });

    }

    public void setRegistered(boolean reg) {
        registered = reg;
    }


    public  void setWindowVisable(boolean v) {
        if (v) {
           this.setState(Frame.NORMAL);
           this.setVisible(true);
           insetsLeft = this.getInsets().left;
           insetsRight = this.getInsets().right;
           insetsTop = this.getInsets().top;
           insetsBottom = this.getInsets().bottom;
           visable = true;
           panel.setLocation(insetsLeft, insetsTop);
           
       } else {
           this.setVisible(false);
           visable = false;
      }
    }


    public void reFresh() {
        Graphics g = frame.getGraphics();
        this.update(g);
        g.dispose();
    }

    public void setFile(String f, File file) {
        lastFile = f;
        this.file = file;
    }

    public void setFileTitle(String file) {
            setTitle(frameTitle + file);
            if (visable) reFresh();
    }

    public void setImage(BufferedImage in) {
        imageWidth = in.getWidth(null);
        imageHeight = in.getHeight(null);
        image = in;
        if (firstRun) {
            resetClipArea();
            firstRun = false;
        }
        if (visable) reFresh();
    }

    public int getLeft() {
        return clipLeft;
    }

    public int getRight() {
        return clipRight;
    }

    public int getTop() {
        return clipTop;
    }

    public int getBottom() {
        return clipBottom;
    }

    public void resetClipArea() {
        clipLeft = 0;
        clipTop = 0;
        clipRight = imageWidth;
        clipBottom = imageHeight;
        repaint();
    }

    public void resizeClipArea() {
        if (clipLeft < 0) {
            clipLeft = 0;
        }
        if (clipLeft > imageWidth) {
            clipLeft = 0;
        }
        if (clipRight < 0) {
            clipRight = imageWidth;
        }
        if (clipRight > imageWidth) {
            clipRight = imageWidth;
        }
        if (clipTop < 0) {
            clipTop = 0;
        }
        if (clipTop > imageHeight) {
            clipTop = 0;
        }
        if (clipBottom < 0) {
            clipBottom = imageHeight;
        }
        if (clipBottom > imageHeight) {
            clipBottom = imageHeight;
        }
    }

    @Override
    public void paint(Graphics g) {
        BufferedImage b = new BufferedImage(frame.getWidth(), frame.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = (Graphics2D) b.getGraphics();
        // start off with a blank white background
        g2.setColor(Color.white);
        g2.fillRect(0, 0, frame.getWidth(), frame.getHeight());
        frameUpadate(g2);
        super.paint(g2);
        if (zoom) {
            zoomWindow(g2, b);
        }
        g.drawImage(b, 0, 0, null);
    }

    @Override
    public void update(Graphics g) {
        BufferedImage b = new BufferedImage(frame.getWidth(), frame.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = (Graphics2D) b.getGraphics();
        // start off with a blank white background
        g2.setColor(Color.white);
        g2.fillRect(0, 0, frame.getWidth(), frame.getHeight());
        frameUpadate(g2);
        super.update(g2);
        if (zoom) {
            zoomWindow(g2, b);
        }
        g.drawImage(b, 0, 0, null);
    }

    private void zoomWindow(Graphics2D g2, BufferedImage b) {
        if ((pointerY > (insetsTop + 19 + 10))) {
            BufferedImage temp = new BufferedImage(b.getWidth(null), b.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics g = temp.getGraphics();
            g.drawImage(b, 0, 0, null);
            zoomScaleX = 1;
            zoomScaleY = 1;
            g2.drawImage(temp, zoomX, zoomY, zoomX + zoomWidth, zoomY + zoomHeight,
                    zoomX + zoomFactor, zoomY + zoomFactor,
                    zoomX + zoomWidth - zoomFactor, zoomY + zoomHeight - zoomFactor, null);
            g2.setColor(Color.black);
            g2.setStroke(new BasicStroke(4));
            g2.drawRect(zoomX - 2, zoomY - 2, zoomWidth + 4, zoomHeight + 4);

        }
    }

    public void frameUpadate(Graphics g) {

        if ((frame.getWidth() != frameWidth) | (frame.getHeight() != frameHeight)) {
            frameWidth = frame.getWidth();
            frameHeight = frame.getHeight();
        }
        if (image != null) {
            int scrWidth = frameWidth - (insetsLeft + insetsRight);
            int scrHeight = frameHeight - (insetsTop + insetsBottom);
            if (back1) {
                g.setColor(Color.white);
                g.fillRect(insetsLeft, insetsTop, scrWidth, scrHeight);
            }
            if (back2) {
                g.setColor(Color.black);
                g.fillRect(insetsLeft, insetsTop, scrWidth, scrHeight);
            }
            if (back3) {
                background = effects.backgroundHatch(frameWidth, frameHeight);
                g.drawImage(background, 0, 0, null);
            }

            int x, y, w, h;    // new screen image height, width, x, y
            double scaleY = (double) imageWidth / imageHeight;
            double scaleX = (double) imageHeight / imageWidth;
            int altWidth = scrWidth - 40;
            int altHeight = scrHeight - 40;

            if ((imageWidth < scrWidth) &
                (imageHeight < scrHeight)) {
                //no scaling required
                w = imageWidth;
                h = imageHeight;
                x = scrWidth / 2 - w / 2 + insetsLeft;
                y = scrHeight / 2 - h / 2 + insetsTop;
            } else if (scaleY < scaleX) {
                x = insetsLeft;
                y = insetsTop;
                w = (int) (altHeight / scaleX);
                h = altHeight;
                if (altWidth < w) {
                    w = altWidth;
                    h = (int) (altWidth / scaleY);
                }
                x += (scrWidth - w) / 2;
                y += (scrHeight - h) / 2;
            } else {
                x = insetsLeft;
                y = insetsTop;
                w = altWidth;
                h = (int) (altWidth / scaleY);
                if (altHeight < h) {
                    w = (int) (altHeight / scaleX);
                    h = altHeight;
                }
                y += (scrHeight - h) / 2;
                x += (scrWidth - w) / 2;
            }
            Graphics2D g2 = (Graphics2D) g;
            g2.drawImage(image, x, y, w, h, null);
            g2.setColor(Color.red);
            scaleWidth = ((double) imageWidth / w);
            scaleHeight = ((double) imageHeight / h);
            clipScrLeft = (int) (clipLeft / scaleWidth) + x;
            clipScrRight = (int) (clipRight / scaleWidth) + x;
            clipScrTop = (int) (clipTop / scaleHeight) + y;
            clipScrBottom = (int) (clipBottom / scaleHeight) + y;
            g2.drawLine(clipScrLeft, 0, clipScrLeft, scrHeight + insetsTop - 19);
            g2.drawLine(clipScrRight, 0, clipScrRight, scrHeight + insetsTop - 19);
            g2.drawLine(0, clipScrTop, scrWidth + insetsLeft + insetsRight, clipScrTop);
            g2.drawLine(0, clipScrBottom, scrWidth + insetsLeft + insetsRight, clipScrBottom);

            g2.setColor(new Color(32, 32, 32, 80));
            if ((clipLeft < clipRight) & (clipTop < clipBottom)) {
                g2.fillRect(clipScrLeft, clipScrTop, clipScrRight - clipScrLeft, clipScrBottom - clipScrTop);
            }
            g2.setColor(new Color(32, 112, 32, 80));
            if ((clipLeft > clipRight) & (clipTop < clipBottom)) {
                g2.fillRect(clipScrRight, clipScrTop, clipScrLeft - clipScrRight, clipScrBottom - clipScrTop);
            }
            if ((clipLeft < clipRight) & (clipTop > clipBottom)) {
                g2.fillRect(clipScrLeft, clipScrBottom, clipScrRight - clipScrLeft, clipScrTop - clipScrBottom);
            }
            if ((clipLeft > clipRight) & (clipTop > clipBottom)) {
                g2.fillRect(clipScrRight, clipScrBottom, clipScrLeft - clipScrRight, clipScrTop - clipScrBottom);
            }

            g2.setColor(Color.green);
            g2.fillRect(clipScrLeft - 4, clipScrTop - 4, 8, 8);
            g2.fillRect(clipScrLeft - 4, clipScrBottom - 4, 8, 8);
            g2.fillRect(clipScrRight - 4, clipScrTop - 4, 8, 8);
            g2.fillRect(clipScrRight - 4, clipScrBottom - 4, 8, 8);
            g2.setColor(Color.black);

            String s = "Clip Area  width: " + (clipRight - clipLeft) + "  height: " + (clipBottom - clipTop) + "   ";
            if (clipLeft > clipRight) {
                s += "horizontal flip";
            }
            if ((clipLeft > clipRight) & (clipTop > clipBottom)) {
                s += " & ";
            }
            if (clipTop > clipBottom) {
                s += "vertical flip";
            }


            g2.setColor(Color.black);
            g2.drawString(s, 10, scrHeight + insetsTop - 5);
        }
    }

    public void windowOpened(WindowEvent e) {
    }

    public void windowClosing(WindowEvent e) {
        visable = false;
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

    public void mouseClicked(MouseEvent e) {
    }
    private int clipSelected = 0;
    private int px, py;
    private int origClipLeft;
    private int origClipRight;
    private int origClipTop;
    private int origClipBottom;

    public void mousePressed(MouseEvent e) {

        px = e.getX();
        py = e.getY();

        pointerX = px;
        pointerY = py;
        int tolerance = 8;

        if ((clipScrLeft - tolerance < px) & (clipScrLeft + tolerance > px)) {
            clipSelected |= 1;
            origClipLeft = clipLeft;
        }
        if ((clipScrRight - tolerance < px) & (clipScrRight + tolerance > px)) {
            clipSelected |= 2;
            origClipRight = clipRight;
        }
        if ((clipScrTop - tolerance < py) & (clipScrTop + tolerance > py)) {
            clipSelected |= 4;
            origClipTop = clipTop;
        }
        if ((clipScrBottom - tolerance < py) & (clipScrBottom + tolerance > py)) {
            clipSelected |= 8;
            origClipBottom = clipBottom;
        }

        if ((clipSelected & 3) == 3) {
            clipSelected &= 253;
        }
        if ((clipSelected & 12) == 12) {
            clipSelected &= 247;
        }
    }

    public void mouseReleased(MouseEvent e) {
        clipSelected = 0;
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseDragged(MouseEvent e) {
        int x = e.getX();
        int y = e.getY();
        pointerX = x;
        pointerY = y;
        zoomX = x - (zoomWidth / 2);
        zoomY = y - (zoomHeight / 2);
        zoomSourceX = x - (zoomWidth / 2);
        zoomSourceY = y - (zoomHeight / 2);

        if ((clipSelected & 1) == 1) {
            clipLeft = origClipLeft - (int) ((px - x) * scaleWidth);
            if (clipLeft < 0) {
                clipLeft = 0;
            }
            if (clipLeft > imageWidth) {
                clipLeft = imageWidth;
            }
            repaint();
        }
        if ((clipSelected & 2) == 2) {
            clipRight = origClipRight - (int) ((px - x) * scaleWidth);
            if (clipRight < 0) {
                clipRight = 0;
            }
            if (clipRight > imageWidth) {
                clipRight = imageWidth;
            }
            repaint();
        }
        if ((clipSelected & 4) == 4) {
            clipTop = origClipTop - (int) ((py - y) * scaleHeight);
            if (clipTop < 0) {
                clipTop = 0;
            }
            if (clipTop > imageHeight) {
                clipTop = imageHeight;
            }
            repaint();
        }
        if ((clipSelected & 8) == 8) {
            clipBottom = origClipBottom - (int) ((py - y) * scaleHeight);
            if (clipBottom < 0) {
                clipBottom = 0;
            }
            if (clipBottom > imageHeight) {
                clipBottom = imageHeight;
            }
            repaint();
        }
    }

    public void mouseMoved(MouseEvent e) {

        px = e.getX();
        py = e.getY();

        pointerX = px;
        pointerY = py;
        zoomX = px - (zoomWidth / 2);
        zoomY = py - (zoomHeight / 2);
        zoomSourceX = px - (zoomWidth / 2);
        zoomSourceY = py - (zoomHeight / 2);


        int tolerance = 8;
        int selected = 0;

        if ((clipScrLeft - tolerance < px) & (clipScrLeft + tolerance > px)) {
            selected |= 1;
        }
        if ((clipScrRight - tolerance < px) & (clipScrRight + tolerance > px)) {
            selected |= 2;
        }
        if ((clipScrTop - tolerance < py) & (clipScrTop + tolerance > py)) {
            selected |= 4;
        }
        if ((clipScrBottom - tolerance < py) & (clipScrBottom + tolerance > py)) {
            selected |= 8;
        }
        if ((selected & 3) == 3) {
            clipSelected &= 253;
        }
        if ((selected & 12) == 12) {
            clipSelected &= 247;
        }


        Cursor cross = new Cursor(Cursor.MOVE_CURSOR);
        this.setCursor(cross);

        if (selected == 1) {
            Cursor cursor = new Cursor(Cursor.W_RESIZE_CURSOR);
            this.setCursor(cursor);
        }
        if (selected == 2) {
            Cursor cursor = new Cursor(Cursor.E_RESIZE_CURSOR);
            this.setCursor(cursor);
        }
        if (selected == 4) {
            Cursor cursor = new Cursor(Cursor.N_RESIZE_CURSOR);
            this.setCursor(cursor);
        }
        if (selected == 8) {
            Cursor cursor = new Cursor(Cursor.S_RESIZE_CURSOR);
            this.setCursor(cursor);
        }
        if (selected == 0) {
            Cursor cursor = new Cursor(Cursor.DEFAULT_CURSOR);
            this.setCursor(cursor);
        }
        this.repaint();
    }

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
