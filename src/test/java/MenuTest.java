/*
 * Drives the main menu by keys and taps: the highlight moves with wrap, Help, About and Options
 * open and close, and Back or # stores the options for the next MenuScreen.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class MenuTest {
    @Test
    public void keysMoveTheHighlightWithWrapAndOpenHelp() {
        SpiderGame game = Game.toMenu();
        assertEquals(1, game.menu.selection);
        // Up from entry 1 wraps to the last entry, 5, and down from 5 wraps back to 1.
        Game.key('2');
        assertEquals(5, game.menu.selection);
        Game.key('8');
        assertEquals(1, game.menu.selection);
        // Two downs from 1 reach 3, which fire opens as state 4.
        Game.key('8');
        Game.key('8');
        assertEquals(3, game.menu.selection);
        Game.key('5');
        Game.until("help", () -> game.menu.state == 4);
        Game.Recorder screen = new Game.Recorder();
        // Painting into a Recorder lists the drawn strings, so the help text can be checked.
        game.paint(screen);
        assertTrue(screen.texts.contains("Ходить - клавиши 4 или 6"));
        Game.key('#');
        Game.until("the main menu", () -> game.menu.state == 1);
    }

    @Test
    public void aTapOpensAboutAndBackReturns() {
        SpiderGame game = Game.toMenu();
        Game.tap(game.menu.aboutButton);
        assertEquals(5, game.menu.state);
        Game.Recorder screen = new Game.Recorder();
        game.paint(screen);
        // The second image drawn on the About screen sits at (20, 40).
        assertArrayEquals(new int[] {20, 40}, screen.images.get(1));
        Game.tap(game.menu.backButton);
        assertEquals(1, game.menu.state);
    }

    @Test
    public void optionsToggleByKeysAndTapsAndBackStoresThemForTheNextMenu() {
        SpiderGame game = Game.toMenu();
        Game.tap(game.menu.optionButton);
        assertEquals(3, game.menu.state);
        boolean sound = game.menu.soundOn;
        boolean vibrate = game.menu.vibrateOn;
        // Down then fire toggles vibrate, while a tap on soundOnButton toggles sound.
        Game.key('8');
        Game.key('5');
        assertEquals(!vibrate, game.menu.vibrateOn);
        Game.tap(game.menu.soundOnButton);
        assertEquals(!sound, game.menu.soundOn);
        Game.tap(game.menu.backButton);
        assertEquals(1, game.menu.state);
        // A fresh MenuScreen shows the toggled values, so Back stored them.
        MenuScreen next = new MenuScreen(game, null);
        assertEquals(!sound, next.soundOn);
        assertEquals(!vibrate, next.vibrateOn);
        // Leaving by # stores them too.
        Game.tap(game.menu.optionButton);
        // Fire here toggles sound back, then # leaves.
        Game.key('5');
        Game.key('#');
        Game.until("the main menu", () -> game.menu.state == 1);
        assertEquals(sound, new MenuScreen(game, null).soundOn);
    }
}
