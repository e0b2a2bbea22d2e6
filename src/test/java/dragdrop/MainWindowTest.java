package dragdrop;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

// the jobs reached from the main window, run as the program joins them
public class MainWindowTest {

    private static imageManipulation frame;
    private static final File workDir = new File(".").getAbsoluteFile();
    private static final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void openMainWindow() throws Exception {
        SwingUtilities.invokeAndWait(() -> frame = new imageManipulation());
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) Thread.sleep(50);
        assertTrue("timed out", done.getAsBoolean());
    }

    static <T extends Component> T find(Container c, Class<T> type, java.util.function.Predicate<T> match) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && match.test(type.cast(child))) return type.cast(child);
            if (child instanceof Container) {
                T found = find((Container) child, type, match);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void press(AbstractButton button) throws Exception {
        SwingUtilities.invokeAndWait(button::doClick);
    }

    private File image(String name, int w, int h) throws Exception {
        BufferedImage b = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < w; x += 4) b.getGraphics().drawLine(x, 0, x, h);
        File f = folder.newFile(name);
        ImageIO.write(b, "png", f);
        return f;
    }

    private static int width(File f) {
        try {
            return ImageIO.read(f).getWidth();
        } catch (Exception ex) {
            return -1;
        }
    }

    private static File workFile(String path) {
        return new File(workDir, path);
    }

    private static void clearWorkDir() {
        for (String name : new String[] {"temp.png", "temp.jpg", "altPictures/temp.png", "altPictures/temp.jpg"}) {
            workFile(name).delete();
        }
    }

    @Test
    public void previewPopupCopiesTheOutputFileAndItsPath() throws Exception {
        File out = new File(folder.getRoot(), "altPictures/pic.png");
        frame.dropTarget.setFileAndProcess(image("pic.png", 40, 30));
        previewWindow preview = null;
        for (Frame f : Frame.getFrames()) if (f instanceof previewWindow) preview = (previewWindow) f;
        AbstractButton copyFile = find(preview, AbstractButton.class, b -> b.getText().equals("Copy Image/file"));
        AbstractButton copyPath = find(preview, AbstractButton.class, b -> b.getText().equals("Copy file full path & name"));

        waitFor(() -> {
            try {
                press(copyFile);
                return Collections.singletonList(out).equals(clipboard.getContents(null).getTransferData(DataFlavor.javaFileListFlavor));
            } catch (Exception ex) {
                return false;
            }
        });
        press(copyPath);
        assertEquals(out.getPath(), clipboard.getContents(null).getTransferData(DataFlavor.stringFlavor));
    }

    private static void drop(JTextArea target, java.util.List<File> files) {
        Transferable t = new Transferable() {
            public DataFlavor[] getTransferDataFlavors() { return new DataFlavor[] {DataFlavor.javaFileListFlavor}; }
            public boolean isDataFlavorSupported(DataFlavor f) { return DataFlavor.javaFileListFlavor.equals(f); }
            public Object getTransferData(DataFlavor f) { return files; }
        };
        DropTarget dt = target.getDropTarget();
        dt.drop(new DropTargetDropEvent(dt.getDropTargetContext(), new Point(), DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
            public Transferable getTransferable() { return t; }
        });
    }

    @Test
    public void aSecondDropLeavesTheFirstBatchWhole() throws Exception {
        java.util.List<File> first = java.util.Arrays.asList(image("f1.png", 300, 200), image("f2.png", 300, 200), image("f3.png", 300, 200));
        File second = image("s1.png", 40, 30);
        JTextArea text = find(frame.Panel, JTextArea.class, t -> t.getDropTarget().getClass() == DropTarget.class);
        SwingUtilities.invokeAndWait(() -> {
            drop(text, first);
            drop(text, Collections.singletonList(second));
        });
        for (String name : new String[] {"f1.png", "f2.png", "f3.png", "s1.png"}) {
            waitFor(() -> new File(folder.getRoot(), "altPictures/" + name).length() > 0);
        }
    }

    @Test
    public void registrationButtonOpensTheRegistrationPage() throws Exception {
        // the surefire PATH starts with this folder, so BrowserControl's xdg-open is this script
        File bin = new File(System.getenv("PATH").split(File.pathSeparator)[0]);
        File opened = new File(bin, "opened.txt");
        bin.mkdirs();
        opened.delete();
        File script = new File(bin, "xdg-open");
        Files.writeString(script.toPath(), "#!/bin/sh\necho \"$1\" > '" + opened + "'\n");
        script.setExecutable(true);

        press(find(frame.Panel, AbstractButton.class, b -> b.getText().equals("Registration/Payment")));
        waitFor(() -> opened.length() > 0);
        String url = Files.readString(opened.toPath()).trim();
        String serial = Long.toString(new productKey("vendor/DragDrop").getValue());
        assertTrue(url, url.startsWith("http://vendor.example/Sales/Registration0001.aspx?reg=" + serial + "&stored="));
        assertTrue(url, url.endsWith("&ver=v1.1"));
    }

    @Test
    public void reprocessUsesTheOptionsAsTheyAreNow() throws Exception {
        File out = new File(folder.getRoot(), "altPictures/re.png");
        frame.dropTarget.setFileAndProcess(image("re.png", 80, 40));
        waitFor(() -> width(out) == 80);
        out.delete();

        JSlider scale = find(frame.Panel, JSlider.class, s -> s.getMinimum() == 2);
        SwingUtilities.invokeAndWait(() -> scale.setValue(50));
        try {
            frame.dropTarget.convertLast();
            waitFor(() -> width(out) == 40);
        } finally {
            SwingUtilities.invokeAndWait(() -> scale.setValue(100));
        }
    }

    @Test
    public void pastesAnImageFromTheClipboard() throws Exception {
        clearWorkDir();
        clipboard.setContents(new StringSelection("not an image"), null);
        frame.dropTarget.getClipBoardImage();
        assertFalse(workFile("temp.png").exists());

        BufferedImage b = new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB);
        clipboard.setContents(new Transferable() {
            public DataFlavor[] getTransferDataFlavors() { return new DataFlavor[] {DataFlavor.imageFlavor}; }
            public boolean isDataFlavorSupported(DataFlavor f) { return DataFlavor.imageFlavor.equals(f); }
            public Object getTransferData(DataFlavor f) { return b; }
        }, null);
        frame.dropTarget.getClipBoardImage();
        assertEquals(30, ImageIO.read(workFile("temp.png")).getWidth());
        waitFor(() -> workFile("altPictures/temp.png").length() > 0);
        clearWorkDir();
    }

    @Test
    public void downloadsAnImageFromTheClipboardURL() throws Exception {
        clearWorkDir();
        BufferedImage b = new BufferedImage(25, 15, BufferedImage.TYPE_INT_RGB);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        ImageIO.write(b, "png", png);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestURI().getPath().endsWith(".png") ? png.toByteArray() : "hello".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) { os.write(body); }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            clipboard.setContents(new StringSelection(base + "/page.txt"), null);
            frame.dropTarget.getClipBoardURL();
            assertFalse(workFile("temp.png").exists());

            clipboard.setContents(new StringSelection(base + "/pic.png"), null);
            frame.dropTarget.getClipBoardURL();
            assertEquals(25, ImageIO.read(workFile("temp.png")).getWidth());
            waitFor(() -> workFile("altPictures/temp.png").length() > 0);
        } finally {
            server.stop(0);
            clearWorkDir();
        }
    }

    @Test
    public void capturesTheDesktop() throws Exception {
        clearWorkDir();
        frame.dropTarget.captureDesktop();
        assertEquals(Toolkit.getDefaultToolkit().getScreenSize().width, ImageIO.read(workFile("temp.jpg")).getWidth());
        waitFor(() -> workFile("altPictures/temp.jpg").length() > 0);
        clearWorkDir();
    }
}
