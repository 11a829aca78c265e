/*
 * Opens the main menu, taps its Exit button, and waits until the current MIDlet is no longer
 * SpiderMidlet.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    @Test
    public void exitEndsTheMidlet() {
        SpiderGame game = Game.toMenu();
        Game.tap(game.menu.exitButton);
        Game.until("the MIDlet's end", () -> !(MIDletBridge.getCurrentMIDlet() instanceof SpiderMidlet));
    }
}
