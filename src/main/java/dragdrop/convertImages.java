package dragdrop;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JTextArea;

public class convertImages {



	public static void process (previewWindow preview, clipWindow clip, File lastFile, JTextArea textArea,
	  int rotation, int scale, boolean borderRemove, int borderSize, Color borderColor, int fade,
	  int red, int green, int blue, int transparency, boolean datetime, boolean grayScale,
	  boolean waterMark, boolean forceJPG, Color jpgColor, 
	  boolean clipImage, int clipLeft, int clipRight, int clipTop, int clipBottom) {

            if (lastFile.isDirectory())   {
                if (textArea != null) textArea.append("\nError: directory not a file\n\n");
                return;
            }

            //split the source path into directory, name and extension
            String fileName = lastFile.getName(); //gets the string of the file name without path
            String directoryName = lastFile.getPath ();
            directoryName = directoryName.substring(0,directoryName.lastIndexOf(fileName));
            if (fileName.lastIndexOf(".") < 0) fileName = fileName + "."; //no extension: an empty one
            String fileExt = fileName.substring ( fileName.lastIndexOf(".")+1, fileName.length());
            fileName = fileName.substring(0,fileName.lastIndexOf(".")); //chops off the extension ".ext"
            String destDirectory = "altPictures";
            File file = new File(directoryName + destDirectory);
            if (!file.isDirectory()) file.mkdir();
            if (textArea != null) textArea.append("file: " + fileName + "\n");

            //open the source image

            BufferedImage i = null;
            try {i = ImageIO.read(lastFile);}
            catch (IOException ex){
                if (textArea != null) textArea.append("\nError: incompatable file.\n\n");
                return;
            }
            if (i == null) {if (textArea != null) textArea.append("\nError: incompatable file.\n\n"); return;}
            BufferedImage temp = effects.convertToRGB(i,Color.white);
            clip.setImage(temp);

            //if out put image size too large caution user
            int size = (int) ((((double)temp.getWidth() * temp.getHeight() ) /1024)*(scale/100.00));
            if ( size > 20500) {
                    if (textArea != null) textArea.append("\nError: output file to large.\n\n");
                    return;
            }
            clip.setFileTitle (fileName + "." + fileExt + "      width: " + i.getWidth() + "  height: " + i.getHeight());
            if (clipImage) i = effects.clipToARGB(i,clipLeft, clipRight, clipTop, clipBottom);
            else i = effects.convertToARGB (i);
            i = effects.reScaleARGB (i, scale);           
            if (grayScale) i = effects.grayImage ( i );
            
            if (borderRemove) i = effects.borderRemoval ( i );
            if (datetime) i = effects.addTimeCode ( i , lastFile.lastModified() );
            i = effects.addBorderARGB(i,borderSize,borderColor);
            i = effects.GradientSides(i,fade,effects.LeftToRight|effects.RightToLeft|effects.TopToBottom|effects.BottomToTop);
            if (rotation != 0 ) i = effects.rotateImage(i,rotation);
            //convert from percentage [0-100] to unsigned byte[0-255]
            i = effects.adjustARGB(i, (int)(transparency*2.55), (int)(red*2.55), (int)(green*2.55), (int)(blue*2.55));
             if (waterMark) i = effects.addWaterMark(i);
             String fileNameAndPath = "";

            if ( rotation == 0 & !borderRemove & fade == 0 & transparency ==0 & fileExt.equals("jpg") | forceJPG ) {
                i = effects.convertToRGB(i,jpgColor);
                if (textArea != null) textArea.append("new file:  " + destDirectory + "/" + fileName + ".jpg\n");
                //creates a new image file, file name changed to .jpg
                try {
                        fileNameAndPath = directoryName + destDirectory + File.separator + fileName + ".jpg";
                        ImageIO.write(i, "jpg", new File(fileNameAndPath));
                }
                catch (IOException ex){
                        if (textArea != null) textArea.append("\nError: could not write new file.\n\n");
                        return;
                }
                if (preview != null) preview.setFileTitle (fileName + ".jpg      width: " + i.getWidth() + "  height: " + i.getHeight());
                     }
                else {
                    if (textArea != null) textArea.append("new file:  " + destDirectory + "/" + fileName + ".png\n");
                    //creates a new image file, file name changed to .png
                    try {
                            fileNameAndPath = directoryName  + destDirectory + File.separator + fileName + ".png";
                            ImageIO.write(i, "png", new File(fileNameAndPath));
                    }
	            catch (IOException ex){
                            if (textArea != null) textArea.append("\nError: could not write new file.\n\n");
                            return;
                    }
                    if (preview != null) preview.setFileTitle (fileName + ".png      width: " + i.getWidth() + "  height: " + i.getHeight());
	    }
            if (textArea != null) textArea.append("Output file size  " + i.getWidth() +"x" + i.getHeight() + "\n\n" );
            if (textArea != null) textArea.setCaretPosition(textArea.getDocument().getLength());
            if (preview != null) preview.setFile ( fileNameAndPath, new File(fileNameAndPath));
            if (preview != null) preview.setImage(i);

        }
}
