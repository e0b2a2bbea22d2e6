/*
 * Event that carries only its productKey source to listeners.
 */
package dragdrop;

import java.util.EventObject;

public class productKeyEvent extends EventObject {
 public productKeyEvent(Object source) {
     super(source);
 }
}
