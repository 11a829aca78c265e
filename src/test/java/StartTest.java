/*
 * Starts the game at 240 x 320 and checks that the splash lasts more than 60 frames before the
 * menu shows, with entry 1 highlighted.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {
    @Test
    public void splashGivesWayToTheMainMenu() {
        SpiderGame game = Game.start(240, 320);
        assertNotNull(game.menu.menuLogo);
        Game.until("the main menu", () -> game.menu.state == 1);
        assertTrue(game.frameCounter > 60);
        assertNotNull(game.menu.playButton);
        assertEquals(1, game.menu.selection);
    }
}
