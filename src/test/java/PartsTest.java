/*
 * Tests pieces apart from the game loop: the landscape notice, the key-to-code map, Button press
 * and release, TextDrawer wrapping and ScoreDigitRenderer glyph placement.
 */
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

import org.junit.Before;
import org.junit.Test;

/** The canvas is 320 wide here, so the game loop stands still and the parts are driven alone. */
public class PartsTest {
    private SpiderGame game;

    @Before
    public void start() {
        // Game.start keeps one game per JVM, so the 320 x 240 size holds because this class runs
        // in its own fork.
        game = Game.start(320, 240);
    }

    @Test
    public void aCanvasNot240WideShowsOnlyTheLandscapeNotice() {
        Game.Recorder screen = new Game.Recorder();
        game.paint(screen);
        assertEquals("Landscape view is not supported. Please switch back to Portrait view.", String.join(" ", screen.texts));
        assertTrue(screen.images.isEmpty());
        assertEquals(0, game.frameCounter);
    }

    @Test
    public void keysMapOntoTheCodesTheLoopReads() {
        // Each pair is a pressed code and the pendingKey it leaves: directions and fire become
        // digit characters, star, q, -6 and 21 become 6, hash, p, -7 and -22 become 7, and g
        // becomes '5'.
        int[][] keys = {
            {game.getKeyCode(Canvas.UP), '2'}, {game.getKeyCode(Canvas.LEFT), '4'},
            {game.getKeyCode(Canvas.RIGHT), '6'}, {game.getKeyCode(Canvas.DOWN), '8'},
            {game.getKeyCode(Canvas.FIRE), '5'}, {'5', '5'},
            {'*', 6}, {'q', 6}, {'Q', 6}, {-6, 6}, {21, 6},
            {'#', 7}, {'p', 7}, {'P', 7}, {-7, 7}, {-22, 7},
            {'g', '5'}, {'G', '5'},
        };
        for (int[] k : keys) {
            game.pendingKey = 0;
            game.keyPressed(k[0]);
            assertEquals("key " + k[0], k[1], game.pendingKey);
        }
        game.pendingKey = 0;
        // An unmapped key such as '1' leaves pendingKey at 0.
        game.keyPressed('1');
        assertEquals(0, game.pendingKey);
    }

    @Test
    public void aButtonActsOnlyOnAPressAndReleaseStrictlyInside() {
        // A hitTest inside arms the button and only an armed release inside returns true; the box
        // is strictly inside x 50 to 150 and y 60 to 90.
        Button button = new Button(50, 60, "/res/menu/play0.png", null);
        assertFalse(button.release(100, 75));
        assertTrue(button.hitTest(100, 75));
        assertTrue(button.release(100, 75));
        assertTrue(button.hitTest(100, 75));
        // A release outside returns false and disarms the button, so the next release inside fails
        // too.
        assertFalse(button.release(10, 10));
        assertFalse(button.release(100, 75));
        assertFalse(button.hitTest(50, 75));
        assertFalse(button.hitTest(150, 75));
        assertFalse(button.hitTest(100, 60));
        assertFalse(button.hitTest(100, 90));
        assertTrue(button.hitTest(51, 61));
        assertTrue(button.release(149, 89));
    }

    @Test
    public void textBreaksAtSpacesAndNewlinesAndCutsAWordWiderThanTheLine() {
        Font font = TextDrawer.smallFont;
        // A width of "aa b" fits "aa" but not "aa bb", so the line breaks at the space.
        assertEquals(Arrays.asList("aa", "bb"), wrap("aa bb", font.stringWidth("aa b")));
        assertEquals(Arrays.asList("aa", "bb"), wrap("aa\nbb", 200));
        // One pixel over the width of "abcd" fits four letters, so the eight-letter word is cut
        // after d.
        assertEquals(Arrays.asList("abcd", "efgh"), wrap("abcdefgh", font.stringWidth("abcd") + 1));
        assertEquals(Arrays.asList("abcd", "abcd", "ij"), wrap("abcdabcd\nij", font.stringWidth("abcd") + 1));
    }

    private static List<String> wrap(String text, int width) {
        Game.Recorder g = new Game.Recorder();
        g.setFont(TextDrawer.smallFont);
        TextDrawer.drawWrapped(text, g, 0, 0, width, 20);
        return g.texts;
    }

    @Test
    public void scoreDigitsDrawOneGlyphEach() {
        ScoreDigitRenderer digits = new ScoreDigitRenderer();
        Game.Recorder g = new Game.Recorder();
        // Large glyphs step 14 px from x 100 and are 13 wide, so '2', at index 1, lands at 114 -
        // 13.
        digits.drawLargeDigits("120", g, 100, 7, 0);
        // Each glyph is shifted left by its index in "1234567890" times the glyph width.
        assertArrayEquals(new int[] {100, 114 - 13, 128 - 9 * 13}, xs(g));
        g = new Game.Recorder();
        // Small glyphs step 18 px and are 17 wide: '3' lands at 50 - 2 * 17, '0' at 68 - 9 * 17,
        // '5' at 86 - 4 * 17.
        digits.drawSmallDigits("305", g, 50, 55, 0);
        assertArrayEquals(new int[] {50 - 2 * 17, 68 - 9 * 17, 86 - 4 * 17}, xs(g));
        g = new Game.Recorder();
        digits.drawSmallDigits("1:2", g, 50, 55, 0);
        // The colon follows "0" in the glyph strip and takes 4 px.
        assertArrayEquals(new int[] {50, 68 - 10 * 17, 72 - 17}, xs(g));
    }

    private static int[] xs(Game.Recorder g) {
        return g.images.stream().mapToInt(p -> p[0]).toArray();
    }
}
