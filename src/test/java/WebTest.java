/*
 * Drops a web by keys and by swipes, climbs back, cuts the swing into a fall that must land on a
 * later platform, and checks where a web may be dropped.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class WebTest {
    @Test
    public void keysDropAWebClimbBackAndCutIntoAFallThatLands() {
        SpiderGame game = Game.play();
        Game.standOn(0, 70);
        Game.key('8');
        Game.key('8');
        Game.until("the swing", () -> game.spiderState == 8 && (Boolean) Game.get("webAttached"));
        // A key drop hangs the anchor 40 below the standing y of 34.
        assertEquals(34 + 40, Game.get("anchorY"));
        Game.key('2');
        Game.until("the climb", () -> game.spiderState == 10);
        assertEquals(34, game.spiderY);
        Game.key('8');
        Game.key('6');
        Game.until("the swing", () -> game.spiderState == 8 && (Boolean) Game.get("webAttached"));
        cutAndLand('5');
    }

    @Test
    public void swipesDropAWebOfClampedLengthClimbAndCut() {
        SpiderGame game = Game.play();
        Game.standOn(0, 70);
        Game.swipe(120, 100, 120, 110);
        Game.until("the swing", () -> game.spiderState == 8 && (Boolean) Game.get("webAttached"));
        // A 10 px swipe gives a web of 20, the lower clamp.
        assertEquals(34 + 20, Game.get("anchorY"));
        Game.swipe(120, 200, 120, 150);
        Game.until("the climb", () -> game.spiderState == 10);
        Game.swipe(120, 50, 120, 250);
        Game.until("the swing", () -> game.spiderState == 8 && (Boolean) Game.get("webAttached"));
        // A 200 px swipe is clamped to 40, the same as a key drop.
        assertEquals(34 + 40, Game.get("anchorY"));
        cutAndLand(0);
    }

    @Test
    public void websDropNearTheOpenEndOrFromTheUndersideButNeverFromAWall() {
        SpiderGame game = Game.play();
        Panel second = Game.platforms()[1];
        // A web drops at x 65 near platform 0's open end but not at 30, from the underside at 30,
        // and on platform 1 only 5 left of originX.
        int[][] spots = {
            // slot, x, 1 for the underside, 1 if a web drops
            {0, 30, 0, 0}, {0, 65, 0, 1}, {0, 30, 1, 1},
            {1, second.originX - 5, 0, 1}, {1, second.originX + 40, 0, 0},
        };
        for (int[] s : spots) {
            Game.standOn(s[0], s[1]);
            if (s[2] == 1) {
                // Moves the spider 40 below its standing y onto the underside.
                Game.restAt(s[1], game.spiderY + 40);
            }
            Game.swipe(120, 100, 120, 200);
            assertEquals("spot " + s[0] + "," + s[1] + "," + s[2], s[3] == 1, game.spiderState == 8);
        }
        Game.standOn(0, 65);
        // In state 5 a down swipe starts no web.
        Game.call("setSpiderState", 5);
        Game.swipe(120, 100, 120, 200);
        assertNotEquals(8, game.spiderState);
        Game.standOn(0, 30);
    }

    /**
     * Cuts at the swing's nearly vertical frame, by key or by a side swipe, so that the fall, steep
     * even a frame either side of it, lands on a platform below.
     */
    private static void cutAndLand(int key) {
        SpiderGame game = Game.game;
        // Frame 6 is the swing's near-vertical frame.
        Game.until("the middle of the swing", () -> (Integer) Game.get("animFrame") == 6);
        if (key != 0) {
            Game.key(key);
        } else {
            Game.swipe(100, 150, 200, 150);
        }
        // The cut leaves the spider in state 9, the fall.
        assertEquals(9, game.spiderState);
        Game.until("the end of the fall", () -> game.spiderState == 10 || game.spiderState == 11);
        assertEquals(10, game.spiderState);
        // State 10 on a slot above 0 means it landed on a lower platform rather than being killed.
        assertTrue((Integer) Game.get("slopeIndex") > 0);
    }
}
