/**
 * Holds the rectangle of a platform of one of four kinds, with width and height fixed by kind.
 * When flipped is 0 the panel sits at the left edge; any other value aligns its right edge with
 * the 240-pixel screen. For example, kind 1 flipped gets originX 240 - 102 = 138. Any other kind
 * leaves width, height and originX at 0.
 */
public final class Panel {
   int originX;
   int originY;
   int width;
   int height;
   int flipped;
   int kind;
   private int screenWidth = 240;

   public Panel(int originY, int flipped, int kind) {
      this.originY = originY;
      this.flipped = flipped;
      this.kind = kind;
      switch(this.kind) {
      case 0:
         this.width = 100;
         this.height = 25;
         if (this.flipped == 0) {
            this.originX = 0;
            return;
         }

         this.originX = this.screenWidth - this.width;
         return;
      case 1:
         this.width = 102;
         this.height = 30;
         if (this.flipped == 0) {
            this.originX = 0;
            return;
         }

         this.originX = this.screenWidth - this.width;
         return;
      case 2:
         this.width = 105;
         this.height = 30;
         if (this.flipped == 0) {
            this.originX = 0;
            return;
         }

         this.originX = this.screenWidth - this.width;
         return;
      case 3:
         this.width = 110;
         this.height = 20;
         if (this.flipped == 0) {
            this.originX = 0;
            return;
         }

         this.originX = this.screenWidth - this.width;
      default:
      }
   }
}
