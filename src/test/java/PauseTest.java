/*
 * Pauses a run with # and then with the home button, resumes each time through Continue and the
 * prompt, and checks that score and spider x survive.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class PauseTest {
    @Test
    public void hashAndHomePauseIntoTheMenuAndContinueResumesTheSameRun() {
        SpiderGame game = Game.play();
        Game.set("score", 40);
        // Known score and x values let the resumed run be checked.
        Game.standOn(0, 50);
        Game.key('#');
        Game.until("the menu", () -> Game.state() == 0 && game.menu.state == 1);
        // A pause gives the extended menu, unlike the menu reached after the splash.
        assertTrue(game.menu.extendedMenu);
        // The extended menu wraps over 0 (Continue) to 5 (Exit).
        assertEquals(0, game.menu.selection);
        Game.key('2');
        assertEquals(5, game.menu.selection);
        Game.key('8');
        assertEquals(0, game.menu.selection);
        Game.key('5');
        Game.until("the continue prompt", () -> Game.state() == 5);
        Game.key('5');
        Game.until("the run", () -> Game.state() == 1);
        assertEquals(40, Game.get("score"));
        assertEquals(50, game.spiderX);

        Game.tap((Button) Game.get("homeButton"));
        Game.until("the menu", () -> Game.state() == 0 && game.menu.state == 1);
        Game.tap(game.menu.continueButton);
        Game.until("the continue prompt", () -> Game.state() == 5);
        // A tap at the centre of the screen dismisses the prompt, as fire does above.
        Game.tap(120, 160);
        Game.until("the run", () -> Game.state() == 1);
        assertEquals(40, Game.get("score"));
        assertEquals(50, game.spiderX);
    }
}
