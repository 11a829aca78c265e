/*
 * Holds the game canvas and the device services the game calls: sounds, vibration and exit.
 * startApp shows the SpiderGame canvas only once VservManager.startMainApp is set. Before that, it
 * builds a configuration table and calls VservManager.showAtStart, and isStartInstanceRunning
 * stops that from running twice. exit does the same with showAtEnd, guarded by
 * isEndInstanceRunning. constructorMainApp must run before startMainApp, because it creates the
 * Display and the SpiderGame that startMainApp makes current.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * This class contains the MIDlet definition. It creates
 * the game displayable and shows the ads at start and exit.
 */
public class SpiderMidlet extends MIDlet {
    private SpiderGame game;
    private Display display;

    //Hashtable passed to VservManager
    static Hashtable configHashTable;
    //instance of this class passes to VservManager
    static MIDlet vservMidlet;

    static boolean isStartInstanceRunning;
    static boolean isEndInstanceRunning;

    public void startMainApp() {
        display.setCurrent(game);
    }

    public void pauseMainApp() { }


    public void destroyApp(boolean unconditional) { }


    /**
     * destroyApp is empty here, so the end sequence is all exit does. It runs at most once, since
     * nothing in this class clears isEndInstanceRunning.
     */
    public void exit() {
        destroyApp(true);
        vservMidlet = this;
        if (isEndInstanceRunning)
            return;
        else {
            isEndInstanceRunning = true;
            configHashTable = new Hashtable();
            configHashTable.put("staticAdOnlyOnFailure", "false");
            configHashTable.put("zoneId", "YOUR_ZONE_ID");
            configHashTable.put("viewMandatory", "true");
            configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
            configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
            configHashTable.put("staticAdPosition", "0");
            configHashTable.put("staticAdTemplate", "staticAd_end.txt");
            configHashTable.put("showAds", "true");
            VservManager vservManager = new VservManager(vservMidlet, configHashTable);
            vservManager.showAtEnd();
        }
    }

    private Player dropPlayer, winPlayer, losePlayer;

    /**
     * Type 0 is the drop sound, 1 win and 2 lose; any other value plays nothing. Each Player is
     * created from its resource on first use and then reused, and a request is dropped while that
     * sound is still playing. Nothing plays when the menu's sound setting is off, and media errors
     * are ignored.
     */
    public void playSound(int type) {
        if (!game.menu.soundOn) {
            return;
        }
        try {
            Player player;
            switch (type) {
                case 0:
                    // The drop sound cuts off a win sound that is still playing.
                    if (winPlayer != null && winPlayer.getState() == Player.STARTED)
                        winPlayer.stop();
                    if (dropPlayer == null) {
                        player = dropPlayer = Manager.createPlayer(getClass().getResourceAsStream("/res/sounds/Drop.wav"), "audio/X-wav");
                    }
                    else if (dropPlayer.getState() != Player.STARTED) {
                        player = dropPlayer;
                    }
                    else
                        return;
                    break;
                case 1:
                    if (winPlayer == null) {
                        player = winPlayer = Manager.createPlayer(getClass().getResourceAsStream("/res/sounds/Win.wav"), "audio/X-wav");
                    }
                    else if (winPlayer.getState() != Player.STARTED) {
                        player = winPlayer;
                    }
                    else
                        return;
                    break;
                case 2:
                    if (losePlayer == null) {
                        player = losePlayer = Manager.createPlayer(getClass().getResourceAsStream("/res/sounds/Lose.wav"), "audio/X-wav");
                    }
                    else if (losePlayer.getState() != Player.STARTED) {
                        player = losePlayer;
                    }
                    else
                        return;
                    break;
                default:
                    return;
            }

            // realize and prefetch run before every start; for a player already in those states
            // they return at once.
            if (player.getState() != Player.STARTED) {
                player.realize();
                player.prefetch();
                player.start();
            }
        }
        catch (Exception e) { }
    }

    /**
     * Stops whichever players are playing; players not yet created are skipped.
     */
    public void stopSound() {
        try {
            if (dropPlayer != null && dropPlayer.getState() == Player.STARTED)
                dropPlayer.stop();
            if (winPlayer != null && winPlayer.getState() == Player.STARTED)
                winPlayer.stop();
            if (losePlayer != null && losePlayer.getState() == Player.STARTED)
                losePlayer.stop();
        }
        catch (Exception e) { }
    }

    /**
     * The three vibrate methods differ only in length: 300, 60 and 30 milliseconds. Each does
     * nothing when vibration is off in the menu settings.
     */
    public void vibrate() {
        if (game.menu.vibrateOn) {
            display.vibrate(300);
        }
    }

    public void vibrateLow() {
        if (game.menu.vibrateOn) {
            display.vibrate(60);
        }
    }

    public void vibrateVLow() {
        if (game.menu.vibrateOn) {
            display.vibrate(30);
        }
    }

    /**
     * Pause is passed on only once the main app has started.
     */
    public void pauseApp() {
        if (!VservManager.startMainApp)
            return;
        pauseMainApp();
    }

    public void constructorMainApp() {
        display = Display.getDisplay(this);
        game = new SpiderGame(this);
    }

    protected void startApp() {
        if (VservManager.startMainApp) {
            startMainApp();
        }
        else {
            if (isStartInstanceRunning)
                return;
            else {
                isStartInstanceRunning = true;
                configHashTable = new Hashtable();
                configHashTable.put("staticAdOnlyOnFailure", "false");
                configHashTable.put("staticAdTemplate", "staticAd_start.txt");
                configHashTable.put("zoneId", "YOUR_ZONE_ID");
                configHashTable.put("viewMandatory", "true");
                configHashTable.put("staticAdPosition", "0");
                configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
                configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
                configHashTable.put("showAds", "true");
                VservManager vservManager = new VservManager(this, configHashTable);
                vservManager.showAtStart();
            }
        }
    }
}
