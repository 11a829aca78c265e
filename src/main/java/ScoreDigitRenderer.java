/*
 * Draws strings of digits and colons from two sprite strips whose cells follow the order of
 * digitChars. Each glyph is drawn by clipping to one cell at the pen position and shifting the
 * whole strip left by the cell index times the cell width. Small digits are always drawn at y 55
 * and large ones at y 7. Characters not in digitChars are skipped, and the caller's clip is
 * restored at the end.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScoreDigitRenderer {
   private Image smallDigitsImage;
   private Image largeDigitsImage;
   /**
    * The position of a character here is its cell in each strip: '1' is cell 0, '0' is cell 9 and
    * ':' is cell 10.
    */
   private String digitChars = "1234567890:";

   static {
      byte[][] charWidths = new byte[][]{{4, 8, 15, 13, 19, 15, 4, 8, 8, 8, 14, 4, 8, 4, 9, 12, 8, 12, 12, 13, 12, 12, 12, 12, 12, 4, 4, 12, 13, 13, 12, 23, 15, 14, 15, 15, 14, 13, 17, 15, 5, 10, 15, 12, 18, 15, 17, 14, 17, 17, 14, 14, 15, 15, 23, 15, 17, 14, 6, 9, 6, 10, 14, 5, 12, 12, 10, 12, 12, 9, 12, 12, 4, 6, 11, 4, 17, 12, 12, 12, 12, 8, 10, 6, 12, 13, 18, 11, 13, 12, 9, 4, 9, 14, 0, 0}};
   }

   public ScoreDigitRenderer() {
      byte[] glyphSizes = {23, 25};

      // If either image fails to load, the exception is caught and that field stays null.
      try {
         this.smallDigitsImage = Image.createImage("/res/drawstring/number1.png");
         this.largeDigitsImage = Image.createImage("/res/drawstring/number2.png");
      } catch (Exception e) {
      }

   }

   public final void drawSmallDigits(String text, Graphics g, int x, int y, int anchor) {
      int clipX = g.getClipX();
      int clipY = g.getClipY();
      int clipWidth = g.getClipWidth();
      int clipHeight = g.getClipHeight();

      for(byte pos = 0; pos < text.length(); ++pos) {
         int digitIndex;
         // For "2" (index 1) the strip is drawn at x - 17, so cell 1 lands in the 17-pixel clip
         // starting at x; anchor 20 is TOP | LEFT.
         if ((digitIndex = this.digitChars.indexOf(text.charAt(pos))) == this.digitChars.indexOf(":")) {
            g.setClip(x, 55, 17, 12);
            g.drawImage(this.smallDigitsImage, x - digitIndex * 17, 55, 20);
            // A colon is clipped to 12 pixels high and moves the pen only 4 pixels, while a digit
            // moves it 18.
            x += 4;
         } else if (digitIndex >= 0) {
            g.setClip(x, 55, 17, 23);
            g.drawImage(this.smallDigitsImage, x - digitIndex * 17, 55, 20);
            x += 18;
         }
      }

      // Puts back the caller's clip so that later drawing is not limited to the last glyph cell.
      g.setClip(clipX, clipY, clipWidth, clipHeight);
   }

   public final void drawLargeDigits(String text, Graphics g, int x, int y, int anchor) {
      int clipX = g.getClipX();
      int clipY = g.getClipY();
      int clipWidth = g.getClipWidth();
      int clipHeight = g.getClipHeight();

      for(byte pos = 0; pos < text.length(); ++pos) {
         int digitIndex;
         if ((digitIndex = this.digitChars.indexOf(text.charAt(pos))) == this.digitChars.indexOf(":")) {
            g.setClip(x, 7, 12, 18);
            // The colon's strip offset is its index times 12, or 120, and the pen then moves 6
            // pixels; digits use 13-pixel cells and move it 14.
            g.drawImage(this.largeDigitsImage, x - digitIndex * 12, 7, 20);
            x += 6;
         } else if (digitIndex >= 0) {
            g.setClip(x, 7, 13, 18);
            g.drawImage(this.largeDigitsImage, x - digitIndex * 13, 7, 20);
            x += 14;
         }
      }

      g.setClip(clipX, clipY, clipWidth, clipHeight);
   }
}
