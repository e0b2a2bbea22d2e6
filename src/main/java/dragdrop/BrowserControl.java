package dragdrop;

import java.awt.Desktop;
import java.net.URI;

public class BrowserControl {

    // opens the url in the system browser
    public static void displayURL(String url){
        try{
            if(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)){
                Desktop.getDesktop().browse(new URI(url));
            }else{
                Runtime.getRuntime().exec(new String[]{"xdg-open", url});
            }
        }catch(Exception ex){
            System.out.println(ex);
        }
    }
}
