package dragdrop;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.JTextArea;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// convertImages.process called as the drop target calls it
public class ConvertImagesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final clipWindow clip = new clipWindow();
    private final JTextArea textArea = new JTextArea();

    private File image(String name, String format, int w, int h) throws Exception {
        BufferedImage b = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < w; x += 4) {
            for (int y = 0; y < h; y++) b.setRGB(x, y, 0x2050a0);
        }
        File f = folder.newFile(name);
        ImageIO.write(b, format, f);
        return f;
    }

    private void process(File f, int rotation, int scale, int border, boolean waterMark, boolean forceJPG,
            boolean clipImage, int left, int right, int top, int bottom) {
        convertImages.process(null, clip, f, textArea, rotation, scale, false, border, Color.white, 0,
                0, 0, 0, 0, false, false, waterMark, forceJPG, Color.white, clipImage, left, right, top, bottom);
    }

    private File out(String name) {
        return new File(folder.getRoot(), "altPictures" + File.separator + name);
    }

    private static void assertSize(File f, int w, int h) throws Exception {
        BufferedImage b = ImageIO.read(f);
        assertEquals(w, b.getWidth());
        assertEquals(h, b.getHeight());
    }

    @Test
    public void writesInsideAltPicturesWithTheSizeTheOptionsGive() throws Exception {
        process(image("a.png", "png", 100, 60), 0, 50, 10, false, false, false, 0, 0, 0, 0);
        assertSize(out("a.png"), 70, 50);

        File jpg = image("b.jpg", "jpg", 100, 60);
        process(jpg, 0, 100, 0, false, false, true, 80, 20, 0, 30);
        assertSize(out("b.jpg"), 60, 30);
    }

    @Test
    public void rotationGivesPngAndForceJpgGivesJpg() throws Exception {
        File jpg = image("c.jpg", "jpg", 100, 60);
        process(jpg, 90, 100, 0, false, false, false, 0, 0, 0, 0);
        assertTrue(out("c.png").exists());
        assertFalse(out("c.jpg").exists());

        process(image("d.png", "png", 40, 40), 90, 100, 0, false, true, false, 0, 0, 0, 0);
        assertTrue(out("d.jpg").exists());
        assertFalse(out("d.png").exists());
    }

    @Test
    public void unregisteredOutputCarriesTheWaterMark() throws Exception {
        File f = image("w.png", "png", 400, 200);
        process(f, 0, 100, 0, false, false, false, 0, 0, 0, 0);
        byte[] plain = Files.readAllBytes(out("w.png").toPath());
        process(f, 0, 100, 0, true, false, false, 0, 0, 0, 0);
        BufferedImage marked = ImageIO.read(out("w.png"));
        BufferedImage clean = ImageIO.read(new java.io.ByteArrayInputStream(plain));
        int differ = 0;
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 200; y++) if (marked.getRGB(x, y) != clean.getRGB(x, y)) differ++;
        }
        assertTrue(differ > 0);
    }

    @Test
    public void errorsWriteNoFile() throws Exception {
        process(folder.newFolder("dir.png"), 0, 100, 0, false, false, false, 0, 0, 0, 0);
        assertTrue(textArea.getText().contains("Error: directory not a file"));

        File text = folder.newFile("text.png");
        Files.writeString(text.toPath(), "not an image");
        process(text, 0, 100, 0, false, false, false, 0, 0, 0, 0);
        assertTrue(textArea.getText().contains("Error: incompatable file."));

        process(image("big.png", "png", 2300, 2300), 0, 400, 0, false, false, false, 0, 0, 0, 0);
        assertTrue(textArea.getText().contains("Error: output file to large."));

        File alt = new File(folder.getRoot(), "altPictures");
        assertTrue(!alt.exists() || alt.list().length == 0);
    }
}
