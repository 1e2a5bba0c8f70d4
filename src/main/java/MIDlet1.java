/*
 * Hosts a GameCanvas as a MIDlet: startApp shows the canvas, pauseApp forwards to its hideNotify,
 * and the constructor stores itself statically so the static exitApp can call notifyDestroyed.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MIDlet1 extends MIDlet {
    
    static MIDlet1 instance;
    GameCanvas screen = new GameCanvas();
    
    public MIDlet1() {
        
        instance =this;
    }
    
    public final void startApp() {
        
        Display.getDisplay(this).setCurrent(screen);
    }
    
    public final void pauseApp() 
    { screen.hideNotify(); }
    
    public final void destroyApp(boolean unconditional) {}
    
    public static final void exitApp() {
        
        try {
            instance.notifyDestroyed();
            // A second exitApp call then throws NullPointerException on the null instance, which
            // the empty catch swallows.
            instance = null;
        }
        catch (Exception e) {}
    }
}
