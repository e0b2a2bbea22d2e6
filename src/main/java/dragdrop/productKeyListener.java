/*
 * Callback that productKey invokes to report a registration result.
 */
package dragdrop;

import java.util.EventListener;

public interface productKeyListener extends EventListener {
    void productKeyEventOccurred(productKeyEvent evt);
}
