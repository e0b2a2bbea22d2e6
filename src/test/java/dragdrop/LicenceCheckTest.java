package dragdrop;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

// the registration check at start, with sales-check.example pointed at 127.0.0.1 by stubs/hosts (see pom.xml)
public class LicenceCheckTest {

    private final productKey key = new productKey("test/LicenceCheck", "v1.1");

    @After
    public void removeKey() {
        key.removeKeyPath();
    }

    private void check() throws InterruptedException {
        CountDownLatch replied = new CountDownLatch(1);
        key.addProductKeyEventListener(evt -> replied.countDown());
        key.autoRegistrationCheck();
        assertTrue(replied.await(20, TimeUnit.SECONDS));
    }

    @Test
    public void theStandInRefuses() throws Exception {
        File stub = new File(System.getProperty("basedir"), "stubs/SalesCheck.java");
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", stub.getPath())
                .redirectErrorStream(true).start();
        try {
            BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
            assertTrue(out.readLine().contains("listening"));
            check();
            assertEquals("no", key.getWebReply());
            assertTrue(key.getInternetAccess());
            assertEquals("no", key.isRegistered());
        } finally {
            server.destroy();
            server.waitFor();
        }
    }

    @Test
    public void noServerMeansNoInternetAccess() throws Exception {
        check();
        assertEquals("no", key.getWebReply());
        assertFalse(key.getInternetAccess());
    }
}
