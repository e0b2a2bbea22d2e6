/*
 * Static helpers that take a BufferedImage and return a transformed one: channel offsets,
 * percentage rescaling, edge fades, borders, cropping to non-zero pixels, rotation, checkerboard
 * backgrounds, text stamps and 3x3 convolution filters. Most methods paint into a fresh ARGB or
 * RGB buffer through its Graphics2D and leave the input as it was. addTimeCode, addWaterMark and
 * grayImage instead draw into or convert the image they are given. adjustARGB, reScaleRGB,
 * reScaleARGB and GradientSides return the input itself when their parameter means no change.
 * rotateImage relies on reSizeImage to trim its oversized canvas, and the only shared state is the
 * static watermark image used by addWaterMark.
 */
package dragdrop;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RadialGradientPaint;
import java.awt.RenderingHints;
import java.awt.color.ColorSpace;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorConvertOp;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class effects{

    // direction flags used by GradientSides
    public static int RightToLeft=1;
    /**
     * The four values are distinct single bits, so callers can OR sides together
     * (LeftToRight|TopToBottom is 6), and GradientSides tests each with dir & flag. The fields are
     * not final, so reassigning one changes every later test.
     */
    public static int LeftToRight=2;
    public static int TopToBottom=4;
    public static int BottomToTop=8;

    // direction flags used by GradientPaint
    public static int dirRightToLeft=1;
    /**
     * These use the same bit values, but GradientPaint keeps only the last matching flag in its
     * test order, so an OR of several selects one direction.
     */
    public static int dirLeftToRight=2;
    public static int dirTopToBottom=4;
    public static int dirBottomToTop=8;

    /**
     * Lowers opacity through adjustARGB, so alpha 64 turns a fully opaque pixel (255) into 191,
     * and a negative value raises it. Unlike the other methods this one is not static and needs an
     * effects instance.
     */
    public BufferedImage adjustAlpha(BufferedImage in, int alpha){
        return adjustARGB(in, alpha, 0, 0, 0);
    }
    
    /**
     * Alpha is passed as 0, so only the colour channels shift; red 40 takes a red of 230 to 255 by
     * clamping rather than wrapping round.
     */
    public static BufferedImage adjustRGB(BufferedImage in, int red, int green, int blue){
        return adjustARGB(in, 0, red, green, blue);
    }

    // alpha is subtracted from each pixel, the colour offsets are added; every channel is clamped to 0..255
    public static BufferedImage adjustARGB(BufferedImage in, int alpha, int red, int green, int blue){
        // nothing to change, so the input is passed back
        if(alpha==0 & red==0 & green==0 & blue==0) return in;
        int w = in.getWidth();
        int h = in.getHeight();
        
        // The new buffer is always TYPE_INT_ARGB, whatever the input type, so alpha changes can be
        // stored.
        BufferedImage buf = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = (Graphics2D)buf.getGraphics();
        g2.setColor(new Color(0,0,0,0));
        g2.fillRect(0,0,w,h);
        
        // getRGB returns each pixel as a default-sRGB ARGB int, so the same masks work for any
        // input image type.
        for (int x=0; x < w; x++){
            for (int y=0; y < h; y++){
                int c = in.getRGB(x, y);
                int d;
                if(alpha != 0 ){
                    // The unsigned shift keeps alpha in 0..255; a signed shift would turn alpha
                    // 255 into -1.
                    d = (c & 0xff000000) >>> 24;
                    d -= alpha;
                    if (d < 0) d = 0;
                    if (d > 255) d = 255;
                    // Worked case: pixel 0xC0336699 with alpha 64 gives d = 192 - 64 = 128, so the
                    // pixel becomes 0x80336699 and its colour bits are untouched.
                    c = (c & 0x00ffffff) | (d << 24);
                }
                if(red != 0){
                    d = (c & 0x00ff0000) >>> 16;
                    d += red;
                    if (d < 0) d = 0;
                    if (d > 255) d = 255;
                    c = (c & 0xff00ffff) | (d << 16);
                }
                if(green != 0){
                    d = (c & 0x0000ff00) >>> 8;
                    d += green;
                    if (d < 0) d = 0;
                    if (d > 255) d = 255;
                    c = (c & 0xffff00ff) | (d << 8);
                }
                if(blue != 0){
                    d = c & 0x000000ff;
                    d += blue;
                    if (d < 0) d = 0;
                    if (d > 255) d = 255;
                    c = (c & 0xffffff00) | d;
                }
                buf.setRGB(x,y,c);
            }
        }
        return buf;
    }

    public static BufferedImage reScaleRGB(BufferedImage in, int scale){
        // scale is a percentage; the result is an opaque RGB image
        if(scale != 100){
            // Scale is a percentage: a width of 250 at scale 30 gives 250/100.0*30 = 75, and the
            // cast truncates any fraction.
            int w = (int)(in.getWidth()/100.0 * scale);
            int h = (int)(in.getHeight()/100.0 * scale);
            // Tiny results are clamped so the buffer is never zero-sized; width 3 at scale 10
            // gives 0.3, which truncates to 0 and becomes 1.
            if(w<=0) w=1;
            if(h<=0) h=1;
            // TYPE_INT_RGB stores no alpha, so transparent input areas show the buffer's initial
            // black.
            BufferedImage buf = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g2 = (Graphics2D)buf.getGraphics();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            g2.drawImage(in,0,0,w,h,null);
            return buf;
        }
        return in;
    }

    /**
     * Same size arithmetic as reScaleRGB, but the ARGB target keeps transparency.
     */
    public static BufferedImage reScaleARGB(BufferedImage in, int scale){
        if(scale != 100){
            int w = (int)(in.getWidth()/100.0 * scale);
            int h = (int)(in.getHeight()/100.0 * scale);
            if(w<=0) w=1;
            if(h<=0) h=1;
            BufferedImage buf = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2 = (Graphics2D)buf.getGraphics();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
             g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            g2.drawImage(in,0,0,w,h,null);
            return buf;
        }
        return in;
    }

    public static BufferedImage GradientSides(BufferedImage in, int fade, int dir){
        // 0-100 fade effect
        if(fade==0) return in;
        int w = in.getWidth();
        int h = in.getHeight();
        BufferedImage buf = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = (Graphics2D)buf.getGraphics();
        GradientPaint gp = null;
        
        // distance from the centre at which each gradient starts
        int gradW = w/2-((int)(w/100.0*fade));
        // Worked case: with w 200 and fade 30, gradW = 100 - 60 = 40, so the left gradient runs
        // from transparent at x 60 to opaque black at x 0. Fade 50 starts it at the centre, and a
        // fade above 50 makes gradW negative, which moves the start past the centre.
        int gradH = h/2-((int)(h/100.0*fade));

        // each selected side gets a triangle from its edge to the centre
        if(LeftToRight==(dir & LeftToRight)){
                    // The left side is the triangle (0,0), (w/2,h/2), (0,h), painted with a
                    // horizontal gradient that is opaque at the left edge.
                    gp = new GradientPaint((float)(w /2.0) - gradW, (float)h/2, (new Color(0, 0, 0, 0)), 0, (float)h/2, new Color(0, 0, 0, 255));
                    g2.setPaint(gp);
                    int[] x = {0, w / 2, 0, 0};
                    int[] y = {0, h / 2, h, 0};
                    // Polygon is given 3 as the point count, so only the first three entries of
                    // each four-element array are used.
                    g2.fill(new Polygon(x, y, 3));
        }

        // The right triangle mirrors the left one; its gradient turns opaque at x = w.
        if(RightToLeft==(dir & RightToLeft)){
            // to the right
            gp = new GradientPaint((float)(w /2.0) + gradW, (float)h/2, (new Color(0, 0, 0, 0)), (float)w, (float)h/2.f, new Color(0, 0, 0, 255));
            g2.setPaint(gp);
            int[] x = {w, w/2, w, w};
            int[] y = {0, h/2, h, 0};
            g2.fill(new Polygon(x, y, 3));
        }

        // The bottom triangle spans the bottom edge to the centre, with a vertical gradient that
        // is opaque at y = h.
        if(BottomToTop==(dir & BottomToTop)){
            gp = new GradientPaint((float)w/2, (float)(h /2.0) + gradH, (new Color(0, 0, 0, 0)), (float)(w/2.0), (float)h, new Color(0, 0, 0, 255));
            g2.setPaint(gp);
            int[] x ={0,w/2,w,0};
            int[] y ={h,h/2,h,h};
            g2.fill(new Polygon(x,y,3));
        }


        // The top triangle spans the top edge to the centre, with a vertical gradient that is
        // opaque at y = 0.
        if(TopToBottom==(dir & TopToBottom)){
                    // to the top
                    gp = new GradientPaint((float)w/2, (float)(h /2.0) - gradH, (new Color(0, 0, 0, 0)), (float)(w/2.0), 0, new Color(0, 0, 0, 255));
                    g2.setPaint(gp);
                    int[] x ={0,w/2,w,0};
                    int[] y ={0,h/2,0,0};
                    g2.fill(new Polygon(x,y,3));
        }
        
        g2.setPaint(gp);
        // With XOR the drawn image survives only where the buffer is transparent, and the black
        // survives only where the image is transparent. Opaque gradient therefore erases opaque
        // image pixels, and partial gradient leaves them partly visible. Sides not selected stay
        // transparent, so the image shows there unchanged.
        AlphaComposite alphaComp = AlphaComposite.getInstance(AlphaComposite.XOR);
        g2.setComposite(alphaComp);
        g2.drawImage(in,0, 0, null);
        return buf;
    }

    
    /**
     * Worked case: a 100x50 image with borderSize 5 gives a 110x60 canvas with the image drawn at
     * (5,5). Transparent image pixels show the border colour through them.
     */
    public static BufferedImage addBorderARGB(BufferedImage in, int borderSize, Color borderColor){
        // the image is drawn on a canvas of borderColor that is borderSize larger on every side
        int w = in.getWidth() + (borderSize*2);
        int h = in.getHeight() + (borderSize*2);
        
        BufferedImage buf = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = (Graphics2D)buf.getGraphics();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        g2.setColor(borderColor);
        g2.fillRect(0,0,w,h);
        g2.drawImage(in,borderSize,borderSize, null);
        return buf;
    }

    public static BufferedImage borderRemoval(BufferedImage in){
        int w = in.getWidth();
        int h = in.getHeight();
        BufferedImage buf = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = (Graphics2D)buf.getGraphics();
        // The buffer starts fully transparent, so any pixel skipped below stays transparent.
        g2.setColor(new Color(255, 255, 255, 0));
        g2.fillRect(0, 0, w, h);
        
        int col = in.getRGB(0,0); // the corner pixel's colour is treated as the border colour and made transparent everywhere
        
        for(int x=0; x < w; x++){
            for(int y=0; y < h; y++){
                int c = in.getRGB(x,y);
                // Only pixels whose ARGB value differs exactly from the top-left pixel are copied;
                // a near-match colour is kept.
                if(c!=col){
                    buf.setRGB(x,y,c);
                }
            }            
        }
        return buf;
    }

    // crops the image to the bounds of its non-zero pixels
    public static BufferedImage reSizeImage(BufferedImage inBuf){
        // Only an ARGB value of exactly 0 counts as empty, so a transparent pixel that carries
        // colour bits still counts as content.
        int w = inBuf.getWidth();
        int h = inBuf.getHeight();
        int col;
        // These defaults are the full image, and they are used for any side where the scan finds
        // nothing.
        int left=0, right = w, top=0, bottom=h;
        boolean found = false;

        // Scans columns from the left; for example, first content in column 10 sets left to 9, one
        // column before it.
        for(int a=0; a < w; a++){
            for(int b=0; b < h; b++){
                col = inBuf.getRGB(a, b);
                if(col!=0){
                    found = true;
                    left = a-1;
                    break;
                }
            }
            if(found) break;
        }

        found = false;
        // Scans columns from the right. The loop stops before column 0, and right is an exclusive
        // bound, so last content in column 50 gives right 51.
        for(int a=w-1; a > 0; a--){
            for(int b=0; b < h; b++){
                col = inBuf.getRGB(a, b);
                if(col!=0){
                    found =true;
                    right = a+1;
                    break;
                }
            }
            if(found) break;
        }

        found = false;
        // Scans rows from the top, and top is set one row above the first content, matching the
        // left scan.
        for(int a=0; a < h; a++){
            for(int b=0; b < w; b++){
                col = inBuf.getRGB(b, a);
                if(col!=0){
                    found= true;
                    top = a-1;
                    break;
                }

            }
            if(found) break;
        }
        found = false;
        // Scans rows from the bottom, and bottom is set one past the last content row, matching
        // the right scan.
        for(int a=h-1; a > 0; a--){
            for(int b=0; b < w; b++){
                col = inBuf.getRGB(b, a);
                if(col!=0){
                    found=true;
                    bottom = a+1;
                    break;
                }
            }
            if(found) break;
        }

        // With left 9 and right 51 the result is 42 pixels wide, covering columns 9 to 50.
        BufferedImage b = new BufferedImage(right-left, bottom-top, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = (Graphics2D)b.getGraphics();
        g.setPaintMode();
        // The destination and source rectangles are the same size, so the region is copied 1:1
        // without scaling.
        g.drawImage(inBuf, 0, 0, right-left, bottom-top, left, top, right, bottom, null);

        return b;
    }

    /**
     * Uses 10-pixel squares in white and light grey.
     */
    public static BufferedImage backgroundHatch(int w, int h){
        // checker pattern for showing transparency
        return backgroundHatch(w, h, 10, new Color(0xFFFFFF), new Color(0xE5E5E5));
    }
    
    /**
     * Each step covers a 2*size block: c1 fills the top-left and bottom-right squares and c2 the
     * other two. With size 10 the block at (0,0) has c1 at (0,0) and (10,10) and c2 at (10,0) and
     * (0,10). Squares that run past w or h are clipped.
     */
    public static BufferedImage backgroundHatch(int w, int h, int size, Color c1, Color c2){
        BufferedImage buf = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = (Graphics2D)buf.getGraphics();
        for(int x=0; x < w; x+=size*2){
            for(int y=0; y < h; y+=size*2){
                g.setColor(c1);
                g.fillRect(x, y, size, size);
                g.fillRect(x+size, y+size, size, size);
                g.setColor(c2);
                g.fillRect(x+size, y, size, size);
                g.fillRect(x, y+size, size, size);
            }
        }
        return buf;
    }


    /**
     * Draws onto b itself and returns the same object, so the caller's image is changed.
     */
    public static BufferedImage addTimeCode(BufferedImage b, long date){
        Graphics2D g = (Graphics2D)b.getGraphics();
        DateFormat formatter = new SimpleDateFormat("EEE-MMM-yy hh:mm a");
        // The long is boxed and formatted as milliseconds since the epoch, giving abbreviated
        // weekday and month, a two-digit year and 12-hour time with AM/PM.
        String s = formatter.format(date);
        
        // Width 500 gives a 20-point font, with the text starting at x 40 and its baseline 5
        // pixels above the bottom. Images under 25 pixels wide get font size 0.
        int scaler =b.getWidth(null)/25;            
        // font size follows the image width
        g.setColor(new Color(0xC02020));
        g.setFont(new Font("SansSerif", Font.BOLD, scaler));    
        g.drawString(s, scaler*2, b.getHeight(null)-5);
        return b;
    }

    public static BufferedImage convertToRGB(BufferedImage b,Color backgroundColor){
        // transparent areas end up in backgroundColor
        int w = b.getWidth(null);
        int h = b.getHeight(null);
        BufferedImage buf = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = (Graphics2D)buf.getGraphics();
        g2.setColor(backgroundColor);
        g2.fillRect(0,0,w,h);
        // The image is drawn over the filled background, so semi-transparent pixels blend with
        // backgroundColor rather than just losing their alpha.
        g2.drawImage(b,0,0,null);
        return buf;
    }

    /**
     * Returns a TYPE_INT_ARGB copy whatever the input type; the transparent fill means source
     * transparency carries over.
     */
    public static BufferedImage convertToARGB(BufferedImage b){
        int w = b.getWidth(null);
        int h = b.getHeight(null);
        BufferedImage buf = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = (Graphics2D)buf.getGraphics();
        g2.setColor(new Color(0,0,0,0));
        g2.fillRect(0,0,w,h);
        g2.drawImage(b,0,0,null);
        return buf;
    }

    public static BufferedImage clipToARGB(BufferedImage b, int clipLeft, int clipRight, int clipTop, int clipBottom){
        // Worked case: clipLeft 10 and clipRight 60 give w 50. Swapped bounds (60, 10) also give
        // 50 after the sign flip, and drawImage then mirrors the region because its source corners
        // are reversed. Equal bounds give a 1-pixel size.
        int w=clipRight - clipLeft;
        int h=clipBottom - clipTop;
        
        if(w < 0) w= -w;
        if(h < 0) h= -h;
        if(w==0) w=1;
        if(h==0) h=1;
        
        BufferedImage buf = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = (Graphics2D)buf.getGraphics();
        g2.setColor(new Color(0,0,0,0));
        g2.fillRect(0,0,w,h);
        g2.drawImage(b,0,0, w,h, clipLeft, clipTop, clipRight, clipBottom, null);
        return buf;
    }


    // rotates on an oversized canvas and then crops to the drawn area
    public static BufferedImage rotateImage(BufferedImage b, int rotation){
        
        int bw=b.getWidth(null);
        int bh=b.getHeight(null);
        
        // A square of side bw+bh is at least as large as the image diagonal, so no angle clips the
        // picture. A 40x30 image gets a 70x70 canvas against a 50-pixel diagonal.
        int nw = bw + bh;
        int nh = bw + bh;

       BufferedImage in = new BufferedImage(nw, nh, BufferedImage.TYPE_INT_ARGB);
       Graphics2D g2 = (Graphics2D)in.getGraphics();
       g2.setColor(new Color(0,0,0,0));
       g2.fillRect(0,0,nw,nh);

        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);

        // getTransform returns a copy; it is rotated about the canvas centre and then installed
        // with setTransform before drawing.
        AffineTransform origXform = g2.getTransform();
        
        // rotate around the center of the new frame
        int xRot=nw/2;
        int yRot=nh/2;
        origXform.rotate(Math.toRadians(rotation), xRot, yRot);
        
        // Rotation is in degrees. After the image is drawn centred, reSizeImage trims the canvas
        // to its non-zero pixels, so the output size depends on the angle: a 40x30 image turned 90
        // degrees comes back about 30x40 plus reSizeImage's one-pixel left and top margin.
        g2.setTransform(origXform);
        
        // draw the image centered

        g2.drawImage(b, nw/2-bw/2,nh/2-bh/2, bw, bh,null);

        in = reSizeImage(in);
        return in;
    }

    public static BufferedImage GradientPaint(BufferedImage in, int dir){
        int w = in.getWidth();
        int h = in.getHeight();
        
        BufferedImage buf = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = (Graphics2D)buf.getGraphics();
        
        GradientPaint gp = null;
        // grad is 0, so each gradient ends exactly on the chosen edge.
        int grad=0;


        // dir is the direction the fade goes; a later matching flag replaces an earlier one
        if(dirLeftToRight==(dir & dirLeftToRight)){
            // The gradient runs from transparent at the centre to opaque black at x 0.
            // GradientPaint pads beyond its end points, so the right half stays transparent and
            // the image shows there unchanged.
            gp = new GradientPaint((float)w/2,(float)h/2,(new Color(0,0,0,0)),(float)0-grad,(float)h/2,(new Color(0,0,0,255)));            
        }


        // Tested after the left flag, so a dir of 3 ends up with this rightward gradient.
        if(dirRightToLeft==(dir & dirRightToLeft)){
            // to the right
            gp = new GradientPaint((float)w/2,(float)h/2,(new Color(0,0,0,0)),(float)w+grad,(float)h/2,(new Color(0,0,0,255)));
        }

        // Vertical gradient that is opaque at y = h; it overrides either horizontal choice.
        if(dirBottomToTop==(dir & dirBottomToTop)){
            //to the bottom
            gp = new GradientPaint((float)w/2,(float)h/2,(new Color(0,0,0,0)),(float)w/2,(float)h+grad,(new Color(0,0,0,255)));


        }

        // Tested last, so any dir that includes 4 ends up with this upward gradient.
        if(dirTopToBottom==(dir & dirTopToBottom)){
            //to the top
            gp = new GradientPaint((float)w/2,(float)h/2,(new Color(0,0,0,0)),(float)w/2,(float)0-grad,(new Color(0,0,0,255)));
           
        }

        g2.setPaint(gp);
        // Unlike GradientSides, one gradient fills the whole buffer instead of triangles.
        g2.fillRect(0, 0, w, h);
        // Same XOR combination as in GradientSides: the image fades out where the black is opaque.
        AlphaComposite alphaComp = AlphaComposite.getInstance(AlphaComposite.XOR);
        g2.setComposite(alphaComp);
        g2.drawImage(in,0, 0, null);
        
        return buf;
    }

    public static BufferedImage Gradient(BufferedImage in){
        int w = in.getWidth();
        int h = in.getHeight();
        BufferedImage buf = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = (Graphics2D)buf.getGraphics();
        // XOR is set before the fill, but the buffer is still transparent then, so the gradient
        // lands as painted; only the later image draw is combined by XOR.
        AlphaComposite alphaComp = AlphaComposite.getInstance(AlphaComposite.XOR);
        g2.setComposite(alphaComp);

        // radial fade from a transparent centre to opaque black
        RadialGradientPaint p = new RadialGradientPaint(new Point2D.Double((double) w / 2, (double) h / 2), w / 2, new float[] {0, .7f}, new Color[] {new Color(0, 0, 0, 0), new Color(0, 0, 0, 255)});
        g2.setPaint(p);
        g2.fillRect(0, 0, w, h);
        g2.drawImage(in,0, 0, null);

        return buf;
    }
    
    
    
    
    /**
     * One static image shared by every caller; it stays null until setWaterMark is called.
     */
    private static BufferedImage waterMark=null;

    // draws the watermark image in the top left corner, or a text mark when none is set
    public static BufferedImage addWaterMark(BufferedImage in){
        int w = in.getWidth();
        int h = in.getHeight();
        
        // The mark box is half the image width wide and a quarter of it high, so a 400-wide image
        // gets 200x100 whatever the watermark's own shape.
        int wWidth = w/2;
        int wHeight = wWidth/2;
        
        // Draws onto the given image itself, not a copy.
        Graphics2D g2 = (Graphics2D)in.getGraphics();
        
        if(waterMark!=null){
            g2.drawImage(waterMark,0,0, wWidth, wHeight, null);
        }else{
            // The text fallback uses the same size and placement arithmetic as addTimeCode.
            int scaler =w/25;
            g2.setColor(new Color(0xC02020));
            g2.setFont(new Font("SansSerif", Font.BOLD, scaler));    
            g2.drawString("Acme Experimental", scaler*2, h-5);
        }
        return in;
    }

    public static BufferedImage getWaterMark() {
        return waterMark;
    }

    /**
     * Passing null brings back the text fallback for all later addWaterMark calls.
     */
    public static void setWaterMark(BufferedImage aWaterMark) {
        waterMark = aWaterMark;
    }


    public static BufferedImage blurImage(BufferedImage image) {
        // All nine weights are 1/9 and sum to 1, so each pixel becomes the mean of its 3x3
        // neighbourhood and flat areas keep their brightness.
        float ninth = 1.0f/9.0f;
        float[] blurKernel = {
            ninth, ninth, ninth,
            ninth, ninth, ninth,
            ninth, ninth, ninth
        };

        Map map = new HashMap();
        map.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        map.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        map.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        RenderingHints hints = new RenderingHints(map);
        // EDGE_NO_OP copies the one-pixel border unchanged, because the kernel does not fit there.
        BufferedImageOp op = new ConvolveOp(new Kernel(3, 3, blurKernel), ConvolveOp.EDGE_NO_OP, hints);
        // A null destination makes filter allocate and return a new image.
        return op.filter(image, null);
    }

    public static BufferedImage sharpenImage(BufferedImage image) {
        // The weights sum to 1, so flat areas stay the same: a 120 pixel among 100s becomes 5*120
        // - 400 = 200, while a flat area of 100 stays 100.
        float[] sharpenKernel = {
            0.0f, -1.0f, 0.0f,
           -1.0f, 5.0f, -1.0f,
            0.0f, -1.0f, 0.0f
        };

        Map map = new HashMap();
        map.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        map.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        map.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        RenderingHints hints = new RenderingHints(map);
        BufferedImageOp op = new ConvolveOp(new Kernel(3, 3, sharpenKernel), ConvolveOp.EDGE_NO_OP, hints);
        return op.filter(image, null);
    }

    public static BufferedImage outlineImage(BufferedImage image) {
        // The weights sum to 0.1, so a flat area of 100 drops to 10 while changes along the
        // diagonal are strengthened.
        float[] kernel = {
            -1.0f, -2.0f, 0.0f,
            -2.0f, 0.1f, 2.0f,
            0.0f, 2.0f, 1.0f
        };
        
        Map map = new HashMap();
        map.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        map.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        map.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        RenderingHints hints = new RenderingHints(map);
        BufferedImageOp op = new ConvolveOp(new Kernel(3, 3, kernel), ConvolveOp.EDGE_NO_OP, hints);
        return op.filter(image, null);
    }

    // converts in place
    public static BufferedImage grayImage(BufferedImage img)
    {
        // Filtering img into itself converts its pixels in place and keeps its type, so callers
        // holding that image see the change.
        ColorConvertOp colorConvert = new ColorConvertOp(ColorSpace.getInstance(ColorSpace.CS_GRAY), null);
        colorConvert.filter(img,img);
        return img;
    }

}
