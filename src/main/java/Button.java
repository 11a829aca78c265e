/*
 * A push button with an up and a pressed state. It is drawn either from a pair of images or, when
 * it has none, as a filled rectangle with wrapped label text. hitTest marks the button pressed
 * when a point falls inside it. release reports a click only if the button was already pressed and
 * the point is still inside, and it leaves the button up either way. The state byte also indexes
 * the image and colour arrays that paint reads.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Button {
  int left;
  int top;
  int width;
  int height;
  /**
   * Pressed flag: 0 is up and 1 is pressed. paint uses it as the index into images and colors, so
   * it must stay 0 or 1.
   */
  private byte state = 0;
  /**
   * Chooses the test in hitTest: 2 checks pixel overlap against the button image, and any other
   * value checks the rectangle.
   */
  private byte mode = 1;

  private Image[] images;
  private Sprite sprite;
  private int[] colors = { 0x000000, 0xFF0000 };
  String label = "button";
  private int counter = 0;
  int labelX;
  int labelY;
  
  public final void setPosition(int x, int y) {
    left = x;
    top = y;
  }

  private static byte instanceCount = 0;

  public Button() {
    images = new Image[2];
  }

  /**
   * Builds an image-less panel with bounds 10,80 and size 220x200, whatever the arguments. Both
   * colours are -1, so paint fills nothing and only draws the label. instanceCount is a byte, so
   * the numbered label wraps after 127 instances.
   */
  public Button(int x, int y, 
                int w, int h, int color, int pressedColor) {
    left = 10;
    top = 80;
    width = 220;
    height = 200;
    colors[0] = -1;
    colors[1] = -1;
    mode = 1;
    instanceCount = (byte)(instanceCount + 1);
    label = ("button" + String.valueOf(instanceCount));
    labelX = 15;
    labelY = 85;
  }

  public Button(int x, int y, String normalPath, String pressedPath) {
    left = x;
    top = y;
    if (images == null) {
      images = new Image[2];
    }
    try { images[0] = Image.createImage(normalPath); } catch (Exception e) {
    }
    try { images[1] = Image.createImage(pressedPath); } catch (Exception e) {
    }
    // A missing pressed image, such as the null path MenuScreen passes, falls back to the normal
    // one. If neither loads, width and height stay 0 and the rectangle test can never hit.
    if ((images[1] == null) && (images[0] != null)) {
      images[1] = images[0];
    }
    if (images[0] != null) {
      width = images[0].getWidth();
      height = images[0].getHeight();
    } else if (images[1] != null) {
      width = images[1].getWidth();
      height = images[1].getHeight();
    }
    mode = 1;
    instanceCount = (byte)(instanceCount + 1);
    label = ("button" + String.valueOf(instanceCount));
  }

  public final boolean hitTest(int x, int y)
  {
    boolean hit = false;
    if (state == 0) {
      if ((mode == 2) && (images != null)) {
        if (sprite == null) sprite = new Sprite(Image.createImage(2, 2));
        sprite.setPosition(x, y);
        hit = images[0] != null ? 
          sprite.collidesWith(images[0], left, top, false) : 
          sprite.collidesWith(images[1], left, top, false);
      } else {
        // Bounds are exclusive: with left 10 and width 20, only x from 11 to 29 hits.
        hit = (x > left) && (x < left + width) && 
          (y > top) && (y < top + height);
      }
      if (hit) state = 1;
    }
    return hit;
  }

  public final boolean release(int x, int y) {
    if (state == 1) {
      // Clearing the flag first lets hitTest run again, and it sets the flag back only if the
      // point is inside. The second toggle then leaves the button up whether or not a click is
      // reported.
      state = (byte)(state ^
                     0x1);

      hitTest(x, y);
      if (state == 1) {
        state = (byte)(state ^
                       0x1);

        return true;
      }return false;
    }
    return false;
  }

  public final void paint(Graphics g) {
    if (images != null) {
      if (images[state] != null) {
        // Anchor 20 is TOP|LEFT, so the image's top-left corner sits at left, top.
        g.drawImage(images[state], left, top, 20);
      }
    } else {
      if (colors[state] != -1) {
        g.setColor(colors[state]);
        g.fillRect(left, top, width, height);
      }
      g.setColor(0);
      TextDrawer.drawWrapped(label, g, labelX, labelY, width, 20);
    }
  }
}
