package dragdrop;

import static org.junit.Assert.*;

import java.awt.Insets;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class CropWindowTest {

    private clipWindow clip;

    private void mouse(int id, int x, int y) throws Exception {
        SwingUtilities.invokeAndWait(() -> clip.dispatchEvent(new MouseEvent(clip, id, System.currentTimeMillis(),
                InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1)));
    }

    private void drag(int fromX, int toX, int y) throws Exception {
        mouse(MouseEvent.MOUSE_PRESSED, fromX, y);
        mouse(MouseEvent.MOUSE_DRAGGED, toX, y);
    }

    @Test
    public void draggingAnEdgeMovesItWithinTheImage() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            clip = new clipWindow();
            clip.setImage(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB));
        });
        assertArrayEquals(new int[] {0, 200, 0, 100}, new int[] {clip.getLeft(), clip.getRight(), clip.getTop(), clip.getBottom()});

        SwingUtilities.invokeAndWait(() -> {
            clip.setWindowVisable(true);
            clip.reFresh();
        });
        // the image is drawn unscaled in the middle of the window
        Insets in = clip.getInsets();
        int left = (clip.getWidth() - in.left - in.right) / 2 - 100 + in.left;
        int middle = (clip.getHeight() - in.top - in.bottom) / 2 + in.top;

        drag(left, left + 30, middle);
        assertEquals(30, clip.getLeft());
        mouse(MouseEvent.MOUSE_DRAGGED, left - 300, middle);
        assertEquals(0, clip.getLeft());
        mouse(MouseEvent.MOUSE_RELEASED, left - 300, middle);

        drag(left + 200, left + 900, middle);
        assertEquals(200, clip.getRight());
        mouse(MouseEvent.MOUSE_DRAGGED, left + 150, middle);
        assertEquals(150, clip.getRight());
        assertEquals(0, clip.getLeft());
        mouse(MouseEvent.MOUSE_RELEASED, left + 150, middle);

        SwingUtilities.invokeAndWait(() -> clip.resetClipArea());
        assertEquals(200, clip.getRight());
        SwingUtilities.invokeAndWait(() -> clip.dispose());
    }

    @Test
    public void enlargedWindowsArePaintedToTheirNewSize() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            clip = new clipWindow();
            for (java.awt.Frame f : new java.awt.Frame[] {new previewWindow(null), clip}) {
                f.setSize(700, 600);
                BufferedImage screen = new BufferedImage(700, 600, BufferedImage.TYPE_INT_RGB);
                f.update(screen.getGraphics());
                assertEquals(f.getTitle(), 0xffffffff, screen.getRGB(650, 550));
                f.dispose();
            }
        });
    }
}
