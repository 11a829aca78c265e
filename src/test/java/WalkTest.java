/*
 * Walks the spider by keys and by side swipes, rounds the open end of platform 0 onto its
 * underside, and maps swipe angles to actions.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class WalkTest {
    @Test
    public void keysWalkBothWaysAndRoundTheOpenEndToTheUnderside() {
        SpiderGame game = Game.play();
        Game.standOn(0, 5);
        Game.key('6');
        Game.until("the walk right", () -> game.spiderState == 10 && game.spiderX > 5);
        // One press of 6 from x 5 walks right to somewhere between 50 and 85.
        assertTrue("x " + game.spiderX, game.spiderX > 50 && game.spiderX < 85);
        int x = game.spiderX;
        Game.key('4');
        Game.until("the walk left", () -> game.spiderState == 10 && game.spiderX < x);
        // From x 60 a walk right goes past the end and round onto the underside.
        Game.standOn(0, 60);
        Game.key('6');
        Game.until("the underside", () -> game.spiderState == 10 && (Boolean) Game.get("onBottomSide"));
        Panel first = Game.platforms()[0];
        assertTrue(game.spiderY + SpiderGame.SPIDER_HEIGHT / 2 > first.originY + first.height);
    }

    @Test
    public void aSideSwipeWalksWithAStepOfAFifthOfItsLengthCappedAtSeven() {
        SpiderGame game = Game.play();
        Game.standOn(0, 80);
        Game.swipe(150, 200, 135, 200);
        // A 15 px swipe gives a step of 15 / 5 = 3.
        assertEquals(3, Game.get("jumpPower"));
        Game.until("the short walk left", () -> game.spiderState == 10);
        int shortWalk = 80 - game.spiderX;
        Game.standOn(0, 80);
        Game.swipe(150, 200, 50, 200);
        // 100 / 5 = 20, capped at 7.
        assertEquals(7, Game.get("jumpPower"));
        Game.until("the long walk left", () -> game.spiderState == 10);
        assertTrue(shortWalk > 0 && 80 - game.spiderX > shortWalk);
        // A tap after a swipe is no swipe: the spider stays put.
        Game.standOn(0, 80);
        Game.tap(150, 200);
        Game.frames(10);
        assertEquals(80, game.spiderX);
    }

    @Test
    public void swipeDirectionsFallIntoSectorsWithADeadAngleAtThirty() {
        Game.play();
        // Below the axis dy 55 (about 29 degrees) still counts as right, 57 falls in the dead band
        // and 60 (about 31 degrees) counts as down; above it dy -90 stays right and -100 is up.
        int[][] swipes = {
            // dx, dy, action: 1 right, 3 down, 0 left, 2 up, -1 none
            {100, 0, 1}, {100, 55, 1}, {100, 57, -1}, {100, 60, 3}, {0, 100, 3},
            {-100, 0, 0}, {-100, -100, 0}, {0, -100, 2}, {100, -100, 2}, {100, -90, 1},
        };
        for (int[] s : swipes) {
            Game.standOn(0, 30);
            Game.swipe(120, 150, 120 + s[0], 150 + s[1]);
            assertEquals("swipe " + s[0] + "," + s[1], s[2], Game.get("pendingAction"));
        }
        Game.standOn(0, 30);
    }
}
