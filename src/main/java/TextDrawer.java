/*
 * Draws text wrapped to a pixel width. It breaks lines at spaces and newline characters and cuts
 * any single word too wide for a line. drawWrapped measures with the font already set on the
 * Graphics, not with the static fonts declared here, and moves y down one font height per line.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextDrawer
{
  public static Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
  private static Font defaultFont =
    Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
  public static Font largeFont =
    Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
  private static Font plainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

  static
  {
    smallFont.getHeight();
    defaultFont.getHeight();
    defaultFont.getHeight();
    plainFont.getHeight();
  }

  /**
   * Anchor 3 centres each line within width by drawing it top-left at x + (width - lineWidth) / 2,
   * so width 220 and a 100-pixel line give x + 60. Any other anchor goes to drawSubstring
   * unchanged. Null or empty text draws nothing.
   */
  public static void drawWrapped(String text, Graphics g, int x, int y, int width, int anchor)
  {
    int start = 0;
    Font font = g.getFont();

    int lastBreak = 0;

    int nextpos = 0; int searchFrom = 0;
    int cutLength = 0;
    while ((text != null) && (text.length() > 0) && 
      (start < text.length())) {
      int pos = 0;
      searchFrom = start;
      // The inner loop extends the line one space at a time and keeps the previous end in
      // lastBreak. Example: width 50, text "ab cd ef", 15-pixel words and 5-pixel spaces. "ab cd"
      // is 35 and fits; "ab cd ef" is 55, so the line ends at lastBreak 5 and the next line starts
      // at 6 with "ef".
      while (nextpos < text.length()) {
        lastBreak = nextpos;

        nextpos = text.indexOf(' ', searchFrom);
        if (nextpos == -1) {
          nextpos = text.length();
        }
        // 10 is the newline character. If the text up to it is wider than width, the line breaks
        // at the previous space instead; with no space before it, the word is cut below.
        if (text.substring(start, nextpos).indexOf(10) != -1) {
          pos = text.substring(start, nextpos).indexOf(10);
          nextpos = start + pos;
          int widthSubstring = font.substringWidth(text, start, nextpos - start);
          if (widthSubstring <= width) {
            break;
          }
          if (text.substring(start, nextpos).indexOf(' ') != -1)
          {
            nextpos = lastBreak;
            break;
          }
        }
        int widthSubstring = font.substringWidth(text, start, nextpos - start);
        if (widthSubstring > width) {
          if (text.substring(start, nextpos).indexOf(' ') != -1) {
            nextpos = lastBreak;
            break;
          }

          // a single word wider than the line is cut at the last fitting character
          cutLength = 1;
          // Counts characters until the width reaches the limit, then drops one so the drawn part
          // fits.
          while (font.substringWidth(text, start, cutLength) < width) {
            cutLength++;
          }
          nextpos = start + cutLength - 1;
          if (anchor == 3)
            g.drawSubstring(text, start, nextpos - start, x + (width - font.substringWidth(text, start, nextpos - start) >> 1), y, 20);
          else
            g.drawSubstring(text, start, nextpos - start, x, y, anchor);

          start = nextpos;
          y += font.getHeight();
          searchFrom = start;
        } else {
          searchFrom = nextpos + 1;
        }
      }

      if (anchor == 3)
        g.drawSubstring(text, start, nextpos - start, x + (width - font.substringWidth(text, start, nextpos - start) >> 1), y, 20);
      else {
        g.drawSubstring(text, start, nextpos - start, x, y, anchor);
      }
      // Skips the space or newline the line ended on.
      start = nextpos + 1;
      y += font.getHeight();
    }
  }
}
