/*
 * Fire on the opening selection shows the start prompt with spider y 0, and a tap starts the run;
 * the spider lands at x 5 on platform 0, 26 above its top at 60.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class PlayTest {
    @Test
    public void playShowsThePromptAndTheSpiderLandsOnTheFirstPlatform() {
        SpiderGame game = Game.toMenu();
        Game.key('5');
        Game.until("the start prompt", () -> Game.state() == 5);
        assertEquals(0, game.spiderY);
        Game.tap(120, 160);
        Game.until("the landing", () -> Game.state() == 1 && game.spiderState == 10);
        assertEquals(0, Game.get("slopeIndex"));
        assertEquals(60 - 26, game.spiderY);
        assertEquals(5, game.spiderX);
    }
}
