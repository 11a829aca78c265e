/*
 * Rests the spider 8 right of and 60 below a frog's base far down the level, waits for spider
 * state 11, then checks the frog's phase and step.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class FrogTest {
    @Test
    public void standingInFrontOfAFrogGetsTheSpiderKilled() {
        SpiderGame game = Game.play();
        Animator[] enemies = Game.enemies();
        int j = 1;
        while (enemies[j].kind != 0 || enemies[j].initialY < 600) {
            j++;
        }
        Animator frog = enemies[j];
        Game.restAt(frog.baseX + 8, frog.baseY + 60);
        Game.until("the frog's strike", () -> game.spiderState == 11);
        assertEquals(1, frog.phase);
        assertEquals(3, frog.step);
    }
}
