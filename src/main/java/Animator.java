/*
 * Animates three kinds of playfield object, chosen by kind, with one update call per game tick.
 * Kind 0 is a trap: once armed, it waits in phase 0 and then plays a strike in phase 1 that can
 * call killSpider on the shared SpiderGame. Kind 1 only cycles an animation frame at random
 * intervals. Kind 2 moves sideways and bounces between the screen edges while its bounce frame
 * loops. The constructor sets size and start position per kind; update reads the spider's position
 * and state from the playfield.
 */
import java.util.Random;

public final class Animator {
   private SpiderGame playfield;
   int kind;
   int baseX;
   int baseY;
   int startX;
   int startY;
   int pathX;
   int pathY;
   /**
    * Strike frame for kind 0; in phase 1 it counts 1 to 6 and wraps to 0 on reaching maxStep.
    */
   int step;
   int cycle;
   int bounce;
   boolean active;
   boolean reversed;
   /**
    * Within this class armed is only ever set false; kind 0 neither counts down nor strikes unless
    * it is true.
    */
   boolean armed;
   int width;
   int height;
   int phase;
   private int counter;
   /**
    * Half of this width (160) picks the start direction of kind 2, and width minus 15 (305) is its
    * right turning point.
    */
   private int screenWidth = 320;
   private int ticks;
   private int interval;
   static int maxStep = 7;
   static int maxCycle = 2;
   private int initialX;
   int initialY;
   static int maxBounce = 12;
   private Random random = new Random();

   static {
      // Sine of 0..90 degrees scaled by 16384, tangent of 0..45 degrees scaled by 1024
      short[] sinTable = new short[]{0, 286, 572, 857, 1143, 1428, 1713, 1997, 2280, 2563, 2845, 3126, 3406, 3686, 3964, 4240, 4516, 4790, 5063, 5334, 5604, 5872, 6138, 6402, 6664, 6924, 7182, 7438, 7692, 7943, 8192, 8438, 8682, 8923, 9162, 9397, 9630, 9860, 10087, 10311, 10531, 10749, 10963, 11174, 11381, 11585, 11786, 11982, 12176, 12365, 12551, 12733, 12911, 13085, 13255, 13421, 13583, 13741, 13894, 14044, 14189, 14330, 14466, 14598, 14726, 14849, 14968, 15082, 15191, 15296, 15396, 15491, 15582, 15668, 15749, 15826, 15897, 15964, 16026, 16083, 16135, 16182, 16225, 16262, 16294, 16322, 16344, 16362, 16374, 16382, 16384};
      short[] tanTable = new short[]{0, 18, 36, 54, 72, 90, 108, 126, 144, 162, 181, 199, 218, 236, 255, 274, 294, 313, 333, 353, 373, 393, 414, 435, 456, 477, 499, 522, 544, 568, 591, 615, 640, 665, 691, 717, 744, 772, 800, 829, 859, 890, 922, 955, 989, 1024};
   }

   public Animator(SpiderGame playfield, int kind, int x, int y) {
      this.playfield = playfield;
      this.initialX = x;
      this.initialY = y;
      this.kind = kind;
      // Kind 0 keeps its position in baseX/baseY, kinds 1 and 2 in pathX/pathY; any other kind
      // keeps width and height at 0.
      switch(this.kind) {
      case 0:
         this.baseX = this.initialX;
         this.baseY = this.initialY;
         this.width = 68;
         this.height = 118;
         break;
      case 1:
         this.pathX = this.initialX;
         this.pathY = this.initialY;
         this.width = 22;
         this.height = 25;
         this.interval = this.randomRange(2, 7);
         break;
      case 2:
         this.pathX = this.initialX;
         this.pathY = this.initialY;
         // Kind 2 objects that start in the left half move right first, and the others move left.
         if (this.pathX < this.screenWidth >> 1) {
            this.reversed = false;
         } else {
            this.reversed = true;
         }

         this.width = 21;
         this.height = 25;
      }

      this.bounce = 0;
      this.cycle = 0;
      this.step = 0;
      this.active = true;
      this.armed = false;
      this.counter = 0;
   }

   public final void update() {
      ++this.ticks;
      switch(this.kind) {

      case 0:
         switch(this.phase) {
         case 0:
            this.step = 0;
            break;
         case 1:
            if (this.armed) {
               ++this.step;
            }

            // Hits only on strike frame 3, when the spider overlaps the trap horizontally with 15
            // pixels trimmed from each side and its bottom, less 5 pixels, is above the trap's
            // bottom.
            if (this.armed && this.playfield.spiderX + SpiderGame.SPIDER_WIDTH > this.baseX + 15 && this.playfield.spiderX < this.baseX + this.width - 15 && this.playfield.spiderY + SpiderGame.SPIDER_HEIGHT - 5 < this.baseY + this.height && this.step == 3) {
               this.playfield.killSpider();
            }

            // Step reaches 7 on the seventh strike tick and is reset in the same tick, so frames 1
            // to 6 are what is seen before the trap rearms its wait.
            if (this.step > maxStep - 1) {
               this.step = 0;
               this.phase = 0;
               this.counter = 0;
            }
         }
         break;
      case 1:
         // The frame advances every interval ticks; after maxCycle frames it returns to 0 and a
         // fresh interval is drawn.
         if (this.ticks % this.interval == 0) {
            ++this.cycle;
         }

         if (this.cycle > maxCycle - 1) {
            this.cycle = 0;
            this.interval = this.randomRange(2, 7);
         }
         break;
      case 2:
         // Any integer modulo 1 is 0, so bounce advances on every tick and loops through 0 to 11.
         if (this.ticks % 1 == 0) {
            ++this.bounce;
         }

         if (this.bounce > maxBounce - 1) {
            this.bounce = 0;
         }
      }

      switch(this.kind) {

      case 0:
         switch(this.phase) {
         case 0:
            if (this.armed) {
               ++this.counter;
               // Counter passes 12 on the thirteenth armed tick; the strike is held off while
               // spiderState is 11, and step starts rising on the next tick.
               if (this.counter > 12) {
                  if (this.playfield.spiderState != 11) {
                     this.phase = 1;
                  }
               }
            }
            break;
         default:
            return;
         }
         break;
      case 1:
         return;
      case 2:
         if (!this.reversed) {
            this.pathX += 4;
            // Turns when pathX passes 305; from 304 a move to 308 flips reversed, and the next
            // tick moves left.
            if (this.pathX > this.screenWidth - 15) {
               this.reversed = true;
               return;
            }

            return;
         }

         this.pathX -= 4;
         // Moving left stops at pathX 0 or below, then the next tick moves right again.
         if (this.pathX <= 0) {
            this.reversed = false;
         }
      default:
      }
   }

   private int randomRange(int min, int max) {
      // Takes the absolute value of a random int modulo 5 and adds 2, so a draw of 13 gives 2 + 3
      // = 5.
      return 2 + Math.abs(this.random.nextInt()) % 5;
   }
}
