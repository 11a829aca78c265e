import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts SpiderMidlet in MicroEmulator's headless host, as README starts it, and
 * drives the game canvas the way a player does. One start a JVM; surefire forks one per test class.
 */
final class Game {
    static SpiderGame game;

    static SpiderGame start(int width, int height) {
        if (game == null) {
            System.setProperty("java.awt.headless", "true");
            Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "" + width, "" + height, "SpiderMidlet"});
            until("the game canvas is shown", () -> MIDletBridge.getCurrentMIDlet() instanceof SpiderMidlet
                    && Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() instanceof SpiderGame);
            game = (SpiderGame) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
        }
        return game;
    }

    /** Starts at 240 x 320 and waits for the main menu after the splash. */
    static SpiderGame toMenu() {
        start(240, 320);
        until("the main menu", () -> state() == 0 && game.menu.state == 1);
        return game;
    }

    /**
     * From the main menu: Play, then 5 on the start prompt, then the landing on the first platform.
     * A run already going on is kept.
     */
    static SpiderGame play() {
        if (game != null && state() == 1 && game.spiderState != 11) {
            return game;
        }
        toMenu();
        tap(game.menu.playButton);
        until("the start prompt", () -> state() == 5);
        key('5');
        until("the landing", () -> state() == 1 && game.spiderState == 10);
        return game;
    }

    static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for the given number of game frames to pass. */
    static void frames(int count) {
        int target = game.frameCounter + count;
        until(count + " frames", () -> game.frameCounter >= target);
    }

    /** Holds a key over two game frames, so the loop reads it once, then releases it. */
    static void key(int code) {
        game.keyPressed(code);
        frames(2);
        game.keyReleased(code);
    }

    static void tap(int x, int y) {
        game.pointerPressed(x, y);
        game.pointerReleased(x, y);
        frames(1);
    }

    static void tap(Button button) {
        tap(button.left + button.width / 2, button.top + button.height / 2);
    }

    static void swipe(int x1, int y1, int x2, int y2) {
        game.pointerPressed(x1, y1);
        game.pointerDragged(x2, y2);
        game.pointerReleased(x2, y2);
        frames(1);
    }

    static int state() {
        return (Integer) get("state");
    }

    static Object get(String name) {
        try {
            return field(name).get(game);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static void set(String name, Object value) {
        try {
            field(name).set(game, value);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static Object call(String name, Object... args) {
        try {
            for (Method m : SpiderGame.class.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    m.setAccessible(true);
                    return m.invoke(game, args);
                }
            }
            throw new NoSuchMethodException(name);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static Field field(String name) throws NoSuchFieldException {
        Field f = SpiderGame.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    static Panel[] platforms() {
        return (Panel[]) get("platforms");
    }

    static Animator[] enemies() {
        return (Animator[]) get("enemies");
    }

    /** Puts the spider idle on top of a platform; idle snaps it onto the surface. */
    static void standOn(int slot, int x) {
        set("slopeIndex", slot);
        set("onBottomSide", false);
        set("actionPending", false);
        game.spiderX = x;
        call("setSpiderState", 10);
    }

    /** Puts the resting spider at a point, holding on to the underside so idle keeps it there. */
    static void restAt(int x, int y) {
        set("onBottomSide", true);
        game.spiderX = x;
        game.spiderY = y;
        call("setSpiderState", 10);
    }

    /** A Graphics that records the text and images drawn into it. */
    static final class Recorder extends Graphics {
        final List<String> texts = new ArrayList<>();
        final List<int[]> images = new ArrayList<>();
        private Font font = Font.getDefaultFont();

        public Font getFont() { return font; }
        public void setFont(Font f) { font = f; }
        public void setColor(int rgb) { }
        public void fillRect(int x, int y, int w, int h) { }
        public void setClip(int x, int y, int w, int h) { }
        public int getClipX() { return 0; }
        public int getClipY() { return 0; }
        public int getClipWidth() { return 240; }
        public int getClipHeight() { return 320; }
        public void drawSubstring(String s, int offset, int length, int x, int y, int anchor) {
            texts.add(s.substring(offset, offset + length));
        }
        public void drawImage(Image image, int x, int y, int anchor) { images.add(new int[] {x, y}); }
    }
}
