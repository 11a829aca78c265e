import static org.junit.Assert.*;

import org.junit.Test;

public class LevelTest {
    @Test
    public void goingBelowLevel3StartGeneratesLevelTwoBelowTheLastPlatform() {
        SpiderGame game = Game.play();
        Panel[] platforms = Game.platforms();
        assertEquals(60, platforms[0].originY);
        checkLevel(platforms, 0, 60, platforms[0].originY);
        Panel last = platforms[59];
        Panel kept = platforms[40];
        int level3Start = (Integer) Game.get("level3Start");
        assertEquals(platforms[45].originY, level3Start);

        Game.set("slopeIndex", 44);
        Game.restAt(platforms[45].flipped == 0 ? 170 : 20, level3Start - 10);
        Game.set("angle", 90);
        Game.call("setSpiderState", 9);
        Game.until("level 2", () -> (Integer) Game.get("levelIndex") == 2);
        assertSame(kept, platforms[40]);
        checkLevel(platforms, 0, 40, last.originY);
    }

    /** Slot 0 is a kind-3 platform on the left; each later one is on the other side, 110..149 lower. */
    private static void checkLevel(Panel[] platforms, int from, int to, int above) {
        assertEquals(3, platforms[from].kind);
        assertEquals(0, platforms[from].flipped);
        if (from != 0 || platforms[0].originY != 60) {
            int gap = platforms[from].originY - above;
            assertTrue("gap " + gap, gap >= 110 && gap < 150);
        }
        for (int i = from + 1; i < to; i++) {
            assertNotEquals(platforms[i - 1].flipped, platforms[i].flipped);
            int gap = platforms[i].originY - platforms[i - 1].originY;
            assertTrue("gap " + gap, gap >= 110 && gap < 150);
        }
    }
}
