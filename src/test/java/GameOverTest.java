/*
 * Ends a run by pushing the spider off screen, counts the score up, starts a new run with Again,
 * then loses that run to the camera and goes back to the main menu.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class GameOverTest {
    @Test
    public void deathsLeadToGameOverWhereAgainAndMenuWork() {
        SpiderGame game = Game.play();
        Game.set("score", 300);
        // x 300 is past the 240-wide screen, which the test expects to end the run.
        game.spiderX = 300;
        Game.until("the game-over screen", () -> Game.state() == 4);
        // Each paint raises the shown score by a fifteenth of the score.
        Game.until("the count-up", () -> (Integer) Game.get("shownScore") > 0);
        // With score 300 each step is 300 / 15 = 20, so any shown value is a multiple of 20.
        assertEquals(0, (Integer) Game.get("shownScore") % 20);
        Game.until("the buttons", () -> (Integer) Game.get("gameOverFrames") > 15);
        Game.tap((Button) Game.get("againButton"));
        Game.until("the start prompt", () -> Game.state() == 5);
        Game.key('5');
        Game.until("the new run", () -> Game.state() == 1 && game.spiderState == 10);
        assertEquals(0, Game.get("score"));

        // The camera overtakes a spider resting under a left-hand platform that has no frog.
        Panel[] platforms = Game.platforms();
        int k = 8;
        // Scans from slot 8 for an unflipped platform whose enemy slot is not a frog (kind 0).
        while (platforms[k].flipped != 0 || Game.enemies()[k].kind == 0) {
            k++;
        }
        Game.set("slopeIndex", k);
        Game.restAt(20, platforms[k].originY + platforms[k].height + 2);
        Game.set("cameraShift", 180);
        Game.until("the camera kill", () -> game.spiderState == 11);
        // The camera's y has passed the spider's bottom edge.
        assertTrue((Integer) Game.get("cameraY") > game.spiderY + SpiderGame.SPIDER_HEIGHT);
        Game.until("the game-over screen", () -> Game.state() == 4);
        Game.key('8');
        Game.key('5');
        Game.until("the main menu", () -> Game.state() == 0 && game.menu.state == 1);
        assertFalse(game.menu.extendedMenu);
    }
}
