/*
 * Keeps a per-user install record in Java Preferences: a millisecond timestamp under keyPath and a
 * "yes"/"no" flag under keyPath+"/reg". autoRegistrationCheck creates the record on first use,
 * then starts a thread that sends the timestamp and version to an HTTP endpoint and takes the
 * third reply line as the answer. A "yes" answer is saved locally, and registered listeners
 * receive a productKeyEvent. keyPath must be set before any preference call.
 */
package dragdrop;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.prefs.Preferences;

import javax.swing.event.EventListenerList;

public class productKey implements Runnable{

    /**
     * Stores listener entries in class/instance pairs, which fireProductKeyEvent walks two at a
     * time.
     */
    protected EventListenerList listenerList = new EventListenerList();

    private Preferences prefs;
    private String keyPath;
    /**
     * Text form of the stored timestamp, set by getValue or isRegistered and sent by run; it stays
     * null if neither ran first.
     */
    private String key;
    private String reg;//yes or no
    /**
     * The server's third reply line, "no" after an I/O error, or the local flag copied by
     * autoRegistrationCheck.
     */
    private String webReg;

    /**
     * Becomes true only after a web check finishes without an IOException.
     */
    private boolean internetAccess=false;
    private String version="v1.1";

    public productKey(){
        prefs = Preferences.userNodeForPackage(this.getClass());
    }
    public productKey(String k){
        prefs = Preferences.userNodeForPackage(this.getClass());
        this.setKeyPath(k);
    }
    public productKey(String k,String ver){
        this.version=ver;
        prefs = Preferences.userNodeForPackage(this.getClass());
        this.setKeyPath(k);
    }
    public void setKeyPath(String k){
        this.keyPath=k;
    }
    /**
     * Returns -1 when no timestamp exists, and caches it in key, e.g. "-1".
     */
    public long getValue(){
        long ret=prefs.getLong(keyPath,-1L);
        key=Long.toString(ret);
        return ret;
    }
    /**
     * Also refreshes key; returns "" if the flag was never written.
     */
    public String isRegistered(){
        long l=prefs.getLong(keyPath,-1L);
        key=Long.toString(l);
        reg=prefs.get(keyPath+"/reg","");
        return reg;
    }
    public void setRegistered(String s){
        prefs.put(keyPath+"/reg",s);
    }
    /**
     * Overwrites any earlier record and resets the flag to "no".
     */
    public void writeKeyPath(){
       prefs.putLong(keyPath,System.currentTimeMillis());
       prefs.put(keyPath+"/reg","no");
    }
    public void removeKeyPath(){
       prefs.remove(keyPath);
       prefs.remove(keyPath+"/reg");
    }
    private boolean fire=true;
    /**
     * Returns at once; the outcome is read through getWebReply once listeners fire. The flag only
     * matters on success, because an I/O failure always fires.
     */
    public void isWebRegistered(boolean fireListener){
        fire=fireListener;
        new java.lang.Thread(this).start();
    }
    public String getWebReply(){
        return webReg;
    }
    public boolean getInternetAccess(){return this.internetAccess;}
    
    public void run() {
        String reply="---";
        try {
                // key and version are appended as query parameters without encoding.
                URL url = new URL("http://sales-check.example/Sales/Check0001.ashx?reg="+key+"&ver="+version);
                System.out.println("opening");

                URLConnection conn = url.openConnection(Proxy.NO_PROXY);
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setUseCaches(false);
                // stream to web server
                OutputStreamWriter out = new OutputStreamWriter(conn.getOutputStream());

                // open stream from web server
                InputStreamReader in = new InputStreamReader(conn.getInputStream());
                System.out.println("got in/out stream");
                String temp;
                BufferedReader reader = new BufferedReader(in);
                BufferedWriter writer = new BufferedWriter(out);


                // The first two reply lines are only logged; the third is the registration answer.
                temp=reader.readLine();
                System.out.println("Serial: " + temp);
                temp=reader.readLine();
                System.out.println("IP: " + temp);
                reply=reader.readLine();

                System.out.println("Registered: "+ reply);
        }catch (IOException ex) {
                // Any I/O failure counts as unregistered.
                System.out.println("error: http\r" + ex.toString());
                webReg="no";
                this.fireProductKeyEvent(new productKeyEvent(this));
                    return;
        }
        this.internetAccess=true;
        webReg=reply;
        // Only "yes" is stored, so a saved "yes" is never set back to "no" here.
        if("yes".equals(webReg))
                    prefs.put(keyPath+"/reg", "yes");
        if(fire)this.fireProductKeyEvent(new productKeyEvent(this));
    }

    public void addProductKeyEventListener(productKeyListener listener) {
        listenerList.add(productKeyListener.class, listener);
    }
    public void removeProductKeyEventListener(productKeyListener listener) {
        listenerList.remove(productKeyListener.class, listener);
    }

    /**
     * Listeners run synchronously on the calling thread, which may be the worker thread started by
     * isWebRegistered.
     */
    void fireProductKeyEvent(productKeyEvent evt) {
         Object[] listeners = listenerList.getListenerList();
         for (int i = 0; i < listeners.length; i+=2) {
             if (listeners[i]==productKeyListener.class) {
                 ((productKeyListener)listeners[i+1]).productKeyEventOccurred(evt);
             }
         }
    }
    /**
     * If the local flag is already "yes", listeners are notified at once, and the web check still
     * runs and notifies them again.
     */
    public void autoRegistrationCheck(){
        long k=getValue();
        if(k==-1){
            writeKeyPath();
            k=getValue();
        }
        reg=isRegistered();
        if(reg.equals("yes")){

            webReg=reg;
            this.fireProductKeyEvent(new productKeyEvent(this));           
            isWebRegistered(true);
            return;
        }
        isWebRegistered(true);
    }
}
