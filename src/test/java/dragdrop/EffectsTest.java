package dragdrop;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EffectsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static BufferedImage stripes() {
        BufferedImage b = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 20; x++) {
            for (int y = 0; y < 20; y++) b.setRGB(x, y, (x / 2) % 2 == 0 ? 0x808080 : 0x404040);
        }
        return b;
    }

    private static boolean changed(BufferedImage in, BufferedImage out) {
        assertEquals(in.getWidth(), out.getWidth());
        assertEquals(in.getHeight(), out.getHeight());
        for (int x = 0; x < in.getWidth(); x++) {
            for (int y = 0; y < in.getHeight(); y++) if (in.getRGB(x, y) != out.getRGB(x, y)) return true;
        }
        return false;
    }

    @Test
    public void filtersKeepTheSizeAndChangeThePixels() {
        BufferedImage in = stripes();
        assertTrue(changed(in, effects.blurImage(in)));
        assertTrue(changed(in, effects.sharpenImage(in)));
        assertTrue(changed(in, effects.outlineImage(in)));
    }

    @Test
    public void adjustARGBClampsEachChannel() {
        BufferedImage in = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        in.setRGB(0, 0, 0x80f01040);
        assertSame(in, effects.adjustARGB(in, 0, 0, 0, 0));
        assertEquals(0x00ff0040, effects.adjustARGB(in, 200, 100, -100, 0).getRGB(0, 0));
        assertEquals(0xff001040, effects.adjustARGB(in, -200, -255, 0, 0).getRGB(0, 0));
    }

    @Test
    public void borderRemovalMakesTheCornerColourTransparent() {
        BufferedImage out = effects.borderRemoval(stripes());
        assertEquals(0, out.getRGB(0, 0) >>> 24);
        assertEquals(0, out.getRGB(9, 5) >>> 24);
        assertEquals(0xff404040, out.getRGB(2, 5));
    }

    @Test
    public void reSizeImageCropsContentThatTouchesTheTopLeftCorner() {
        BufferedImage in = new BufferedImage(20, 10, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 12; x++) {
            for (int y = 0; y < 6; y++) in.setRGB(x, y, 0xff2050a0);
        }
        BufferedImage out = effects.reSizeImage(in);
        assertEquals(13, out.getWidth());
        assertEquals(7, out.getHeight());
        assertEquals(0xff2050a0, out.getRGB(12, 6));
    }

    @Test
    public void gradientFadesLeftAndRightAlike() {
        BufferedImage out = effects.Gradient(new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB));
        int alpha = out.getRGB(25, 50) >>> 24;
        assertTrue(alpha > 0 && alpha < 255);
        assertEquals(out.getRGB(75, 50), out.getRGB(25, 50));
    }

    @Test
    public void listDirPrintsEachName() throws Exception {
        folder.newFile("one.png");
        folder.newFile("two.jpg");
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            Dir.listDir(folder.getRoot().getPath());
            Dir.listDir(new java.io.File(folder.getRoot(), "missing").getPath());
        } finally {
            System.setOut(stdout);
        }
        java.util.List<String> names = java.util.Arrays.asList(printed.toString().split("\\R"));
        assertEquals(2, names.size());
        assertTrue(names.containsAll(java.util.Arrays.asList("one.png", "two.jpg")));
    }
}
