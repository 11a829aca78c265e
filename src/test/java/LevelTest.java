import static org.junit.Assert.*;

import org.junit.Test;

public class LevelTest {
    @Test
    public void goingBelowLevel2StartGeneratesLevelTwoBelowTheLastPlatform() {
        Game.play();
        Panel[] platforms = Game.platforms();
        assertEquals(60, platforms[0].originY);
        checkLevel(platforms, 60);
        Panel last = platforms[59];
        Panel kept = platforms[40];
        int level2Start = (Integer) Game.get("level2Start");
        assertEquals(platforms[45].originY, level2Start);

        // The spider falls past level2Start on the side away from platform 45 and its frog.
        Game.set("slopeIndex", 44);
        Game.restAt(platforms[45].flipped == 0 ? 170 : 20, level2Start - 10);
        Game.set("angle", 90);
        Game.call("setSpiderState", 9);
        Game.until("level 2", () -> (Integer) Game.get("levelIndex") == 2);
        // levelIndex is set before the level is written; the frame after it has finished.
        Game.frames(2);
        assertSame(kept, platforms[40]);
        checkGap(last, platforms[0]);
        checkLevel(platforms, 40);
    }

    /** Slot 0 is a kind-3 platform on the left; each later one is on the other side, 110..149 lower. */
    private static void checkLevel(Panel[] platforms, int to) {
        assertEquals(3, platforms[0].kind);
        assertEquals(0, platforms[0].flipped);
        for (int i = 1; i < to; i++) {
            assertNotEquals(platforms[i - 1].flipped, platforms[i].flipped);
            checkGap(platforms[i - 1], platforms[i]);
        }
    }

    private static void checkGap(Panel above, Panel below) {
        int gap = below.originY - above.originY;
        assertTrue("gap " + gap, gap >= 110 && gap < 150);
    }
}
