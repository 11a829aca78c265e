import static org.junit.Assert.*;

import org.junit.Test;

public class EnemyTest {
    @Test
    public void touchingAFlyScoresTwenty() {
        touch(1);
    }

    @Test
    public void touchingAnInsectScoresTwenty() {
        touch(2);
    }

    /**
     * Moves the resting spider onto an enemy of the kind far down the level, where it is drawn and
     * hit only at its own position, and not under a frog's platform.
     */
    private static void touch(int kind) {
        Game.play();
        Animator[] enemies = Game.enemies();
        int j = 1;
        while (enemies[j].kind != kind || !enemies[j].active || enemies[j].initialY < 600 || enemies[j + 1].kind == 0) {
            j++;
        }
        Animator enemy = enemies[j];
        int score = (Integer) Game.get("score");
        // An insect walks on past the screen's right edge, where the spider can't follow.
        Game.until("the enemy on the screen", () -> kind == 1 || enemy.pathX < 150);
        Game.restAt(enemy.pathX, enemy.pathY);
        Game.until("the touch", () -> !enemy.active);
        assertEquals(score + 20, Game.get("score"));
    }
}
