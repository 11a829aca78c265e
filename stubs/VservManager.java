/*
 * Stand-in for the ad SDK's VservManager, which is outside code (an ad service) and not available
 * here. It shows no ad: it only hands control back to the MIDlet the way the SDK does once its ad
 * is over, so the game starts and exits as it would behind a real ad.
 */
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public class VservManager {
    // Set once the start ad is over; SpiderMidlet then shows the game and honours pauses.
    public static boolean startMainApp;

    private final MIDlet midlet;

    public VservManager(MIDlet midlet, Hashtable config) {
        this.midlet = midlet;
    }

    // No start ad: the game canvas is created and shown at once.
    public void showAtStart() {
        startMainApp = true;
        SpiderMidlet app = (SpiderMidlet) midlet;
        app.constructorMainApp();
        app.startMainApp();
    }

    // No end ad: the MIDlet ends at once.
    public void showAtEnd() {
        midlet.notifyDestroyed();
    }
}
