/*
 * Runs a descending platform game on a fixed 240x320 portrait MIDP canvas. One background thread
 * ticks about every 50 ms: it reads the queued key, advances menu, play or game-over logic, and
 * asks for a repaint, while paint draws whichever screen the state field selects. Play builds a
 * column of 60 platform slots, each paired with an Animator enemy, and moves the spider through a
 * small state machine: walking on top of or under a platform, rounding its ends, hanging and
 * swinging on a web, falling, idle and dying. Key presses pass through pendingKey for run to
 * consume, whereas touch drags are turned into an angle and a length with the fixed-point sine and
 * arctangent tables and act on the spider at once. A camera creeps down while the spider holds
 * still and kills it once the spider leaves the top of the view, and passing stored heights
 * rebuilds parts of the slot arrays so the column keeps going.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The constructor hands this object to a new Thread, so run executes on that thread while paint
 * and the key and pointer callbacks arrive on the platform's event thread. All of them read and
 * write the same fields. Keys are handed over through pendingKey, but pointer releases change
 * spider state directly from the event thread.
 */
public final class SpiderGame extends Canvas implements Runnable {

    /**
     * Owner of this canvas; the code here uses it for the vibrate, vibrateLow and vibrateVLow
     * feedback calls.
     */
    SpiderMidlet midlet;
    /**
     * Digit painter created once in the constructor and shared with MenuScreen; here it draws the
     * score during play and on the game-over screen.
     */
    private ScoreDigitRenderer digitRenderer;
    
    /**
     * Menu model and images. run forwards keys to it in state 0, paint draws its sub-screens
     * straight from its fields, and setState(5) nulls most of its images to free memory before
     * play.
     */
    MenuScreen menu;
    private Thread gameThread;
    /**
     * Wall-clock start of the current tick and the time the tick's work took. run sleeps 50 -
     * frameTime ms, so ticks land about 50 ms apart; for example, 12 ms of work gives a 38 ms
     * sleep, and work over 50 ms gives no sleep.
     */
    private long frameTime;
    private long frameStart;
    /**
     * Screen state read by run, paint and every input handler: 0 menu, 1 play, 4 game over, 5
     * start prompt over the play background. Changes normally go through setState, except
     * showStartPrompt, which writes 5 directly.
     */
    private int state;
    /**
     * Visible area used to centre the camera on the spider and to centre the prompt image. The
     * constructor sets it to 240x320, the same as screenWidth and screenHeight.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * Last key queued by keyPressed, either a digit code such as KEY_NUM5 (53, the character '5')
     * or one of the two soft codes below. run reads it once per tick and sets it back to 0, and
     * keyReleased also clears it.
     */
    int pendingKey = 0;
    /**
     * Codes written into pendingKey for the soft keys, star, pound and the letter shortcuts. The
     * values 6 and 7 cannot clash with the digit codes 48 to 57 that run compares pendingKey
     * against.
     */
    int rightSoftKeyCode = 6;
    int leftSoftKeyCode = 7;
    /**
     * Tick counter, raised once per portrait tick by run. Its parity paces walking frames, the web
     * pendulum and the hit flicker. It times the menu splash (40 and 60 ticks), and modulo
     * levelCountdown it paces the camera creep. generateLevel also reads its parity to put some
     * enemies above or below a platform.
     */
    int frameCounter;
    /**
     * Fixed logical screen size. The game logic and drawing assume it; run ticks only when the
     * canvas width is 240.
     */
    int screenWidth;
    int screenHeight;
    private int score;
    /**
     * Vertical offset of the tiled background: a position modulo 437 (screenHeight + 117),
     * matching the 437-pixel spacing of the three copies paint draws. For example, a spider at y
     * 500 gives an offset of 63.
     */
    private int bgScroll;
    /**
     * Play and game-over images. setState(5) loads them together with the three buttons the first
     * time it finds bgImage null.
     */
    private Image bgImage;
    /**
     * Prompt drawn in state 5. showStartPrompt and resetGame reload it unless the current image is
     * 457 pixels wide, choosing a touch or keypad variant.
     */
    private Image touchPrompt;
    private Image yourScoreImage;
    private Image scoreIcon;
    /**
     * Four platform images indexed by Panel.kind. Their widths also size the landing strip tested
     * while the spider falls.
     */
    private Sprite[] slopeSprites;
    /**
     * Strand image painted beside each kind 1 enemy, mirrored when the enemy is on the right half
     * of the screen.
     */
    private Sprite webSprite;
    /**
     * Frame counts of the two spider animations. Walk frames index walkSprites; swing frames index
     * swingSprites and both WEB_OFFSET tables. animFrame must stay below the count of whichever
     * set is being used.
     */
    private static final int WALK_FRAMES = 3;
    private static final int SWING_FRAMES = 11;
    private Sprite[] walkSprites;
    private Sprite[] swingSprites;
    /**
     * The home button pauses play to the menu. The again and menu buttons belong to the game-over
     * screen and react once its count-up has run 15 frames.
     */
    private Button homeButton;
    private Button againButton;
    private Button menuButton;
    /**
     * Current spider frame, shared by both sprite sets: 0..2 while walking and 0..10 on the web.
     * Walking states cycle it every second tick; states 8, 9 and 10 set it themselves.
     */
    private int animFrame;
    /**
     * Pixels added to moveDistance each tick by the movement code. Walks start it at jumpPower and
     * lower it by one every third tick until 0. Climbs around a platform end and falls keep it
     * fixed at 4 and 6.
     */
    private int moveSteps;
    /**
     * Start point of the current straight move; each tick the spider is placed at the anchor plus
     * moveDistance along angle. On the web, anchorY is the hanging height and anchorX is the x of
     * swing frame 0.
     */
    private int anchorX;
    private int anchorY;
    /**
     * Distance travelled from the anchor along angle; every state entry that starts a move resets
     * it to 0.
     */
    private int moveDistance;
    /**
     * Direction in degrees of the current move, measured with y growing downward: 0 right, 90
     * down, 180 left, 270 up. aimWeb sets it to the web line's direction just before a fall.
     */
    private int angle;
    /**
     * Left x of the swing sprite, equal to anchorX - animFrame * swingFactor. Frame 0 therefore
     * sits at anchorX and frame 10 sits 120 pixels to its left.
     */
    private int swingX;
    /**
     * Height from the previous tick. A change of more than one pixel marks the spider as moving,
     * and only a still spider lets the camera creep.
     */
    private int lastY;
    /**
     * Spider box used for edge, centre and landing tests. Its halves by integer shift are 25 and
     * 16 pixels.
     */
    static final int SPIDER_WIDTH = 51;
    static final int SPIDER_HEIGHT = 32;
    /**
     * Spider position in world coordinates, with y growing downward into the level. paint
     * translates by -cameraY to draw it.
     */
    int spiderX;
    int spiderY;
    /**
     * True while the spider clings to the underside of its platform. The walking states set it and
     * landing clears it; it selects the flipped sprites and which end turns apply.
     */
    private boolean onBottomSide;
    private boolean jumpHeld;
    private boolean jumpStarted;
    private boolean isMoving;
    /**
     * Set by an enemy hit; while it is true the spider is painted only on even ticks, until
     * hitTimer passes 8.
     */
    private boolean flicker;
    /**
     * Arming flag for keypad web drops. The '8' key toggles it after its own action runs, and a
     * later '4', '6' or '8' press with it set casts a web instead of walking.
     */
    private boolean actionPending;
    /**
     * Spider state. 0 and 2 walk left and right on top of a platform, 1 and 3 walk left and right
     * beneath it, 4 and 6 climb up around an end, 5 and 7 climb down, 8 hangs on a web, 9 falls,
     * 10 is idle and 11 is dying. Only setSpiderState writes it.
     */
    int spiderState;
    /**
     * True only in the web's pendulum phase. Cutting the web is accepted only then, not while the
     * spider is still moving to its target height.
     */
    private boolean webAttached;
    /**
     * Set by setState(4) and cleared by resetGame; the game-over screen draws the score and
     * buttons only while it is true.
     */
    private boolean gameOver;
    /**
     * True only until slot 0 of a fresh game is placed, so that slot stays at levelHeight's reset
     * value of 60 instead of adding spacing.
     */
    private boolean generatingFirst;
    /**
     * Pendulum direction: true counts animFrame down and false counts it up, flipping at frames 10
     * and 0.
     */
    private boolean swingRight;
    /**
     * Index into platforms of the platform the spider walks on or hangs from. Landing sets it, and
     * the movement, web and paint code read its side and bounds.
     */
    private int slopeIndex;
    /**
     * Starting moveSteps for a walk: 6 for keypad actions, or swingPower / 5 capped at 7 for
     * touch.
     */
    private int jumpPower;
    /**
     * State before the last setSpiderState call. A fall reads it to start from swingX when leaving
     * the web.
     */
    private int previousState;
    /**
     * Ticks spent in state 11. Past 40, about two seconds at 50 ms a tick, run enters the
     * game-over screen.
     */
    private int deathTimer;
    /**
     * Ticks since the last enemy hit; onPlayerHit resets it to 0.
     */
    private int hitTimer;
    /**
     * Bottom limit of the camera. Once the spider is below worldHeight - 160, the view is pinned
     * at worldHeight - 320.
     */
    private int worldHeight;
    /**
     * World y at the top of the screen. paint translates by it, and the kill checks in run compare
     * it with the spider's height.
     */
    private int cameraY;
    /**
     * Running y at which the next platform is built. Each generated slot after the first adds
     * 110..149 to it, and it keeps growing through every level pass.
     */
    private int levelHeight;
    /**
     * Heights that trigger the next generateLevel pass when the spider is just below one of them.
     * Each pass moves them further down the column.
     */
    private int level3Start;
    private int level2Start;
    /**
     * Top point of the web line on the platform. setSpiderState(8) computes it once; paint draws
     * from it and aimWeb aims the fall from it.
     */
    private int webAnchorX;
    private int webAnchorY;
    /**
     * Height the hanging spider moves toward: spiderY + swingPower when the web is cast, or
     * spiderY again when an up action sends it back.
     */
    private int webTargetY;
    /**
     * Per-frame offsets, one pair for each of the 11 swing frames and indexed by animFrame, from
     * the swing sprite's position to the point where paint ends the web line.
     */
    private static final int[] WEB_OFFSET_X = new int[]{
        22, 20, 19, 21, 23, 22, 21, 21, 23, 24, 26
    };
    private static final int[] WEB_OFFSET_Y = new int[]{
        28, 33, 37, 43, 46, 49, 45, 41, 35, 30, 23
    };
    /**
     * Horizontal pixels between the positions of consecutive swing frames.
     */
    private int swingFactor = 12;
    private int elapsedMs;
    /**
     * Score shown during the game-over count-up. paint raises it by score / 15 on each frame until
     * it reaches the score.
     */
    private int shownScore;
    /**
     * Selects which generateLevel branch runs: 1 builds all 60 slots, 2 rewrites slots 0..39 and 3
     * rewrites slots 40..59.
     */
    private int levelIndex;
    /**
     * Ticks since entering game over. The score count-up runs for the first 15, and the buttons
     * respond after that.
     */
    private int gameOverFrames;
    /**
     * Tick divisor for the camera creep, starting at 4. Each level 2 or 3 pass lowers it; when it
     * would reach 0 it is held at 1 and cameraStep is raised to 2.
     */
    private int levelCountdown;
    /**
     * Extra offset added to cameraY beyond centring the spider. It grows while the spider holds
     * still vertically and shrinks while it moves, which is what pushes a waiting spider off the
     * top.
     */
    private int cameraShift;
    private int cameraStep;
    /**
     * Play ticks counted while gameOver is set; past 10 the game-over state is entered again.
     */
    private int gameOverDelay;
    /**
     * Keypad selection on the game-over screen: 0 is Again and 1 is Menu.
     */
    private int gameOverChoice;
    /**
     * Touch gesture: the start point comes from pointerPressed and the latest point from
     * pointerDragged. The vector between them gives swingAngle and swingPower on release.
     */
    private int touchStartX;
    private int touchStartY;
    private int dragX;
    private int dragY;
    /**
     * Angle in degrees and length in pixels of the last drag. Entering the web state later clamps
     * swingPower to 20..40 as the drop depth.
     */
    private int swingAngle;
    private int swingPower;
    /**
     * Action code for applyPlayerAction or pointerReleased: 0 left, 1 right, 2 up, 3 down or web,
     * 4 cut web, and -1 for none.
     */
    private int pendingAction;
    /**
     * Parallel arrays of 60 slots, where enemies[i] belongs to platforms[i]. generateLevel
     * overwrites ranges of both as the spider descends.
     */
    private Panel[] platforms;
    private Animator[] enemies;
    /**
     * Frames for enemy kinds 0, 1 and 2, indexed by each Animator's step, cycle and bounce
     * counters respectively.
     */
    private Image[] frogImages;
    private Sprite[] flySprites;
    private Sprite[] insectSprites;
    /**
     * Time of the previous play tick. setState(1) resets it, so time spent outside play is not
     * counted.
     */
    private long lastTickTime;
    //SOUND
    private Player ambientPlayer;
    private Player killPlayer;
    /**
     * Source for every random choice in level building.
     */
    private Random rng = new Random();
    /**
     * Sine of whole degrees 0..90 scaled by 16384 (2^14); for example, entry 30 is 8192 for 0.5
     * and entry 90 is 16384. fixedSin folds every other angle onto it.
     */
    private static short[] sinTable = {
        0, 286, 572, 857, 1143, 1428, 1713, 1997, 2280, 2563, 2845, 3126, 3406, 3686, 3964,
        4240, 4516, 4790, 5063, 5334, 5604, 5872, 6138, 6402, 6664, 6924, 7182, 7438, 7692, 7943, 8192,
        8438, 8682, 8923, 9162, 9397, 9630, 9860, 10087, 10311, 10531, 10749, 10963, 11174, 11381, 11585, 11786, 11982, 12176, 12365, 12551, 12733,
        12911, 13085, 13255, 13421, 13583, 13741, 13894, 14044, 14189, 14330, 14466, 14598, 14726, 14849, 14968, 15082, 15191, 15296, 15396, 15491,
        15582, 15668, 15749, 15826, 15897, 15964, 16026, 16083, 16135, 16182, 16225, 16262, 16294, 16322, 16344, 16362, 16374, 16382, 16384
    };
    /**
     * Tangent of whole degrees 0..45 scaled by 1024, so entry 27 is 522 and entry 45 is 1024.
     * angleBetween searches it with a ratio on the same scale.
     */
    private static short[] atanTable = {
        0, 18, 36, 54, 72, 90, 108, 126, 144, 162,
        181, 199, 218, 236, 255, 274, 294, 313, 333, 353, 373, 393, 414, 435, 456, 477,
        499, 522, 544, 568, 591, 615, 640, 665, 691, 717, 744, 772, 800, 829, 859, 890, 922, 955, 989, 1024
    };

    /**
     * Sets the logical screen to 240x320, creates the shared digit renderer and the menu, loads
     * the logos, and then starts the game thread. The state field is still 0, so the first ticks
     * drive the menu splash.
     */
    public SpiderGame(SpiderMidlet midlet) {
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        setFullScreenMode(true);
        this.midlet = midlet;
        this.screenWidth = 240;
        this.screenHeight = 320;
        this.viewWidth = 240;
        this.viewHeight = 320;
        if (this.menu == null) {
            if (this.digitRenderer == null) {
                this.digitRenderer = new ScoreDigitRenderer();
            }
            this.menu = new MenuScreen(this, this.digitRenderer);
        }
        this.menu.loadLogos();
        // The thread can begin running before this constructor returns, which is why the menu is
        // fully set up above.
        this.gameThread = new Thread(this);
        this.gameThread.start();
        new Random();
        System.currentTimeMillis();
    }

    /**
     * Shows the "continue" prompt by writing state 5 straight into the field. This skips
     * setState's asset loading and resetGame, so the current platforms, spider and score are kept;
     * a '5' key or a pointer release then resumes play through setState(1).
     */
    public final void showStartPrompt() {
        if (this.touchPrompt == null || this.touchPrompt != null && this.touchPrompt.getWidth() != 457) {
            try {
                // Chooses the touch or keypad variant by whether the device reports pointer
                // events. A failed load is swallowed and leaves the previous image in place.
                if (this.hasPointerEvents()) {
                    this.touchPrompt = Image.createImage("/res/touchToContinue.png");
                } else {
                    this.touchPrompt = Image.createImage("/res/touchToContinue2.png");
                }
            } catch (Exception e) {
            }
        }

        this.state = 5;
    }

    /**
     * Starts a new round. It loads the start prompt, zeroes the score and timers, restores the
     * camera pacing (step 1 every 4 ticks), rebuilds all 60 slots starting at height 60, and
     * starts a fall (state 9) from the anchor at (5, 0).
     */
    private void resetGame() {
        if (this.touchPrompt == null || this.touchPrompt != null && this.touchPrompt.getWidth() != 457) {
            try {
                if (this.hasPointerEvents()) {
                    this.touchPrompt = Image.createImage("/res/touchToStart.png");
                } else {
                    this.touchPrompt = Image.createImage("/res/touchToStart2.png");
                }
            } catch (Exception e) {
            }
        }

        this.levelIndex = 1;
        this.score = 0;
        this.deathTimer = 0;
        this.gameOverDelay = 0;
        this.gameOver = false;
        this.elapsedMs = 0;
        this.shownScore = 0;
        this.cameraShift = 0;
        this.cameraStep = 1;
        this.levelCountdown = 4;
        this.cameraY = 0;
        this.bgScroll = 0;
        // The camera stops following the spider below 10000 - 160 = 9840 and stays at 9680.
        this.worldHeight = 10000;
        this.levelHeight = 60;
        this.level2Start = 0;
        this.level3Start = 0;
        this.generatingFirst = true;
        
        // Runs with levelIndex already 1 and generatingFirst true, so all 60 slots are built and
        // slot 0 lands at height 60.
        this.generateLevel();
        this.anchorX = this.spiderX = 5;
        this.anchorY = this.spiderY = 0;
        this.moveDistance = 0;
        this.jumpStarted = false;
        this.jumpHeld = false;
        this.isMoving = false;
        this.flicker = false;
        this.actionPending = false;
        this.hitTimer = 0;
        this.onBottomSide = false;
        // Angle 90 with the 6 steps that state 9 sets drops the spider 6 pixels per tick straight
        // down until its foot box meets a platform strip.
        this.angle = 90;

        // State 9 paints swingSprites, so the fall shows swing frame 5.
        this.animFrame = 5;

        this.setSpiderState(9);
        this.webAttached = false;
        this.webTargetY = 0;
        this.webAnchorY = 0;
        this.webAnchorX = 0;
    }

    /**
     * Fills platform and enemy slots for the current levelIndex. Each platform is stacked 110..149
     * pixels below the previous one, on the side opposite it, and gets one enemy whose kind and
     * placement depend on a random type. The three levels differ in the slot range (all 60, 0..39
     * or 40..59) and in the first-ten-slots rule of level 1; levels 2 and 3 also speed up the
     * camera through levelCountdown.
     */
    private void generateLevel() {
        switch (this.levelIndex) {
            case 1:
                if (this.generatingFirst) {
                    // The arrays are allocated only on the first build of a game. Later passes
                    // overwrite slots in place, so the length of 60 fixes the ranges that the
                    // level 2 and 3 passes rewrite.
                    this.platforms = new Panel[60];
                    this.enemies = new Animator[60];
                }

                // level2Start is taken at slot 45 and level3Start at the last slot; crossing them
                // later triggers levels 2 and 3. Example: slot 45 ends up between 60 + 45 * 110 =
                // 5010 and 60 + 45 * 149 = 6765.
                for (int i = 0; i < this.platforms.length; ++i) {
                    this.randomInRange(0, 2);
                    // spacing is drawn from 110..149 and panelType from 0..3, since randomInRange
                    // excludes its upper bound.
                    int spacing = this.randomInRange(110, 150);
                    int panelType = this.randomInRange(0, 4);
                    // Slot 0 keeps generatingFirst as it is, so in a fresh game it sits at the
                    // unchanged levelHeight; from slot 1 on, every slot adds its spacing.
                    if (i > 0) {
                        this.generatingFirst = false;
                    }

                    if (!this.generatingFirst) {
                        this.levelHeight += spacing;
                        if (i == 45) {
                            this.level2Start = this.levelHeight;
                        } else if (i == this.platforms.length - 1) {
                            this.level3Start = this.levelHeight;
                        }
                    }

                    // Slot 0 is a fixed type-3 panel on side 0. Every later slot takes the side
                    // opposite the slot above, so the sides run 0, 1, 0, 1 down the column.
                    if (i == 0) {
                        this.platforms[0] = new Panel(this.levelHeight, 0, 3);
                    } else {
                        int side = this.platforms[i - 1].flipped == 0 ? 1 : 0;
                        this.platforms[i] = new Panel(this.levelHeight, side, panelType);
                    }

                    // The type picks kind and placement. Types 0 and 1 make kind 2, near the
                    // screen edge on the platform's side; 2 and 5 make kind 1 at x 10 or
                    // screenWidth - 12 under the platform; 3 and 4 make kind 0 100 pixels above
                    // the platform's origin; 6 makes kind -1 at (0, 0), which neither the
                    // collision code in run nor paint handles.
                    int enemyType = this.randomInRange(0, 7);
                    if (i == 0) {
                        enemyType = 6;
                    } else if (i < 10) {
                        enemyType = this.randomInRange(0, 3);
                    } else if (this.enemies[i - 1].kind == 0) {
                        enemyType = this.randomInRange(0, 3);
                    }

                    switch (enemyType) {
                        case 0:
                            // Frame parity decides whether the enemy floats 15..29 pixels above
                            // the platform's origin or 3..9 (5..19 on side 1) pixels below its
                            // underside. Type 0 spreads x over 25 pixels from the edge and type 1
                            // over 20.
                            if (this.platforms[i].flipped == 0) {
                                if (this.frameCounter % 2 == 0) {
                                    this.enemies[i] = new Animator(this, 2, 10 + this.randomInRange(0, 25), this.platforms[i].originY - this.randomInRange(15, 30));
                                } else {
                                    this.enemies[i] = new Animator(this, 2, 10 + this.randomInRange(0, 25), this.platforms[i].originY + this.platforms[i].height + this.randomInRange(3, 10));
                                }
                            } else if (this.frameCounter % 2 == 0) {
                                this.enemies[i] = new Animator(this, 2, this.screenWidth - 10 - this.randomInRange(0, 25), this.platforms[i].originY - this.randomInRange(15, 30));
                            } else {
                                this.enemies[i] = new Animator(this, 2, this.screenWidth - 10 - this.randomInRange(0, 25), this.platforms[i].originY + this.platforms[i].height + this.randomInRange(5, 20));
                            }
                            break;
                        case 1:
                            if (this.platforms[i].flipped == 0) {
                                if (this.frameCounter % 2 == 0) {
                                    this.enemies[i] = new Animator(this, 2, 10 + this.randomInRange(0, 20), this.platforms[i].originY - this.randomInRange(15, 30));
                                } else {
                                    this.enemies[i] = new Animator(this, 2, 10 + this.randomInRange(0, 20), this.platforms[i].originY + this.platforms[i].height + this.randomInRange(3, 10));
                                }
                            } else if (this.frameCounter % 2 == 0) {
                                this.enemies[i] = new Animator(this, 2, this.screenWidth - 10 - this.randomInRange(0, 20), this.platforms[i].originY - this.randomInRange(15, 30));
                            } else {
                                this.enemies[i] = new Animator(this, 2, this.screenWidth - 10 - this.randomInRange(0, 20), this.platforms[i].originY + this.platforms[i].height + this.randomInRange(5, 20));
                            }
                            break;
                        case 2:
                            if (this.platforms[i].flipped == 0) {
                                this.enemies[i] = new Animator(this, 1, 10, this.platforms[i].originY + this.platforms[i].height + this.randomInRange(3, 10));
                            } else {
                                this.enemies[i] = new Animator(this, 1, this.screenWidth - 12, this.platforms[i].originY + this.platforms[i].height + this.randomInRange(3, 10));
                            }
                            break;
                        case 3:
                            if (this.platforms[i].flipped == 0) {
                                this.enemies[i] = new Animator(this, 0, this.randomInRange(0, 30), this.platforms[i].originY - 100);
                            } else {
                                this.enemies[i] = new Animator(this, 0, this.platforms[i].originX + this.randomInRange(0, 30), this.platforms[i].originY - 100);
                            }
                            break;
                        case 4:
                            if (this.platforms[i].flipped == 0) {
                                this.enemies[i] = new Animator(this, 0, this.randomInRange(0, 30), this.platforms[i].originY - 100);
                            } else {
                                this.enemies[i] = new Animator(this, 0, this.platforms[i].originX + this.randomInRange(0, 30), this.platforms[i].originY - 100);
                            }
                            break;
                        case 5:
                            if (this.platforms[i].flipped == 0) {
                                this.enemies[i] = new Animator(this, 1, 10, this.platforms[i].originY + this.platforms[i].height + this.randomInRange(3, 10));
                            } else {
                                this.enemies[i] = new Animator(this, 1, this.screenWidth - 12, this.platforms[i].originY + this.platforms[i].height + this.randomInRange(3, 10));
                            }
                            break;
                        case 6:
                            this.enemies[i] = new Animator(this, -1, 0, 0);
                    }
                }
                break;
            case 2:
                // Each level 2 or 3 pass makes the camera creep more often: levelCountdown goes
                // from 4 to 3, 2 and 1, and the pass after that sets cameraStep to 2 while keeping
                // the divisor at 1.
                this.levelCountdown--;
                if (this.levelCountdown <= 0) {
                    this.cameraStep = 2;
                    this.levelCountdown = 1;
                }

                // Slots 0..39 are rewritten. generatingFirst is already false, so slot 0 also gets
                // spacing and continues below the last platform. level3Start moves to slot 19.
                for (int i = 0; i < this.platforms.length - 20; ++i) {
                    this.randomInRange(0, 2);
                    int spacing = this.randomInRange(110, 150);
                    int panelType = this.randomInRange(0, 4);
                    if (i > 0) {
                        this.generatingFirst = false;
                    }

                    if (!this.generatingFirst) {
                        this.levelHeight += spacing;
                        if (i == 19) {
                            this.level3Start = this.levelHeight;
                        }
                    }

                    if (i == 0) {
                        this.platforms[0] = new Panel(this.levelHeight, 0, 3);
                    } else {
                        int side = this.platforms[i - 1].flipped == 0 ? 1 : 0;
                        this.platforms[i] = new Panel(this.levelHeight, side, panelType);
                    }

                    // Level 2 has no rule for the first ten slots. Slot 1 follows the kind -1
                    // enemy of slot 0, so kind 0 enemies can appear from slot 1 on.
                    int enemyType = this.randomInRange(0, 7);
                    if (i == 0) {
                        enemyType = 6;
                    } else if (this.enemies[i - 1].kind == 0) {
                        enemyType = this.randomInRange(0, 3);
                    }

                    switch (enemyType) {
                        case 0:
                            if (this.platforms[i].flipped == 0) {
                                if (this.frameCounter % 2 == 0) {
                                    this.enemies[i] = new Animator(this, 2, 10 + this.randomInRange(0, 20), this.platforms[i].originY - this.randomInRange(15, 30));
                                } else {
                                    this.enemies[i] = new Animator(this, 2, 10 + this.randomInRange(0, 20), this.platforms[i].originY + this.platforms[i].height + this.randomInRange(3, 10));
                                }
                            } else if (this.frameCounter % 2 == 0) {
                                this.enemies[i] = new Animator(this, 2, this.screenWidth - 10 - this.randomInRange(0, 20), this.platforms[i].originY - this.randomInRange(15, 30));
                            } else {
                                this.enemies[i] = new Animator(this, 2, this.screenWidth - 10 - this.randomInRange(0, 20), this.platforms[i].originY + this.platforms[i].height + this.randomInRange(5, 20));
                            }
                            break;
                        case 1:
                            if (this.platforms[i].flipped == 0) {
                                if (this.frameCounter % 2 == 0) {
                                    this.enemies[i] = new Animator(this, 2, 10 + this.randomInRange(0, 20), this.platforms[i].originY - this.randomInRange(15, 30));
                                } else {
                                    this.enemies[i] = new Animator(this, 2, 10 + this.randomInRange(0, 20), this.platforms[i].originY + this.platforms[i].height + this.randomInRange(3, 10));
                                }
                            } else if (this.frameCounter % 2 == 0) {
                                this.enemies[i] = new Animator(this, 2, this.screenWidth - 10 - this.randomInRange(0, 20), this.platforms[i].originY - this.randomInRange(15, 30));
                            } else {
                                this.enemies[i] = new Animator(this, 2, this.screenWidth - 10 - this.randomInRange(0, 20), this.platforms[i].originY + this.platforms[i].height + this.randomInRange(5, 20));
                            }
                            break;
                        case 2:
                            if (this.platforms[i].flipped == 0) {
                                this.enemies[i] = new Animator(this, 1, 10, this.platforms[i].originY + this.platforms[i].height + this.randomInRange(3, 10));
                            } else {
                                this.enemies[i] = new Animator(this, 1, this.screenWidth - 12, this.platforms[i].originY + this.platforms[i].height + this.randomInRange(3, 10));
                            }
                            break;
                        case 3:
                            if (this.platforms[i].flipped == 0) {
                                this.enemies[i] = new Animator(this, 0, this.randomInRange(0, 30), this.platforms[i].originY - 100);
                            } else {
                                this.enemies[i] = new Animator(this, 0, this.platforms[i].originX + this.randomInRange(0, 30), this.platforms[i].originY - 100);
                            }
                            break;
                        case 4:
                            if (this.platforms[i].flipped == 0) {
                                this.enemies[i] = new Animator(this, 0, this.randomInRange(0, 30), this.platforms[i].originY - 100);
                            } else {
                                this.enemies[i] = new Animator(this, 0, this.platforms[i].originX + this.randomInRange(0, 30), this.platforms[i].originY - 100);
                            }
                            break;
                        case 5:
                            if (this.platforms[i].flipped == 0) {
                                this.enemies[i] = new Animator(this, 1, 10, this.platforms[i].originY + this.platforms[i].height + this.randomInRange(3, 10));
                            } else {
                                this.enemies[i] = new Animator(this, 1, this.screenWidth - 12, this.platforms[i].originY + this.platforms[i].height + this.randomInRange(3, 10));
                            }
                            break;
                        case 6:
                            this.enemies[i] = new Animator(this, -1, 0, 0);
                    }
                }
                break;
            case 3:
                // Uses the same camera speed-up as level 2, sharing the countdown with it.
                this.levelCountdown--;
                if (this.levelCountdown <= 0) {
                    this.cameraStep = 2;
                    this.levelCountdown = 1;
                }

                // Slots 40..59 are rewritten, continuing below slot 39 as written by level 2. Slot
                // 45 sets level2Start and slot 59 sets level3Start again.
                for (int i = this.platforms.length - 20; i < this.platforms.length; ++i) {
                    this.randomInRange(0, 2);
                    int spacing = this.randomInRange(110, 150);
                    int panelType = this.randomInRange(0, 4);
                    if (i > 0) {
                        this.generatingFirst = false;
                    }

                    if (!this.generatingFirst) {
                        this.levelHeight += spacing;
                        if (i == 45) {
                            this.level2Start = this.levelHeight;
                        } else if (i == this.platforms.length - 1) {
                            this.level3Start = this.levelHeight;
                        }
                    }

                    // Each panel here takes the side opposite slot i - 1, so slot 40 continues
                    // from slot 39 as written by the level 2 pass.
                    if (i == 0) {
                        this.platforms[0] = new Panel(this.levelHeight, 0, 3);
                    } else {
                        int side = this.platforms[i - 1].flipped == 0 ? 1 : 0;
                        this.platforms[i] = new Panel(this.levelHeight, side, panelType);
                    }

                    // The rule for slot 40 reads enemies[39], which the level 2 pass wrote.
                    int enemyType = this.randomInRange(0, 7);
                    if (i == 0) {
                        enemyType = 6;
                    } else if (this.enemies[i - 1].kind == 0) {
                        enemyType = this.randomInRange(0, 3);
                    }

                    switch (enemyType) {
                        case 0:
                            if (this.platforms[i].flipped == 0) {
                                if (this.frameCounter % 2 == 0) {
                                    this.enemies[i] = new Animator(this, 2, 10 + this.randomInRange(0, 20), this.platforms[i].originY - this.randomInRange(15, 30));
                                } else {
                                    this.enemies[i] = new Animator(this, 2, 10 + this.randomInRange(0, 20), this.platforms[i].originY + this.platforms[i].height + this.randomInRange(3, 10));
                                }
                            } else if (this.frameCounter % 2 == 0) {
                                this.enemies[i] = new Animator(this, 2, this.screenWidth - 10 - this.randomInRange(0, 20), this.platforms[i].originY - this.randomInRange(15, 30));
                            } else {
                                this.enemies[i] = new Animator(this, 2, this.screenWidth - 10 - this.randomInRange(0, 20), this.platforms[i].originY + this.platforms[i].height + this.randomInRange(5, 20));
                            }
                            break;
                        case 1:
                            if (this.platforms[i].flipped == 0) {
                                if (this.frameCounter % 2 == 0) {
                                    this.enemies[i] = new Animator(this, 2, 10 + this.randomInRange(0, 20), this.platforms[i].originY - this.randomInRange(15, 30));
                                } else {
                                    this.enemies[i] = new Animator(this, 2, 10 + this.randomInRange(0, 20), this.platforms[i].originY + this.platforms[i].height + this.randomInRange(3, 10));
                                }
                            } else if (this.frameCounter % 2 == 0) {
                                this.enemies[i] = new Animator(this, 2, this.screenWidth - 10 - this.randomInRange(0, 20), this.platforms[i].originY - this.randomInRange(15, 30));
                            } else {
                                this.enemies[i] = new Animator(this, 2, this.screenWidth - 10 - this.randomInRange(0, 20), this.platforms[i].originY + this.platforms[i].height + this.randomInRange(5, 20));
                            }
                            break;
                        case 2:
                            if (this.platforms[i].flipped == 0) {
                                this.enemies[i] = new Animator(this, 1, 10, this.platforms[i].originY + this.platforms[i].height + this.randomInRange(3, 10));
                            } else {
                                this.enemies[i] = new Animator(this, 1, this.screenWidth - 12, this.platforms[i].originY + this.platforms[i].height + this.randomInRange(3, 10));
                            }
                            break;
                        case 3:
                            if (this.platforms[i].flipped == 0) {
                                this.enemies[i] = new Animator(this, 0, this.randomInRange(0, 30), this.platforms[i].originY - 100);
                            } else {
                                this.enemies[i] = new Animator(this, 0, this.platforms[i].originX + this.randomInRange(0, 30), this.platforms[i].originY - 100);
                            }
                            break;
                        case 4:
                            if (this.platforms[i].flipped == 0) {
                                this.enemies[i] = new Animator(this, 0, this.randomInRange(0, 30), this.platforms[i].originY - 100);
                            } else {
                                this.enemies[i] = new Animator(this, 0, this.platforms[i].originX + this.randomInRange(0, 30), this.platforms[i].originY - 100);
                            }
                            break;
                        case 5:
                            if (this.platforms[i].flipped == 0) {
                                this.enemies[i] = new Animator(this, 1, 10, this.platforms[i].originY + this.platforms[i].height + this.randomInRange(3, 10));
                            } else {
                                this.enemies[i] = new Animator(this, 1, this.screenWidth - 12, this.platforms[i].originY + this.platforms[i].height + this.randomInRange(3, 10));
                            }
                            break;
                        case 6:
                            this.enemies[i] = new Animator(this, -1, 0, 0);
                    }
                }
        }

    }

    /**
     * Does the entry work for the new screen state, then stores it. State 0 rebuilds the menu, 1
     * restarts play timing, 4 stops sound and opens the game-over screen, and 5 frees menu images,
     * loads play assets once and resets the round. Other values are only stored.
     */
    public final void setState(int state) {
        switch (state) {
            case 0:
                this.menu.loadMenu();
                break;
            case 1:
                this.lastTickTime = System.currentTimeMillis();
                break;
            // Clearing shownScore and gameOverFrames restarts the game-over count-up in paint, and
            // the keypad choice starts on Again.
            case 4:
                this.stopSounds();
                System.out.println("gameover!");
                this.gameOverChoice = 0;
                this.gameOver = true;
                this.gameOverFrames = 0;
                this.shownScore = 0;
                this.levelIndex = 1;
                break;
            case 5:
                // Drops the menu's images and buttons and requests a collection, making room for
                // the play images below. Returning to state 0 calls menu.loadMenu. Any exception
                // here is swallowed.
                MenuScreen menu = this.menu;
                try {
                    menu.menuBackground = null;
                    menu.continueButton = null;
                    menu.playButton = null;
                    menu.optionButton = null;
                    menu.helpButton = null;
                    menu.aboutButton = null;
                    menu.exitButton = null;
                    menu.helpPanel = null;
                    menu.helpImage = null;
                    menu.optionImage = null;
                    menu.soundOnButton = null;
                    menu.soundOffButton = null;
                    menu.vibrateOnButton = null;
                    menu.vibrateOffButton = null;
                    System.gc();
                    System.out.println("menuCleared!");
                } catch (Exception e) {
                }

                // The play images and buttons are created once per canvas; after that bgImage
                // stays set, so later rounds reuse them. An IOException on one image leaves the
                // images after it null, but the buttons are still built.
                if (this.bgImage == null) {
                    try {
                        this.bgImage = Image.createImage("/res/menu/menubg.jpg");
                        this.scoreIcon = Image.createImage("/res/game/score.png");
                        this.yourScoreImage = Image.createImage("/res/game/yourscore.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    this.homeButton = new Button(this.screenWidth - 50, this.screenHeight - 20, "/res/menu/homeIcon2.png", "/res/menu/homeIcon.png");
                    this.againButton = new Button(53, 120, "/res/again0.png", "/res/again0.png");
                    this.menuButton = new Button(89, 180, "/res/menu0.png", "/res/menu0.png");
                }

                // The sprite arrays are sized from the fixed frame counts and Animator's per-kind
                // counts, and filled once.
                if (this.swingSprites == null) {
                    this.swingSprites = new Sprite[SWING_FRAMES];
                    this.walkSprites = new Sprite[WALK_FRAMES];
                    this.frogImages = new Image[Animator.maxStep];
                    this.flySprites = new Sprite[Animator.maxCycle];
                    this.insectSprites = new Sprite[Animator.maxBounce];
                    this.slopeSprites = new Sprite[4];

                    try {
                        this.webSprite = new Sprite(Image.createImage("/res/game/web2.png"));

                        // One index walks every array, and each guard keeps it below that array's
                        // own length. An IOException on any image stops all the loads after it.
                        for (int i = 0; i < Animator.maxBounce; ++i) {
                            if (i < SWING_FRAMES) {
                                this.swingSprites[i] = new Sprite(Image.createImage("/res/game/swing/" + i + ".png"));
                            }

                            if (i < WALK_FRAMES) {
                                this.walkSprites[i] = new Sprite(Image.createImage("/res/game/walk/" + i + ".png"));
                            }

                            if (i < Animator.maxStep) {
                                this.frogImages[i] = Image.createImage("/res/game/frog/" + i + ".png");
                            }

                            if (i < Animator.maxCycle) {
                                this.flySprites[i] = new Sprite(Image.createImage("/res/game/fly/" + i + ".png"));
                            }

                            if (i < Animator.maxBounce) {
                                this.insectSprites[i] = new Sprite(Image.createImage("/res/game/insect/" + i + ".png"));
                            }

                            if (i < 4) {
                                this.slopeSprites[i] = new Sprite(Image.createImage("/res/game/slope/" + i + ".png"));
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Runs on every entry to state 5, so the Again choice on the game-over screen
                // begins a fresh round.
                this.resetGame();
        }

        // Stored after the entry work, so a tick that reads the new state finds that work already
        // done.
        this.state = state;
    }

    /**
     * Called when the canvas is hidden. During play it pauses to the menu with Continue shown, and
     * the round is kept.
     */
    protected final void hideNotify() {
        if (this.state != 5 && this.state == 1) {
            this.pauseGame();
        }

    }

    /**
     * Stops, frees and forgets each player that is currently playing while sound is enabled. A
     * player that is not started, or any player while sound is off, is left as it is. Player
     * exceptions are swallowed, and a collection is requested either way.
     */
    private void stopSounds() {
        try {
            if (this.ambientPlayer != null && this.ambientPlayer.getState() == Player.STARTED && this.menu.soundOn) {
                this.ambientPlayer.stop();
                this.ambientPlayer.deallocate();
                this.ambientPlayer.close();
                this.ambientPlayer = null;
            }

            if (this.killPlayer != null && this.killPlayer.getState() == Player.STARTED && this.menu.soundOn) {
                this.killPlayer.stop();
                this.killPlayer.deallocate();
                this.killPlayer.close();
                this.killPlayer = null;
            }
        } catch (Exception e) {
        }

        System.gc();
    }

    /**
     * Goes to the menu with extendedMenu set, which makes the menu draw and accept the Continue
     * button. The round's data is left untouched.
     */
    private void pauseGame() {
        this.stopSounds();
        menu.extendedMenu = true;
        this.setState(0);
    }

    /**
     * Goes to the plain menu: extendedMenu is cleared, so Continue is not offered. The game-over
     * Menu choice uses it.
     */
    private void resumeGame() {
        menu.extendedMenu = false;
        this.stopSounds();
        this.setState(0);
    }

    /**
     * Handles contact with a kind 1 or 2 enemy: a short vibration, 20 points, and a flicker that
     * lasts until hitTimer passes 8, which is 9 ticks. The caller then deactivates the enemy, so
     * each one scores once.
     */
    private void onPlayerHit() {
        this.midlet.vibrateVLow();
        this.flicker = true;
        this.hitTimer = 0;
        this.score += 20;
    }

    /**
     * Plays the death sound when sound is on, creating the player on first use and starting it
     * only if it is not already playing, then enters state 11. run moves to the game-over screen
     * 41 ticks later.
     */
    final void killSpider() {
        System.out.println("KILL SPIDER");
        if (this.menu.soundOn) {
            try {
                if (this.killPlayer == null) {
                    this.killPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/res/sounds/35_3C.wav"), "audio/X-wav");
                }

                if (this.killPlayer.getState() != Player.STARTED) {
                    this.killPlayer.realize();
                    this.killPlayer.prefetch();
                    this.killPlayer.start();
                }
            } catch (Exception e) {
            }
        }

        this.setSpiderState(11);
    }

    /**
     * Game loop. Each tick handles pendingKey for the current screen first, so a key takes effect
     * in the same tick, then advances that screen's logic, repaints and sleeps to fill 50 ms. It
     * loops while gameThread still refers to this thread; an exception in a tick is printed, and
     * the next tick follows.
     */
    public final void run() {
        Thread current = Thread.currentThread();

        while (this.gameThread == current) {
            this.frameStart = System.currentTimeMillis();
            try {
                // Ticks only in portrait. At any other width no state advances, and paint shows
                // the rotate notice.
                if (this.getWidth() == 240) {
                    ++this.frameCounter;
                    switch (this.state) {
                        case 0:
                            // In the menu every tick passes the pending value to MenuScreen,
                            // including 0 when no key is waiting.
                            this.menu.keyPressed(this.pendingKey);
                            this.pendingKey = 0;
                            break;
                        case 1:
                            // During play the right soft code does nothing. The left soft code
                            // (pound, 'p', 'P' or a left soft key) pauses to the menu.
                            if (this.pendingKey != this.rightSoftKeyCode) {
                                if (this.pendingKey == this.leftSoftKeyCode) {
                                    this.pauseGame();
                                    this.pendingKey = 0;
                                    break;
                                }

                                // '2' clears the arming flag and asks applyPlayerAction to send a
                                // hanging spider back up.
                                if (this.pendingKey == '2') {
                                    this.actionPending = false;
                                    this.pendingAction = 2;
                                    this.applyPlayerAction();
                                    this.pendingKey = 0;
                                    break;
                                }

                                if (this.pendingKey == '6') {
                                    this.pendingAction = 1;
                                    this.applyPlayerAction();
                                    this.pendingKey = 0;
                                    break;
                                }

                                // '8' runs the down action first and then toggles actionPending.
                                // From idle with the flag clear, the first press only arms it. A
                                // second '8' then drops a web with frame 5, after which
                                // applyPlayerAction clears the flag and this toggle sets it again.
                                if (this.pendingKey == '8') {
                                    this.pendingAction = 3;
                                    this.applyPlayerAction();
                                    this.actionPending = !this.actionPending;
                                    this.pendingKey = 0;
                                    break;
                                }

                                if (this.pendingKey == '4') {
                                    this.pendingAction = 0;
                                    this.applyPlayerAction();
                                    this.pendingKey = 0;
                                    break;
                                }

                                // '5' clears the arming flag and cuts the web if the spider is in
                                // its swing phase.
                                if (this.pendingKey == '5') {
                                    this.actionPending = false;
                                    this.pendingAction = 4;
                                    this.applyPlayerAction();
                                    this.pendingKey = 0;
                                }
                            }
                            break;
                        case 4:
                            // Game-over keys: '2' and '8' move the choice and '5' confirms it.
                            // Again resets the round through setState(5), and Menu goes to the
                            // plain menu.
                            if (this.pendingKey == '2') {
                                this.gameOverChoice = 0;
                                this.pendingKey = 0;
                                break;
                            }

                            if (this.pendingKey == '8') {
                                this.gameOverChoice = 1;
                                this.pendingKey = 0;
                                break;
                            }

                            if (this.pendingKey == '5') {
                                if (this.gameOverChoice == 0) {
                                    this.setState(5);
                                    this.pendingKey = 0;
                                    break;
                                }

                                if (this.gameOverChoice == 1) {
                                    this.resumeGame();
                                }
                            }

                            this.pendingKey = 0;
                            break;
                        case 5:
                            // On the start prompt only '5' starts play; any other key is dropped.
                            if (this.pendingKey == '5') {
                                this.setState(1);
                            }

                            this.pendingKey = 0;
                    }
                    switch (this.state) {
                        case 0:
                            switch (this.menu.state) {
                                case 0:
                                    // Ends the splash after 60 ticks, about 3 seconds, by moving
                                    // MenuScreen to screen 1. paint shows the logo for the first
                                    // 40 of those ticks.
                                    if (this.frameCounter > 60) {
                                        this.menu.menuBackground = null;
                                        this.menu.setScreen(1);
                                    }
                            }
                            break;
                        case 1:
                            long now = System.currentTimeMillis();
                            this.elapsedMs = (int) (this.elapsedMs + (now - this.lastTickTime));
                            this.lastTickTime = now;
                            if (this.gameOver) {
                                ++this.gameOverDelay;
                                if (this.gameOverDelay > 10) {
                                    this.setState(4);
                                }
                                break;
                            } else {
                                // Every enemy is updated each tick, even far from the view. Only
                                // the collision tests below and the drawing in paint are limited
                                // to those near it.
                                for (int i = 0; i < this.enemies.length; ++i) {
                                    this.enemies[i].update();
                                }

                                for (int j = 0; j < this.enemies.length; ++j) {
                                    // Only enemies whose start height lies between 150 pixels
                                    // above the view's top and 480 (twice screenWidth) below it
                                    // take part.
                                    if (this.enemies[j].initialY > this.cameraY - 150 && this.enemies[j].initialY < this.cameraY + 2 * this.screenWidth) {
                                        switch (this.enemies[j].kind) {
                                            case 0:
                                                // Kind 0 is tested only in phase 0, with a
                                                // bounding-box test (collidesWith with pixelLevel
                                                // false) against its image placed 40 pixels lower
                                                // than paint draws it. The result only sets armed
                                                // and does not score.
                                                if (this.enemies[j].phase == 0) {
                                                    switch (this.spiderState) {
                                                        case 0:
                                                        case 1:
                                                        case 2:
                                                        case 3:
                                                        case 4:
                                                        case 5:
                                                        case 6:
                                                        case 7:
                                                        case 10:
                                                            if (this.walkSprites[this.animFrame].collidesWith(this.frogImages[this.enemies[j].step], this.enemies[j].baseX, this.enemies[j].baseY + 40, false)) {
                                                                this.enemies[j].armed = true;
                                                            } else {
                                                                this.enemies[j].armed = false;
                                                            }
                                                            break;
                                                        case 8:
                                                        case 9:
                                                            if (this.swingSprites[this.animFrame].collidesWith(this.frogImages[this.enemies[j].step], this.enemies[j].baseX, this.enemies[j].baseY + 40, false)) {
                                                                this.enemies[j].armed = true;
                                                            } else {
                                                                this.enemies[j].armed = false;
                                                            }
                                                    }
                                                }
                                                break;
                                            case 1:
                                                switch (this.spiderState) {
                                                    case 0:
                                                    case 1:
                                                    case 2:
                                                    case 3:
                                                    case 4:
                                                    case 5:
                                                    case 6:
                                                    case 7:
                                                    case 10:
                                                        // Kinds 1 and 2 test the current walk or swing
                                                        // sprite rectangle against the enemy's path
                                                        // rectangle. A hit scores through onPlayerHit and
                                                        // marks the enemy inactive, so it cannot score again
                                                        // and its sprite is no longer drawn. A dying spider
                                                        // (state 11) is not tested.
                                                        if (this.enemies[j].active && rectsOverlap(this.walkSprites[this.animFrame].getX(), this.walkSprites[this.animFrame].getY(), this.walkSprites[this.animFrame].getWidth(), this.walkSprites[this.animFrame].getHeight(), this.enemies[j].pathX, this.enemies[j].pathY, this.enemies[j].width, this.enemies[j].height)) {
                                                            this.onPlayerHit();
                                                            this.enemies[j].active = false;
                                                        }
                                                        break;
                                                    case 8:
                                                    case 9:
                                                        if (this.enemies[j].active && rectsOverlap(this.swingSprites[this.animFrame].getX(), this.swingSprites[this.animFrame].getY(), this.swingSprites[this.animFrame].getWidth(), this.swingSprites[this.animFrame].getHeight(), this.enemies[j].pathX, this.enemies[j].pathY, this.enemies[j].width, this.enemies[j].height)) {
                                                            this.onPlayerHit();
                                                            this.enemies[j].active = false;
                                                        }
                                                }
                                                break;
                                            case 2:
                                                switch (this.spiderState) {
                                                    case 0:
                                                    case 1:
                                                    case 2:
                                                    case 3:
                                                    case 4:
                                                    case 5:
                                                    case 6:
                                                    case 7:
                                                    case 10:
                                                        if (this.enemies[j].active && rectsOverlap(this.walkSprites[this.animFrame].getX(), this.walkSprites[this.animFrame].getY(), this.walkSprites[this.animFrame].getWidth(), this.walkSprites[this.animFrame].getHeight(), this.enemies[j].pathX, this.enemies[j].pathY, this.enemies[j].width, this.enemies[j].height)) {
                                                            this.onPlayerHit();
                                                            this.enemies[j].active = false;
                                                        }
                                                        break;
                                                    case 8:
                                                    case 9:
                                                        if (this.enemies[j].active && rectsOverlap(this.swingSprites[this.animFrame].getX(), this.swingSprites[this.animFrame].getY(), this.swingSprites[this.animFrame].getWidth(), this.swingSprites[this.animFrame].getHeight(), this.enemies[j].pathX, this.enemies[j].pathY, this.enemies[j].width, this.enemies[j].height)) {
                                                            this.onPlayerHit();
                                                            this.enemies[j].active = false;
                                                        }
                                                }
                                                break;
                                        }
                                    }
                                }

                                // Walk frames advance every second tick and wrap at 3. Idle, fall
                                // and web states set animFrame themselves.
                                if (this.spiderState != 9 && this.spiderState != 10 && this.spiderState != 8) {
                                    if (this.frameCounter % 2 == 0) {
                                        ++this.animFrame;
                                    }

                                    if (this.animFrame >= WALK_FRAMES) {
                                        this.animFrame = 0;
                                    }
                                }
                                int pathLength;
                                int centre;
                                int edge;
                                int travelled;
                                switch (this.spiderState) {
                                    // The while loop body runs exactly once when moveSteps is
                                    // positive, adding moveSteps to the distance, and not at all
                                    // otherwise. The spider is then placed from the anchor, with
                                    // fixedSin(90 - angle) as the cosine; at angle 180 this gives
                                    // -16384, so x falls by the distance while y keeps its anchor
                                    // value.
                                    case 0:
                                        pathLength = 0;
                                        travelled = this.moveDistance;
                                        while (pathLength < this.moveSteps) {
                                            pathLength += this.moveSteps;
                                            this.moveDistance = travelled + pathLength;
                                            this.spiderX = this.anchorX + (this.moveDistance * fixedSin(90 - this.angle) >> 14);
                                            this.spiderY = this.anchorY + (this.moveDistance * fixedSin(this.angle) >> 14);
                                        }

                                        // Steps drop by one every third tick. A walk started with
                                        // jumpPower 6 therefore covers about 3 * (6 + 5 + 4 + 3 +
                                        // 2 + 1) = 63 pixels before going idle, depending on the
                                        // tick phase.
                                        if (this.frameCounter % 3 == 0) {
                                            --this.moveSteps;
                                        }

                                        if (this.moveSteps <= 0) {
                                            this.setSpiderState(10);
                                        }

                                        // Walking left on top: on a side-0 platform, the left
                                        // screen edge stops the spider at x 0 and it goes idle. On
                                        // a side-1 platform, passing its free end at originX
                                        // starts the climb down around it (state 7).
                                        if (this.platforms[this.slopeIndex].flipped == 0) {
                                            centre = this.spiderX + (SPIDER_WIDTH >> 1);
                                            edge = 0;
                                            if (centre < edge) {
                                                this.spiderX = 0;
                                                if (!this.onBottomSide) {
                                                    this.setSpiderState(10);
                                                }
                                            }
                                        } else if (this.platforms[this.slopeIndex].flipped == 1) {
                                            centre = this.spiderX + (SPIDER_WIDTH >> 1);
                                            edge = this.platforms[this.slopeIndex].originX;
                                            if (centre < edge && !this.onBottomSide) {
                                                this.setSpiderState(7);
                                            }
                                        }
                                        break;
                                    case 1:
                                        pathLength = 0;
                                        travelled = this.moveDistance;
                                        while (pathLength < this.moveSteps) {
                                            pathLength += this.moveSteps;
                                            this.moveDistance = travelled + pathLength;
                                            this.spiderX = this.anchorX + (this.moveDistance * fixedSin(90 - this.angle) >> 14);
                                            this.spiderY = this.anchorY + (this.moveDistance * fixedSin(this.angle) >> 14);
                                        }

                                        if (this.frameCounter % 3 == 0) {
                                            --this.moveSteps;
                                        }

                                        if (this.moveSteps <= 0) {
                                            this.setSpiderState(10);
                                        }

                                        // Walking left underneath mirrors case 0. The left edge
                                        // stops the spider, and on a side-1 platform passing
                                        // originX turns it up around the end (state 6), after
                                        // which it walks right on top.
                                        if (this.platforms[this.slopeIndex].flipped == 0) {
                                            centre = this.spiderX + (SPIDER_WIDTH >> 1);
                                            edge = 0;
                                            if (centre < edge) {
                                                this.spiderX = 0;
                                                if (this.onBottomSide) {
                                                    this.setSpiderState(10);
                                                }
                                            }
                                        } else if (this.platforms[this.slopeIndex].flipped == 1) {
                                            centre = this.spiderX + (SPIDER_WIDTH >> 1);
                                            edge = this.platforms[this.slopeIndex].originX;
                                            if (centre < edge && this.onBottomSide) {
                                                this.setSpiderState(6);
                                            }
                                        }
                                        break;
                                    case 2:
                                        pathLength = 0;
                                        travelled = this.moveDistance;
                                        while (pathLength < this.moveSteps) {
                                            pathLength += this.moveSteps;
                                            this.moveDistance = travelled + pathLength;
                                            this.spiderX = this.anchorX + (this.moveDistance * fixedSin(90 - this.angle) >> 14);
                                            this.spiderY = this.anchorY + (this.moveDistance * fixedSin(this.angle) >> 14);
                                        }

                                        if (this.frameCounter % 3 == 0) {
                                            --this.moveSteps;
                                        }

                                        if (this.moveSteps <= 0) {
                                            this.setSpiderState(10);
                                        }

                                        // Walking right on top: past a side-0 platform's free end
                                        // at originX + width, the spider climbs down (state 5) and
                                        // then walks left underneath. On a side-1 platform the
                                        // right screen edge stops it and it goes idle, clamped so
                                        // its centre sits at 240.
                                        if (this.platforms[this.slopeIndex].flipped == 0) {
                                            centre = this.spiderX + (SPIDER_WIDTH >> 1);
                                            edge = this.platforms[this.slopeIndex].originX + this.platforms[this.slopeIndex].width;
                                            if (centre > edge && !this.onBottomSide) {
                                                this.setSpiderState(5);
                                            }
                                        } else if (this.platforms[this.slopeIndex].flipped == 1 && this.spiderX + (SPIDER_WIDTH >> 1) > this.screenWidth) {
                                            this.spiderX = this.screenWidth - (SPIDER_WIDTH >> 1);
                                            if (!this.onBottomSide) {
                                                this.setSpiderState(10);
                                            }
                                        }
                                        break;
                                    case 3:
                                        pathLength = 0;
                                        travelled = this.moveDistance;
                                        while (pathLength < this.moveSteps) {
                                            pathLength += this.moveSteps;
                                            this.moveDistance = travelled + pathLength;
                                            this.spiderX = this.anchorX + (this.moveDistance * fixedSin(90 - this.angle) >> 14);
                                            this.spiderY = this.anchorY + (this.moveDistance * fixedSin(this.angle) >> 14);
                                        }

                                        if (this.frameCounter % 3 == 0) {
                                            --this.moveSteps;
                                        }

                                        if (this.moveSteps <= 0) {
                                            this.setSpiderState(10);
                                        }

                                        // Walking right underneath: past a side-0 platform's free
                                        // end, the spider climbs up (state 4) and then walks left
                                        // on top. On side 1 the right edge stops it as in case 2.
                                        if (this.platforms[this.slopeIndex].flipped == 0) {
                                            centre = this.spiderX + (SPIDER_WIDTH >> 1);
                                            edge = this.platforms[this.slopeIndex].originX + this.platforms[this.slopeIndex].width;
                                            if (centre > edge && this.onBottomSide) {
                                                this.setSpiderState(4);
                                            }
                                        } else if (this.platforms[this.slopeIndex].flipped == 1 && this.spiderX + (SPIDER_WIDTH >> 1) > this.screenWidth) {
                                            this.spiderX = this.screenWidth - (SPIDER_WIDTH >> 1);
                                            if (this.onBottomSide) {
                                                this.setSpiderState(10);
                                            }
                                        }
                                        break;
                                    // Climbs up at a steady 4 pixels per tick (angle 270) until
                                    // the spider's centre is above the platform's origin, then
                                    // walks on top: state 4 turns left (0) and state 6 turns right
                                    // (2).
                                    case 4:
                                    case 6:
                                        pathLength = 0;
                                        travelled = this.moveDistance;
                                        while (pathLength < this.moveSteps) {
                                            pathLength += this.moveSteps;
                                            this.moveDistance = travelled + pathLength;
                                            this.spiderX = this.anchorX + (this.moveDistance * fixedSin(90 - this.angle) >> 14);
                                            this.spiderY = this.anchorY + (this.moveDistance * fixedSin(this.angle) >> 14);
                                        }

                                        if (this.spiderState == 4) {
                                            centre = this.spiderY + (SPIDER_HEIGHT >> 1);
                                            edge = this.platforms[this.slopeIndex].originY;
                                            if (centre < edge) {
                                                this.setSpiderState(0);
                                            }
                                        } else if (this.spiderState == 6) {
                                            centre = this.spiderY + (SPIDER_HEIGHT >> 1);
                                            edge = this.platforms[this.slopeIndex].originY;
                                            if (centre < edge) {
                                                this.setSpiderState(2);
                                            }
                                        }
                                        break;
                                    // Climbs down at 4 pixels per tick until the centre passes the
                                    // platform's underside, then walks underneath: state 5 goes
                                    // left (1) and state 7 goes right (3).
                                    case 5:
                                    case 7:
                                        pathLength = 0;
                                        travelled = this.moveDistance;
                                        while (pathLength < this.moveSteps) {
                                            pathLength += this.moveSteps;
                                            this.moveDistance = travelled + pathLength;
                                            this.spiderX = this.anchorX + (this.moveDistance * fixedSin(90 - this.angle) >> 14);
                                            this.spiderY = this.anchorY + (this.moveDistance * fixedSin(this.angle) >> 14);
                                        }

                                        if (this.spiderState == 5) {
                                            centre = this.spiderY + (SPIDER_HEIGHT >> 1);
                                            edge = this.platforms[this.slopeIndex].originY + this.platforms[this.slopeIndex].height;
                                            if (centre > edge) {
                                                this.setSpiderState(1);
                                            }
                                        } else if (this.spiderState == 7) {
                                            centre = this.spiderY + (SPIDER_HEIGHT >> 1);
                                            edge = this.platforms[this.slopeIndex].originY + this.platforms[this.slopeIndex].height;
                                            if (centre > edge) {
                                                this.setSpiderState(3);
                                            }
                                        }
                                        break;
                                    // Three phases on the web. While the target is more than 3
                                    // pixels above, animFrame first eases to the centre frame 5
                                    // and then the spider climbs 4 a tick, going idle within 4 of
                                    // the target. While the target is more than 3 below, it
                                    // descends 4 a tick. Otherwise it swings, and only then is
                                    // webAttached set. For example, a drop depth of 40 is covered
                                    // in 10 ticks.
                                    case 8:
                                        if (this.webTargetY < this.anchorY && Math.abs(this.webTargetY - this.anchorY) > 3) {
                                            if (this.animFrame > 5) {
                                                --this.animFrame;
                                            } else if (this.animFrame < 5) {
                                                ++this.animFrame;
                                            } else {
                                                this.anchorY -= 4;
                                            }

                                            this.swingX = this.anchorX - this.animFrame * this.swingFactor;
                                            if (Math.abs(this.webTargetY - this.anchorY) < 4) {
                                                this.setSpiderState(10);
                                            }

                                            this.webAttached = false;
                                        } else if (this.webTargetY > this.anchorY && Math.abs(this.webTargetY - this.anchorY) > 3) {
                                            this.anchorY += 4;
                                            this.webAttached = false;
                                        } else {
                                            // The pendulum moves one frame every second tick and
                                            // reverses at the ends, so a full sweep from 0 to 10
                                            // and back takes 40 ticks.
                                            if (this.frameCounter % 2 == 0) {
                                                if (this.swingRight) {
                                                    --this.animFrame;
                                                } else {
                                                    ++this.animFrame;
                                                }
                                            }

                                            // Clamping at 10 and 0 keeps animFrame a valid index
                                            // into swingSprites and the WEB_OFFSET tables.
                                            if (this.animFrame >= SWING_FRAMES - 1) {
                                                this.animFrame = SWING_FRAMES - 1;
                                                this.swingRight = true;
                                            } else if (this.animFrame <= 0) {
                                                this.animFrame = 0;
                                                this.swingRight = false;
                                            }

                                            this.swingX = this.anchorX - this.animFrame * this.swingFactor;
                                            this.webAttached = true;
                                        }
                                        break;
                                    // Falls in a straight line along angle at 6 pixels a tick
                                    // without slowing. Each tick the spider's foot box is tested
                                    // against the top strip of every platform; a hit makes that
                                    // platform current and settles the spider idle on top of it.
                                    case 9:
                                        pathLength = 0;
                                        travelled = this.moveDistance;
                                        while (pathLength < this.moveSteps) {
                                            pathLength += this.moveSteps;
                                            this.moveDistance = travelled + pathLength;
                                            this.spiderX = this.anchorX + (this.moveDistance * fixedSin(90 - this.angle) >> 14);
                                            this.spiderY = this.anchorY + (this.moveDistance * fixedSin(this.angle) >> 14);
                                        }

                                        for (int slope = 0; slope < this.platforms.length; ++slope) {
                                            // The foot box is 41x10 pixels, starting 5 in and 45
                                            // down from the spider's corner. The strip is 2 pixels
                                            // tall at the platform's origin y, inset 10 on each
                                            // side of its image width. For example, a spider at x
                                            // 100 offers feet from x 105 to 146.
                                            if (rectsOverlap(this.spiderX + 5, this.spiderY + 45, SPIDER_WIDTH - 10, 10, this.platforms[slope].originX + 10, this.platforms[slope].originY, this.slopeSprites[this.platforms[slope].kind].getWidth() - 20, 2)) {
                                                this.slopeIndex = slope;
                                                this.midlet.vibrateLow();
                                                System.out.println("currentSlope:" + this.slopeIndex);
                                                this.actionPending = false;
                                                this.onBottomSide = false;
                                                this.setSpiderState(10);
                                            }

                                        }
                                        break;
                                    case 10:
                                        // Idle shows walk frame 0.
                                        this.animFrame = 0;
                                        break;
                                    // Dying lasts 41 ticks before the game-over screen. No
                                    // movement runs meanwhile, and no enemy contact is tested,
                                    // though the camera keeps updating.
                                    case 11:
                                        ++this.deathTimer;
                                        if (this.deathTimer > 40) {
                                            this.setState(4);
                                        }
                                        break;
                                }
                                

                                // Keeps both sprite sets on the spider each tick, so the collision
                                // tests in the next tick use current coordinates. On the web, the
                                // swing sprite follows swingX and anchorY instead.
                                if (this.animFrame >= 0) {
                                    if (this.animFrame < SWING_FRAMES) {
                                        if (this.spiderState == 8) {
                                            this.swingSprites[this.animFrame].setPosition(this.swingX, this.anchorY);
                                        } else {
                                            
                                            this.swingSprites[this.animFrame].setPosition(this.spiderX, this.spiderY);
                                        }
                                    }

                                    if (this.animFrame < WALK_FRAMES) {
                                        this.walkSprites[this.animFrame].setPosition(this.spiderX, this.spiderY);
                                    }
                                }
                                // On the web the spider's height is anchorY, so motion is judged
                                // from that value.
                                if (this.spiderState == 8) {
                                    if (Math.abs(this.lastY - this.anchorY) > 1) {
                                        this.isMoving = true;
                                    } else {
                                        this.isMoving = false;
                                    }

                                    this.lastY = this.anchorY;
                                } else {
                                    if (Math.abs(this.lastY - this.spiderY) > 1) {
                                        this.isMoving = true;
                                    } else {
                                        this.isMoving = false;
                                    }

                                    this.lastY = this.spiderY;
                                }

                                // Crossing level2Start generates level 2 and crossing level3Start
                                // generates level 3. Both bands are open at each end, so only
                                // spiderY values from start + 1 to start + 7 trigger them.
                                if (this.spiderState == 8) {
                                    // While hanging, the check still uses spiderY, which stays at
                                    // the height where the web was cast, not the current anchorY.
                                    if (this.spiderY > this.level2Start && this.spiderY < this.level2Start + 8) {
                                        System.out.println("levelS2");
                                        this.levelIndex = 2;
                                        this.generateLevel();
                                    } else if (this.spiderY > this.level3Start && this.spiderY < this.level3Start + 8) {
                                        System.out.println("levelS3");
                                        this.levelIndex = 3;
                                        this.generateLevel();
                                    }
                                } else if (this.spiderY > this.level2Start && this.spiderY < this.level2Start + 8) {
                                    System.out.println("level2");
                                    this.levelIndex = 2;
                                    this.generateLevel();
                                } else if (this.spiderY > this.level3Start && this.spiderY < this.level3Start + 8) {
                                    System.out.println("level3");
                                    this.levelIndex = 3;
                                    this.generateLevel();
                                }

                                // Leaving the screen sideways kills the spider. Fully off the left
                                // means spiderX + 51 < -3, i.e. spiderX below -54; off the right
                                // means spiderX above 245.
                                if (this.spiderX + SPIDER_WIDTH < -3 || this.spiderX > this.screenWidth + 5) {
                                    System.out.println("OUT OF SCREEN");
                                    this.setSpiderState(11);
                                }

                                ++this.hitTimer;
                                if (this.hitTimer > 8) {
                                    this.flicker = false;
                                }

                                // Above y 160 the camera stays at 0 and only the background
                                // scrolls. Below worldHeight - 160 it pins at 9680. In between it
                                // centres the spider and adds cameraShift.
                                if (this.spiderY < this.viewHeight >> 1) {
                                    this.cameraY = 0;
                                    this.bgScroll = this.spiderY % (this.screenHeight + 117);
                                } else if (this.spiderY > this.worldHeight - (this.viewHeight >> 1)) {
                                    this.cameraY = this.worldHeight - this.viewHeight;
                                } else {
                                    // Every levelCountdown-th tick the shift grows by cameraStep
                                    // while the spider is still, or shrinks while it moves, and
                                    // only while it is above 2. For example, at step 1 every 4
                                    // ticks, a spider idle at y 1000 starts with cameraY 840; it
                                    // dies once the shift passes 192, after about 193 * 4 = 772
                                    // ticks, roughly 39 seconds.
                                    if (this.frameCounter % this.levelCountdown == 0) {
                                        if (!this.isMoving) {
                                            this.cameraShift += this.cameraStep;
                                        } else if (this.cameraShift > 2) {
                                            this.cameraShift -= this.cameraStep;
                                        }
                                    }

                                    if (this.spiderState == 8) {
                                        this.cameraY = this.anchorY - (this.viewHeight >> 1) + this.cameraShift;
                                        this.bgScroll = this.anchorY % (this.screenHeight + 117);
                                    } else {
                                        this.cameraY = this.spiderY - (this.viewHeight >> 1) + this.cameraShift;
                                        this.bgScroll = this.spiderY % (this.screenHeight + 117);
                                    }
                                }

                                // The background track starts once the camera's top is within 80
                                // pixels of the spider's height. Outside the web state that means
                                // cameraShift between 81 and 239, so it plays as the camera closes
                                // in. It is created once and restarted whenever it is found not
                                // playing.
                                if (Math.abs(this.cameraY - this.spiderY) < 80 && this.cameraY > 0 && this.menu.soundOn) {
                                    try {
                                        if (this.ambientPlayer == null) {
                                            this.ambientPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/res/sounds/5_51.mp3"), "audio/mpeg");
                                        }

                                        if (this.ambientPlayer.getState() != Player.STARTED) {
                                            this.ambientPlayer.realize();
                                            this.ambientPlayer.prefetch();
                                            this.ambientPlayer.start();
                                        }
                                    } catch (Exception e) {
                                    }
                                }

                                // The camera kills the spider once the view's top passes below it:
                                // by the spider's height of 32 normally, or by 52 on the web,
                                // where anchorY is the hanging height.
                                if (this.spiderState == 8) {
                                    if (this.cameraY > this.anchorY + (SPIDER_HEIGHT + 20)) {
                                        System.out.println("CAM KILLED I");
                                        this.setSpiderState(11);
                                    }
                                } else if (this.cameraY > this.spiderY + SPIDER_HEIGHT) {
                                    System.out.println("CAM KILLED II");
                                    this.setSpiderState(11);
                                }
                                break;
                            }
                        // Game-over ticks only count frames. paint uses the count to time the
                        // score animation, and the input handlers use it to unlock the buttons.
                        case 4:
                            ++this.gameOverFrames;
                    }

                    // A repaint is requested on every portrait tick, in every screen state.
                    this.repaint();

                    this.frameTime = System.currentTimeMillis() - this.frameStart;
                    if (this.frameTime < 50L) {
                        Thread.sleep(50L - this.frameTime);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Enters a spider state. It records the old state, sets up the anchor, angle and step count
     * that run's movement code needs, and re-places both sprites. The web state derives swingX
     * from animFrame, so the web-drop paths set the frame first with setFrameFromSide or
     * setFrameFromAngle.
     */
    private void setSpiderState(int state) {
        this.previousState = this.spiderState;
        this.spiderState = state;
        switch (this.spiderState) {
            case 0:
            case 1:
                if (this.spiderState == 0) {
                    System.out.println("walk_LTOP");
                    this.onBottomSide = false;
                } else {
                    System.out.println("walk_LBOT");
                    this.onBottomSide = true;
                }

                // Walks restart from the current position, with the step count taken from
                // jumpPower. 180 degrees moves left with no vertical change; 0 moves right.
                this.moveDistance = 0;
                this.moveSteps = this.jumpPower;
                this.angle = 180;
                this.anchorX = this.spiderX;
                this.anchorY = this.spiderY;
                break;
            case 2:
            case 3:
                if (this.spiderState == 2) {
                    System.out.println("walk_RTOP");
                    this.onBottomSide = false;
                } else {
                    System.out.println("walk_RBOT");
                    this.onBottomSide = true;
                }

                this.moveDistance = 0;
                this.moveSteps = this.jumpPower;
                this.angle = 0;
                this.anchorX = this.spiderX;
                this.anchorY = this.spiderY;
                break;
            case 4:
            case 6:
                if (this.spiderState == 4) {
                    System.out.println("Wall_LUP");
                } else {
                    System.out.println("Wall_RUP");
                }

                // Climbs around an end move a constant 4 pixels a tick. They end when the spider
                // reaches the platform's edge, not when a step count runs out.
                this.moveDistance = 0;
                this.moveSteps = 4;
                this.angle = 270;
                this.anchorX = this.spiderX;
                this.anchorY = this.spiderY;
                break;
            case 5:
            case 7:
                if (this.spiderState == 5) {
                    System.out.println("wall_LDOWN");
                } else {
                    System.out.println("wall_RDOWN");
                }

                this.moveDistance = 0;
                this.moveSteps = 4;
                this.angle = 90;
                this.anchorX = this.spiderX;
                this.anchorY = this.spiderY;
                break;
            case 8:
                this.moveDistance = 0;
                this.moveSteps = 4;
                // The web's top point is the spider's centre. On a side-0 platform it shifts 10
                // pixels back when the spider's right edge is within 40 of the free end; on side 1
                // it shifts 10 the other way when spiderX is within 30 of originX.
                if (this.platforms[this.slopeIndex].flipped == 0) {
                    if (this.spiderX + SPIDER_WIDTH >= this.platforms[this.slopeIndex].originX + this.platforms[this.slopeIndex].width - 40) {
                        this.webAnchorX = this.spiderX + (SPIDER_WIDTH >> 1) - 10;
                    } else {
                        this.webAnchorX = this.spiderX + (SPIDER_WIDTH >> 1);
                    }
                } else if (this.platforms[this.slopeIndex].flipped == 1) {
                    if (this.spiderX < this.platforms[this.slopeIndex].originX + 30) {
                        this.webAnchorX = this.spiderX + (SPIDER_WIDTH >> 1) + 10;
                    } else {
                        this.webAnchorX = this.spiderX + (SPIDER_WIDTH >> 1);
                    }
                }

                this.webAnchorY = this.platforms[this.slopeIndex].originY + ((this.platforms[this.slopeIndex].height >> 1) - 2);
                // Drop depth is clamped to 20..40 pixels, so a 100-pixel drag still gives 40 and a
                // tap gives 20. Keypad actions always pass 40.
                if (this.swingPower > 40) {
                    this.swingPower = 40;
                }

                if (this.swingPower < 20) {
                    this.swingPower = 20;
                }

                this.webTargetY = this.spiderY + this.swingPower;
                // Frame 0 of the swing sprite sits 65 pixels right of the spider, so swingX =
                // spiderX + 65 - animFrame * 12. With frame 5, the sprite sits 5 pixels right of
                // where the spider stood.
                this.anchorX = this.spiderX + 65;
                this.anchorY = this.spiderY;
                this.swingX = this.anchorX - this.animFrame * this.swingFactor;
                break;
            case 9:
                System.out.println("FALL");
                this.moveDistance = 0;
                this.moveSteps = 6;
                // Leaving the web starts the fall from the swing sprite's position. From any other
                // state it starts from anchorX, the start point of the last move.
                if (this.previousState == 8) {
                    this.spiderX = this.swingX;
                } else {
                    this.spiderX = this.anchorX;
                }

                this.spiderY = this.anchorY;
                this.anchorX = this.spiderX;
                this.anchorY = this.spiderY;
                break;
            case 10:
                System.out.println("IDLE");
                this.moveDistance = 0;
                this.moveSteps = 4;
                this.animFrame = 0;
                // On top of a platform, idle snaps the spider 16 pixels above the platform's
                // origin y, or 26 for kind 3. Underneath, it stays where it is.
                if (!this.onBottomSide) {
                    this.anchorX = this.spiderX;
                    if (this.platforms[this.slopeIndex].kind == 3) {
                        this.anchorY = this.platforms[this.slopeIndex].originY - ((SPIDER_HEIGHT >> 1) + 10);
                    } else {
                        this.anchorY = this.platforms[this.slopeIndex].originY - (SPIDER_HEIGHT >> 1);
                    }

                    this.spiderY = this.anchorY;
                } else {
                    this.anchorX = this.spiderX;
                    this.anchorY = this.spiderY;
                }

                this.jumpStarted = false;
                this.jumpHeld = false;
                break;
            case 11:
                this.midlet.vibrate();
                break;
        }

        // This repeats the positioning at the end of a run tick, so a state entered from an input
        // callback is drawn and collided at its new place right away.
        if (this.animFrame >= 0) {
            if (this.animFrame < SWING_FRAMES) {
                if (this.spiderState == 8) {
                    this.swingSprites[this.animFrame].setPosition(this.swingX, this.anchorY);
                } else {
                    this.swingSprites[this.animFrame].setPosition(this.spiderX, this.spiderY);
                }
            }

            if (this.animFrame < WALK_FRAMES) {
                this.walkSprites[this.animFrame].setPosition(this.spiderX, this.spiderY);
            }
        }

    }

    /**
     * Picks the starting swing frame for a keypad web drop: 0 gives the last frame 10, 1 gives the
     * centre frame 5, and anything else gives frame 0. Left uses 0, down uses 1 and right uses 2.
     */
    private void setFrameFromSide(int side) {
        if (side == 0) {
            this.animFrame = SWING_FRAMES - 1;
        } else if (side == 1) {
            this.animFrame = 5;
        } else {
            this.animFrame = 0;
        }

    }

    /**
     * Maps a downward drag angle to a starting swing frame. A drag down and to the right (under
     * 90) picks frames toward 0, the rightmost sprite position, and a drag down and to the left
     * picks frames toward 10; for example, 30..49 gives 0, 85..94 gives 5 and 130..149 gives 10.
     * Angles outside 30..149 leave animFrame unchanged.
     */
    private void setFrameFromAngle() {
        if (this.swingAngle >= 30 && this.swingAngle < 50) {
            this.animFrame = 0;
        } else if (this.swingAngle >= 50 && this.swingAngle < 60) {
            this.animFrame = 1;
        } else if (this.swingAngle >= 60 && this.swingAngle < 70) {
            this.animFrame = 2;
        } else if (this.swingAngle >= 70 && this.swingAngle < 80) {
            this.animFrame = 3;
        } else if (this.swingAngle >= 80 && this.swingAngle < 85) {
            this.animFrame = 4;
        } else if (this.swingAngle >= 85 && this.swingAngle < 95) {
            this.animFrame = 5;
        } else if (this.swingAngle >= 95 && this.swingAngle < 100) {
            this.animFrame = 6;
        } else if (this.swingAngle >= 100 && this.swingAngle < 110) {
            this.animFrame = 7;
        } else if (this.swingAngle >= 110 && this.swingAngle < 120) {
            this.animFrame = 8;
        } else if (this.swingAngle >= 120 && this.swingAngle < 130) {
            this.animFrame = 9;
        } else if (this.swingAngle >= 130 && this.swingAngle < 150) {
            this.animFrame = SWING_FRAMES - 1;
        }

    }

    /**
     * Sets angle to the direction from the web's top point to the spider's end of the line in the
     * current swing frame, so the fall that follows continues outward along the line. For example,
     * a spider hanging straight below the anchor gives 90 and falls straight down.
     */
    private void aimWeb() {
        this.angle = angleBetween(this.webAnchorX, this.webAnchorY, this.anchorX - this.animFrame * this.swingFactor + WEB_OFFSET_X[this.animFrame], this.anchorY + this.animFrame + WEB_OFFSET_Y[this.animFrame]);
    }

    /**
     * Carries out the keypad action in pendingAction at fixed strength (drop depth 40, walk power
     * 6). 0 and 1 walk left or right from idle, or drop a web when armed; 2 sends a hanging spider
     * back up; 3 drops a web when armed; 4 cuts the web mid-swing.
     */
    private void applyPlayerAction() {

        this.swingPower = 40;
        this.jumpPower = 6;
        switch (this.pendingAction) {
            case 0:
                // From idle, an armed press casts a web starting at frame 10; otherwise the spider
                // walks left on whichever side of the platform it is on. Both platform sides lead
                // to the same walk states.
                if (this.spiderState == 10) {//spiker idle state
                    if (this.actionPending) {
                        if (this.spiderState != 8 && this.spiderState != 9 && this.spiderState != 11 && this.spiderState != 4 && this.spiderState != 5 && this.spiderState != 6 && this.spiderState != 7) {
                            if (this.onBottomSide) {
                                this.setFrameFromSide(0);
                                this.setSpiderState(8);
                            } else if (!this.onBottomSide) {
                                // On top, a web can be cast only near the free end: with spiderX
                                // more than originX + width - 50 on a side-0 platform, or with the
                                // spider's right edge left of originX + 50 on side 1. Underneath,
                                // it can be cast anywhere.
                                if (this.platforms[this.slopeIndex].flipped == 0) {
                                    if (this.spiderX > this.platforms[this.slopeIndex].originX + this.platforms[this.slopeIndex].width - 50) {
                                        this.setFrameFromSide(0);
                                        this.setSpiderState(8);
                                    }
                                } else if (this.platforms[this.slopeIndex].flipped == 1 && this.spiderX + SPIDER_WIDTH < this.platforms[this.slopeIndex].originX + 50) {
                                    this.setFrameFromSide(0);
                                    this.setSpiderState(8);
                                }
                            }
                        }
                    } else if (this.platforms[this.slopeIndex].flipped == 0) {
                        if (this.onBottomSide) {
                            this.setSpiderState(1);
                        } else if (!this.onBottomSide) {
                            this.setSpiderState(0);
                        }
                    } else if (this.platforms[this.slopeIndex].flipped == 1) {
                        if (this.onBottomSide) {
                            this.setSpiderState(1);
                        } else if (!this.onBottomSide) {
                            this.setSpiderState(0);
                        }
                    }
                } else if (this.actionPending && this.spiderState != 8 && this.spiderState != 9 && this.spiderState != 11 && this.spiderState != 4 && this.spiderState != 5 && this.spiderState != 6 && this.spiderState != 7) {
                    if (this.onBottomSide) {
                        this.setFrameFromSide(0);
                        this.setSpiderState(8);
                    } else if (!this.onBottomSide) {
                        if (this.platforms[this.slopeIndex].flipped == 0) {
                            if (this.spiderX > this.platforms[this.slopeIndex].originX + this.platforms[this.slopeIndex].width - 50) {
                                this.setFrameFromSide(0);
                                this.setSpiderState(8);
                            }
                        } else if (this.platforms[this.slopeIndex].flipped == 1 && this.spiderX + SPIDER_WIDTH < this.platforms[this.slopeIndex].originX + 50) {
                            this.setFrameFromSide(0);
                            this.setSpiderState(8);
                        }
                    }
                }

                // Every left press disarms, whether or not a web was cast.
                this.actionPending = false;
                break;
            // Same as case 0, with right walks (states 2 and 3) and swing frame 0.
            case 1:
                if (this.spiderState == 10) {
                    if (this.actionPending) {
                        if (this.spiderState != 8 && this.spiderState != 9 && this.spiderState != 11 && this.spiderState != 4 && this.spiderState != 5 && this.spiderState != 6 && this.spiderState != 7) {
                            if (this.onBottomSide) {
                                this.setFrameFromSide(2);
                                this.setSpiderState(8);
                            } else if (!this.onBottomSide) {
                                if (this.platforms[this.slopeIndex].flipped == 0) {
                                    if (this.spiderX > this.platforms[this.slopeIndex].originX + this.platforms[this.slopeIndex].width - 50) {
                                        this.setFrameFromSide(2);
                                        this.setSpiderState(8);
                                    }
                                } else if (this.platforms[this.slopeIndex].flipped == 1 && this.spiderX + SPIDER_WIDTH < this.platforms[this.slopeIndex].originX + 50) {
                                    this.setFrameFromSide(2);
                                    this.setSpiderState(8);
                                }
                            }
                        }
                    } else if (this.platforms[this.slopeIndex].flipped == 0) {
                        if (this.onBottomSide) {
                            this.setSpiderState(3);
                        } else if (!this.onBottomSide) {
                            this.setSpiderState(2);
                        }
                    } else if (this.platforms[this.slopeIndex].flipped == 1) {
                        if (this.onBottomSide) {
                            this.setSpiderState(3);
                        } else if (!this.onBottomSide) {
                            this.setSpiderState(2);
                        }
                    }
                } else if (this.actionPending && this.spiderState != 8 && this.spiderState != 9 && this.spiderState != 11 && this.spiderState != 4 && this.spiderState != 5 && this.spiderState != 6 && this.spiderState != 7) {
                    if (this.onBottomSide) {
                        this.setFrameFromSide(2);
                        this.setSpiderState(8);
                    } else if (!this.onBottomSide) {
                        if (this.platforms[this.slopeIndex].flipped == 0) {
                            if (this.spiderX > this.platforms[this.slopeIndex].originX + this.platforms[this.slopeIndex].width - 50) {
                                this.setFrameFromSide(2);
                                this.setSpiderState(8);
                            }
                        } else if (this.platforms[this.slopeIndex].flipped == 1 && this.spiderX + SPIDER_WIDTH < this.platforms[this.slopeIndex].originX + 50) {
                            this.setFrameFromSide(2);
                            this.setSpiderState(8);
                        }
                    }
                }

                this.actionPending = false;
                break;
            // spiderY does not change while hanging, so targeting it makes run climb back to the
            // height where the web was cast and then go idle.
            case 2:
                if (this.spiderState == 8) {
                    this.webTargetY = this.spiderY;
                }
                break;
            // Down casts a web with the centre frame 5 only when armed. The flag is cleared
            // afterwards, and run's toggle then sets it again.
            case 3:
                if (this.spiderState != 8 && this.spiderState != 9 && this.spiderState != 11 && this.spiderState != 4 && this.spiderState != 5 && this.spiderState != 6 && this.spiderState != 7 && this.actionPending) {
                    if (this.onBottomSide) {
                        this.setFrameFromSide(1);
                        this.setSpiderState(8);
                    } else if (!this.onBottomSide) {
                        if (this.platforms[this.slopeIndex].flipped == 0) {
                            if (this.spiderX > this.platforms[this.slopeIndex].originX + this.platforms[this.slopeIndex].width - 50) {
                                this.setFrameFromSide(1);
                                this.setSpiderState(8);
                            }
                        } else if (this.platforms[this.slopeIndex].flipped == 1 && this.spiderX + SPIDER_WIDTH < this.platforms[this.slopeIndex].originX + 50) {
                            this.setFrameFromSide(1);
                            this.setSpiderState(8);
                        }
                    }
                }

                this.actionPending = false;
                break;
            case 4:
                // Cutting is ignored while the spider is still moving to its target height,
                // because webAttached is false then.
                if (this.spiderState == 8 && this.webAttached) {  //FALLING STATE  spider web
                    System.out.println("cut SPider Web");
                    this.aimWeb();
                    this.setSpiderState(9);
                }
        }

    }

    /**
     * Transforms are the Sprite TRANS_ constants; for example 2 is TRANS_MIRROR. They are set only
     * for this draw and reset to 0, because the same sprite objects are shared with the collision
     * tests and other states.
     * Resetting a transform moves the sprite to keep its reference pixel in place, so the walk frame
     * is put back at the spider's position afterwards.
     */
    private void paintSpider(Graphics g) {
        switch (this.spiderState) {
            // Walking left: on top the sprite uses TRANS_MIRROR (2), and underneath TRANS_ROT180
            // (3).
            case 0:
            case 1:
                if (this.animFrame >= 0) {
                    if (this.spiderState == 0) {
                        this.walkSprites[this.animFrame].setTransform(2);
                        this.walkSprites[this.animFrame].setPosition(this.spiderX, this.spiderY);
                        this.walkSprites[this.animFrame].paint(g);
                        this.walkSprites[this.animFrame].setTransform(0);
                    } else if (this.spiderState == 1) {
                        this.walkSprites[this.animFrame].setTransform(3);
                        this.walkSprites[this.animFrame].setPosition(this.spiderX, this.spiderY);
                        this.walkSprites[this.animFrame].paint(g);
                        this.walkSprites[this.animFrame].setTransform(0);
                    }
                }
                break;
            // Walking right: on top the sprite is unflipped, and underneath it uses
            // TRANS_MIRROR_ROT180 (1).
            case 2:
            case 3:
                if (this.animFrame >= 0) {
                    if (this.spiderState == 2) {
                        this.walkSprites[this.animFrame].setTransform(0);
                        this.walkSprites[this.animFrame].setPosition(this.spiderX, this.spiderY);
                        this.walkSprites[this.animFrame].paint(g);
                        this.walkSprites[this.animFrame].setTransform(0);
                    } else if (this.spiderState == 3) {
                        this.walkSprites[this.animFrame].setTransform(1);
                        this.walkSprites[this.animFrame].setPosition(this.spiderX, this.spiderY);
                        this.walkSprites[this.animFrame].paint(g);
                        this.walkSprites[this.animFrame].setTransform(0);
                    }
                }
                break;
            // Climbing up: state 4 uses TRANS_MIRROR_ROT90 (7) and state 6 uses TRANS_ROT270 (6).
            // Both are drawn 15 pixels higher, and state 6 also 10 pixels further right.
            case 4:
            case 6:
                if (this.spiderState == 4) {
                    this.walkSprites[this.animFrame].setTransform(7);
                    this.walkSprites[this.animFrame].setPosition(this.spiderX, this.spiderY - 15);
                    if (this.animFrame >= 0) {
                        this.walkSprites[this.animFrame].paint(g);
                    }

                    this.walkSprites[this.animFrame].setTransform(0);
                } else if (this.spiderState == 6) {
                    this.walkSprites[this.animFrame].setTransform(6);
                    this.walkSprites[this.animFrame].setPosition(this.spiderX + 10, this.spiderY - 15);
                    if (this.animFrame >= 0) {
                        this.walkSprites[this.animFrame].paint(g);
                    }

                    this.walkSprites[this.animFrame].setTransform(0);
                }
                break;
            // Climbing down: state 5 uses TRANS_ROT90 (5) and state 7 uses TRANS_MIRROR_ROT270
            // (4). Both are drawn 10 pixels higher, and state 7 also 10 further right.
            case 5:
            case 7:
                if (this.animFrame >= 0) {
                    if (this.spiderState == 5) {
                        this.walkSprites[this.animFrame].setTransform(5);
                        this.walkSprites[this.animFrame].setPosition(this.spiderX, this.spiderY - 10);
                        this.walkSprites[this.animFrame].paint(g);
                        this.walkSprites[this.animFrame].setTransform(0);
                    } else if (this.spiderState == 7) {
                        this.walkSprites[this.animFrame].setTransform(4);
                        this.walkSprites[this.animFrame].setPosition(this.spiderX + 10, this.spiderY - 10);
                        this.walkSprites[this.animFrame].paint(g);
                        this.walkSprites[this.animFrame].setTransform(0);
                    }
                }
                break;
            // Web and fall states paint the swing frame where run or setSpiderState last placed
            // it.
            case 8:
                if (this.animFrame >= 0) {
                    this.swingSprites[this.animFrame].paint(g);
                }
                break;
            case 9:
                if (this.animFrame >= 0) {
                    this.swingSprites[this.animFrame].paint(g);
                }
                break;
            // Idle orientation depends on the platform side and the spider's side. Underneath it
            // uses TRANS_MIRROR_ROT180 on side 0 or TRANS_ROT180 on side 1; on top it uses no
            // transform on side 0 or TRANS_MIRROR on side 1.
            case 10:
                if (this.onBottomSide) {
                    if (this.platforms[this.slopeIndex].flipped == 0) {
                        if (this.animFrame >= 0) {
                            this.walkSprites[this.animFrame].setTransform(1);
                            this.walkSprites[this.animFrame].setPosition(this.spiderX, this.spiderY);
                            this.walkSprites[this.animFrame].paint(g);
                            this.walkSprites[this.animFrame].setTransform(0);
                        }
                    } else if (this.platforms[this.slopeIndex].flipped == 1 && this.animFrame >= 0) {
                        this.walkSprites[this.animFrame].setTransform(3);
                        this.walkSprites[this.animFrame].setPosition(this.spiderX, this.spiderY);
                        this.walkSprites[this.animFrame].paint(g);
                        this.walkSprites[this.animFrame].setTransform(0);
                    }
                } else if (!this.onBottomSide) {
                    if (this.platforms[this.slopeIndex].flipped == 0) {
                        if (this.animFrame >= 0) {
                            this.walkSprites[this.animFrame].setTransform(0);
                            this.walkSprites[this.animFrame].setPosition(this.spiderX, this.spiderY);
                            this.walkSprites[this.animFrame].paint(g);
                            this.walkSprites[this.animFrame].setTransform(0);
                        }
                    } else if (this.platforms[this.slopeIndex].flipped == 1 && this.animFrame >= 0) {
                        this.walkSprites[this.animFrame].setTransform(2);
                        this.walkSprites[this.animFrame].setPosition(this.spiderX, this.spiderY);
                        this.walkSprites[this.animFrame].paint(g);
                        this.walkSprites[this.animFrame].setTransform(0);
                    }
                }
        }

        if (this.animFrame >= 0 && this.animFrame < WALK_FRAMES) {
            this.walkSprites[this.animFrame].setPosition(this.spiderX, this.spiderY);
        }
    }

    /**
     * Draws a complete frame for the current screen state on a black 240x320 background. The play
     * world is drawn in world coordinates shifted by cameraY, and the score and home button in
     * screen coordinates.
     */
    public final void paint(Graphics g) {
        // Any canvas width other than 240 gets a white screen with a wrapped notice instead; run
        // advances nothing meanwhile.
        if (this.getWidth() != 240) {
            g.setColor(16777215);
            g.fillRect(0, 0, 320, 320);
            g.setColor(0);
            g.setFont(TextDrawer.largeFont);
            TextDrawer.drawWrapped("Landscape view is not supported. Please switch back to Portrait view.", g, 10, (this.getHeight() >> 1) - 25, this.getWidth() - 20, 3);
        } else {
            g.setColor(0);
            g.fillRect(0, 0, this.screenWidth, this.screenHeight);
            switch (this.state) {
                case 0:
                    try {
                        MenuScreen screen = this.menu;
                        g.setFont(screen.font);
                        // Exceptions while drawing the menu are swallowed, so a missing image only
                        // ends menu drawing for that frame.
                        switch (screen.state) {
                            case 0:
                                if (screen.game.frameCounter < 40) {
                                    g.setColor(16777215);
                                    g.fillRect(0, 0, screen.width, screen.height);
                                    g.drawImage(screen.menuLogo, screen.width >> 1, screen.height >> 1, Graphics.HCENTER | Graphics.VCENTER);
                                } else {
                                    g.drawImage(screen.menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
                                }
                                break;
                            case 1:
                                // Anchor 20 is Graphics.TOP | Graphics.LEFT (16 + 4).
                                g.drawImage(screen.menuBackground, 0, 0, 20);
                                g.drawImage(screen.webImage, 0, 0, 20);
                                if (screen.extendedMenu) {
                                    screen.continueButton.paint(g);
                                }

                                screen.playButton.paint(g);
                                screen.optionButton.paint(g);
                                screen.helpButton.paint(g);
                                screen.aboutButton.paint(g);
                                screen.exitButton.paint(g);
                                // A spider image marks the selected entry, placed just left of its
                                // button and 5 pixels above its top. Selection 0 is marked only
                                // while Continue is shown.
                                switch (screen.selection) {
                                    case 0:
                                        if (screen.extendedMenu) {
                                            g.drawImage(screen.spiderImage, screen.continueButton.left - screen.spiderImage.getWidth(), screen.continueButton.top - 5, 20);
                                        }
                                        break;
                                    case 1:
                                        g.drawImage(screen.spiderImage, screen.playButton.left - screen.spiderImage.getWidth(), screen.playButton.top - 5, 20);
                                        break;
                                    case 2:
                                        g.drawImage(screen.spiderImage, screen.optionButton.left - screen.spiderImage.getWidth(), screen.optionButton.top - 5, 20);
                                        break;
                                    case 3:
                                        g.drawImage(screen.spiderImage, screen.helpButton.left - screen.spiderImage.getWidth(), screen.helpButton.top - 5, 20);
                                        break;
                                    case 4:
                                        g.drawImage(screen.spiderImage, screen.aboutButton.left - screen.spiderImage.getWidth(), screen.aboutButton.top - 5, 20);
                                        break;
                                    case 5:
                                        g.drawImage(screen.spiderImage, screen.exitButton.left - screen.spiderImage.getWidth(), screen.exitButton.top - 5, 20);
                                }
                                break;
                            case 3:
                                g.drawImage(screen.menuBackground, 0, 0, 20);
                                g.drawImage(screen.optionImage, 120 - (screen.optionImage.getWidth() >> 1), 68, 20);
                                g.drawImage(screen.gameLogo, 0, screen.height - screen.gameLogo.getHeight(), 20);
                                g.drawImage(screen.webImage, 0, 0, 20);
                                if (screen.soundOn) {
                                    screen.soundOnButton.paint(g);
                                } else {
                                    screen.soundOffButton.paint(g);
                                }

                                if (screen.vibrateOn) {
                                    screen.vibrateOnButton.paint(g);
                                } else {
                                    screen.vibrateOffButton.paint(g);
                                }

                                // Cursor 0 marks the sound row and 1 marks the vibration row. The
                                // marker's x comes from the off button and its y from the on
                                // button, whichever of the pair is showing.
                                if (screen.optionCursor == 0) {
                                    g.drawImage(screen.spiderImage, screen.soundOffButton.left - screen.spiderImage.getWidth(), screen.soundOnButton.top - 5, 20);
                                } else {
                                    g.drawImage(screen.spiderImage, screen.vibrateOffButton.left - screen.spiderImage.getWidth(), screen.vibrateOnButton.top - 5, 20);
                                }

                                screen.backButton.paint(g);
                                break;
                            case 4:
                                g.drawImage(screen.menuBackground, 0, 0, 20);
                                g.drawImage(screen.helpImage, 120 - (screen.helpImage.getWidth() >> 1), 30, 20);
                                g.setFont(TextDrawer.smallFont);
                                g.setColor(0);
                                // The help text is clipped to the panel, starting 8 pixels below
                                // its top. The clip is reset to the whole screen before the back
                                // button is drawn.
                                g.setClip(screen.helpPanel.left, screen.helpPanel.top + 8, screen.helpPanel.width, screen.helpPanel.height);
                                TextDrawer.drawWrapped(screen.helpPanel.label, g, screen.helpPanel.left, screen.helpPanel.top + 8, screen.helpPanel.width, 20);
                                g.setClip(0, 0, screen.width, screen.height);
                                screen.backButton.paint(g);
                                break;
                            case 5:
                                g.drawImage(screen.menuBackground, 0, 0, 20);
                                g.drawImage(screen.aboutLogo, 120 - (screen.aboutLogo.getWidth() >> 1), 40, 20);
                                g.drawImage(screen.webImage, 0, 0, 20);
                                g.drawImage(screen.gameLogo, 0, screen.height - screen.gameLogo.getHeight(), 20);
                                screen.backButton.paint(g);
                                break;
                            case 8:
                                g.drawImage(screen.menuBackground, 0, 0, 20);
                                g.drawImage(screen.gameLogo, 0, screen.height - screen.gameLogo.getHeight(), 20);
                                screen.backButton.paint(g);
                        }
                    } catch (Exception e) {
                    }
                    break;
                case 1:
                case 5:
                    // Three copies of the background, stacked 437 pixels apart and shifted up by
                    // bgScroll.
                    g.drawImage(this.bgImage, 0, 0 - this.bgScroll, 20);
                    g.drawImage(this.bgImage, 0, this.screenHeight + 117 - this.bgScroll, 20);
                    g.drawImage(this.bgImage, 0, 2 * (this.screenHeight + 117) - this.bgScroll, 20);
                    // State 5 draws only the background and the prompt; state 1 adds the world,
                    // the score and the home button.
                    if (this.state != 5) {
                        // From here on, drawing is in world coordinates: y is shifted up by
                        // cameraY until the translate back below.
                        g.translate(0, -this.cameraY);
                        g.setColor(90, 90, 90);
                        // The web is two lines one pixel apart, from its top point on the platform
                        // to the spider's end in the current swing frame.
                        if (this.spiderState == 8) {
                            g.drawLine(this.webAnchorX, this.webAnchorY, this.swingX + WEB_OFFSET_X[this.animFrame] - 1, this.anchorY + WEB_OFFSET_Y[this.animFrame]);
                            g.drawLine(this.webAnchorX, this.webAnchorY, this.swingX + WEB_OFFSET_X[this.animFrame], this.anchorY + WEB_OFFSET_Y[this.animFrame]);
                        }

                        int i;
                        for (i = 0; i < this.platforms.length; ++i) {
                            // Only platforms from 150 above the view's top to 480 below it are
                            // drawn, the same window the enemy collision test uses.
                            if (this.platforms[i].originY > this.cameraY - 150 && this.platforms[i].originY < this.cameraY + 2 * this.screenWidth) {
                                if (this.platforms[i].flipped == 0) {
                                    this.slopeSprites[this.platforms[i].kind].setTransform(0);
                                    this.slopeSprites[this.platforms[i].kind].setPosition(this.platforms[i].originX, this.platforms[i].originY);
                                    this.slopeSprites[this.platforms[i].kind].paint(g);
                                    this.slopeSprites[this.platforms[i].kind].setTransform(0);
                                } else if (this.platforms[i].flipped == 1) {
                                    this.slopeSprites[this.platforms[i].kind].setTransform(2);
                                    this.slopeSprites[this.platforms[i].kind].setPosition(this.platforms[i].originX, this.platforms[i].originY);
                                    this.slopeSprites[this.platforms[i].kind].paint(g);
                                    this.slopeSprites[this.platforms[i].kind].setTransform(0);
                                }
                            }
                        }

                        // Kind 0 is drawn from its image at (baseX, baseY). Kind 1 gets a strand
                        // at the nearer screen edge, mirrored on the right, and its sprite only
                        // while active. Kind 2 is drawn mirrored unless reversed. Each transform
                        // is reset after use because the sprites are shared between enemies.
                        for (i = 0; i < this.enemies.length; ++i) {
                            if (this.enemies[i].initialY > this.cameraY - 150 && this.enemies[i].initialY < this.cameraY + 2 * this.screenWidth) {
                                switch (this.enemies[i].kind) {
                                    case 0:
                                        if (this.enemies[i].active) {
                                            g.drawImage(this.frogImages[this.enemies[i].step], this.enemies[i].baseX, this.enemies[i].baseY, 20);
                                        }
                                        break;
                                    case 1:
                                        if (this.enemies[i].pathX < this.screenWidth >> 1) {
                                            this.webSprite.setPosition(0, this.enemies[i].pathY - 15);
                                            this.webSprite.setTransform(0);
                                            this.webSprite.paint(g);
                                            if (this.enemies[i].active) {
                                                this.flySprites[this.enemies[i].cycle].setPosition(this.enemies[i].pathX, this.enemies[i].pathY);
                                                this.flySprites[this.enemies[i].cycle].setTransform(0);
                                                this.flySprites[this.enemies[i].cycle].paint(g);
                                            }
                                        } else {
                                            this.webSprite.setPosition(this.screenWidth, this.enemies[i].pathY - 15);
                                            this.webSprite.setTransform(2);
                                            this.webSprite.paint(g);
                                            this.webSprite.setTransform(0);
                                            if (this.enemies[i].active) {
                                                this.flySprites[this.enemies[i].cycle].setPosition(this.enemies[i].pathX, this.enemies[i].pathY);
                                                this.flySprites[this.enemies[i].cycle].setTransform(2);
                                                this.flySprites[this.enemies[i].cycle].paint(g);
                                                this.flySprites[this.enemies[i].cycle].setTransform(0);
                                            }
                                        }
                                        break;
                                    case 2:
                                        if (this.enemies[i].active) {
                                            if (this.enemies[i].reversed) {
                                                this.insectSprites[this.enemies[i].bounce].setPosition(this.enemies[i].pathX, this.enemies[i].pathY);
                                                this.insectSprites[this.enemies[i].bounce].setTransform(0);
                                                this.insectSprites[this.enemies[i].bounce].paint(g);
                                            } else {
                                                this.insectSprites[this.enemies[i].bounce].setPosition(this.enemies[i].pathX, this.enemies[i].pathY);
                                                this.insectSprites[this.enemies[i].bounce].setTransform(2);
                                                this.insectSprites[this.enemies[i].bounce].paint(g);
                                                this.insectSprites[this.enemies[i].bounce].setTransform(0);
                                            }
                                        }
                                }
                            }
                        }

                        // While flicker is on, the spider is skipped on odd ticks, so it blinks
                        // after a hit.
                        if (!this.flicker || this.frameCounter % 2 == 0) {
                            this.paintSpider(g);
                        }

                        // Undoes the camera shift, so the score and home button stay fixed on
                        // screen.
                        g.translate(0, this.cameraY);
                        String digits = "" + this.score;
                        // Centres the icon plus digits, counting 13 pixels per digit; the shift
                        // halves the whole difference. For example, a 4-digit score with a
                        // 30-pixel icon gives (240 - 82) >> 1 = 79.
                        int scoreX = this.screenWidth - (this.scoreIcon.getWidth() + digits.length() * 13) >> 1;
                        g.drawImage(this.scoreIcon, scoreX, 8, 20);
                        this.digitRenderer.drawLargeDigits(digits, g, scoreX + 2 + this.scoreIcon.getWidth(), 7, 0);
                        this.homeButton.paint(g);
                    }

                    if (this.state == 5) {
                        g.drawImage(this.touchPrompt, this.viewWidth >> 1, this.viewHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
                    }
                    break;
                case 4:
                    g.drawImage(this.bgImage, 0, 0, 20);
                    g.drawImage(this.menu.gameLogo, 0, this.screenHeight - this.menu.gameLogo.getHeight(), 20);
                    g.drawImage(this.menu.webImage, 0, 0, 20);
                    g.drawImage(this.yourScoreImage, 120 - (this.yourScoreImage.getWidth() >> 1), 30, 20);
                    if (this.gameOver) {
                        // After 15 frames the final score and both buttons are shown, with the
                        // marker on the current choice. Score digits are centred at 17 pixels
                        // each, so 4 digits start at (240 - 68) >> 1 = 86.
                        if (this.gameOverFrames >= 15) {
                            this.digitRenderer.drawSmallDigits("" + this.score, g, this.screenWidth - ("" + this.score).length() * 17 >> 1, 55, 0);
                            this.againButton.paint(g);
                            this.menuButton.paint(g);
                            switch (this.gameOverChoice) {
                                case 0:
                                    g.drawImage(this.menu.spiderImage, this.againButton.left - this.menu.spiderImage.getWidth(), this.againButton.top - 5, 20);
                                    break;
                                case 1:
                                    g.drawImage(this.menu.spiderImage, this.menuButton.left - this.menu.spiderImage.getWidth(), this.menuButton.top - 5, 20);
                            }
                        } else {
                            // shownScore grows by score / 15 on each paint; a score of 300, for
                            // example, climbs 20 at a time and reaches 300 after 15 paints.
                            if (this.shownScore < this.score) {
                                this.shownScore += this.score / 15;
                            }

                            this.digitRenderer.drawSmallDigits("" + this.shownScore, g, this.screenWidth - ("" + this.shownScore).length() * 17 >> 1, 55, 0);
                        }
                    }
            }

            g.setColor(0);
        }
   
    }

    /**
     * Turns a raw key code into one pendingKey value for run. Digits 2, 4, 5, 6 and 8 pass
     * through; star and 'q' or 'Q' map to the right soft code; pound and 'p' or 'P' to the left
     * soft code; 'g' or 'G' to KEY_NUM5; and codes with absolute value 6 or 21 (right) or 7 or 22
     * (left) to the soft codes. Anything else goes through getGameAction.
     */
    protected final void keyPressed(int key) {
        // The loop lets FIRE reroute as KEY_NUM5 through the checks again. Every other path
        // returns during its first pass.
        while (Math.abs(key) != 6 && Math.abs(key) != 21) {
            if (Math.abs(key) != 7 && Math.abs(key) != 22) {
                if (key == KEY_NUM2) {
                    this.pendingKey = KEY_NUM2;
                } else if (key == KEY_NUM4) {
                    this.pendingKey = KEY_NUM4;
                } else if (key == KEY_NUM5) {
                    this.pendingKey = KEY_NUM5;
                } else if (key == KEY_NUM6) {
                    this.pendingKey = KEY_NUM6;
                } else if (key == KEY_NUM8) {
                    this.pendingKey = KEY_NUM8;
                } else if (key == KEY_STAR) {
                    this.pendingKey = this.rightSoftKeyCode;
                } else if (key == KEY_POUND) {
                    this.pendingKey = this.leftSoftKeyCode;
                } else {
                    if (key != 103 && key != 71) {
                        if (key != 112 && key != 80) {
                            if (key != 113 && key != 81) {
                                // Directions re-enter this method as the matching digit. Keys with
                                // no matching action leave pendingKey unchanged.
                                switch (this.getGameAction(key)) {
                                    case UP:
                                        this.keyPressed(KEY_NUM2);
                                        break;
                                    case LEFT:
                                        this.keyPressed(KEY_NUM4);
                                        break;
                                    case RIGHT:
                                        this.keyPressed(KEY_NUM6);
                                        break;
                                    case DOWN:
                                        this.keyPressed(KEY_NUM8);
                                        break;
                                    case FIRE:
                                        key = KEY_NUM5;
                                        continue;
                                }
                            } else {
                                this.pendingKey = this.rightSoftKeyCode;
                            }
                        } else {
                            this.pendingKey = this.leftSoftKeyCode;
                        }
                    } else {
                        this.pendingKey = KEY_NUM5;
                    }
                }
                return;
            }

            this.pendingKey = this.leftSoftKeyCode;
            return;
        }

        this.pendingKey = this.rightSoftKeyCode;
    }

    /**
     * Clears any key not yet read, so a press and release between two ticks of run is dropped.
     * Together with the empty keyRepeated, holding a key produces a single action.
     */
    protected final void keyReleased(int key) {
        this.pendingKey = 0;
    }

    protected final void keyRepeated(int key) {
    }

    /**
     * Records where a touch begins. In the menu it only moves the selection or option cursor, and
     * the release activates it. During play it starts a drag gesture unless the touch is on the
     * home button.
     */
    protected final void pointerPressed(int x, int y) {
        boolean home = false;
        switch (this.state) {
            case 0:
                MenuScreen menu = this.menu;
                boolean hit = false;
                switch (menu.state) {
                    case 0:
                        return;
                    case 1:
                        hit = menu.exitButton.hitTest(x, y);
                        if (hit) {
                            // Exit is checked first and selected as 6, a value the highlight
                            // switch in paint has no case for.
                            menu.selection = 6;
                            return;
                        }

                        if (menu.extendedMenu) {
                            hit = menu.continueButton.hitTest(x, y);
                            if (hit) {
                                menu.selection = 0;
                                return;
                            }
                        }

                        if (!hit) {
                            hit = menu.playButton.hitTest(x, y);
                            if (hit) {
                                menu.selection = 1;
                                return;
                            }

                            hit = menu.optionButton.hitTest(x, y);
                            if (hit) {
                                menu.selection = 2;
                                return;
                            }

                            hit = menu.helpButton.hitTest(x, y);
                            if (hit) {
                                menu.selection = 3;
                                return;
                            }

                            hit = menu.aboutButton.hitTest(x, y);
                            if (hit) {
                                menu.selection = 4;
                                return;
                            }
                        }
                        break;
                    case 2:
                        return;
                    case 3:
                        if (menu.soundOn) {
                            hit = menu.soundOnButton.hitTest(x, y);
                            if (hit) {
                                menu.optionCursor = 0;
                            }
                        } else {
                            hit = menu.soundOffButton.hitTest(x, y);
                            if (hit) {
                                menu.optionCursor = 0;
                            }
                        }

                        if (menu.vibrateOn) {
                            hit = menu.vibrateOnButton.hitTest(x, y);
                            if (hit) {
                                menu.optionCursor = 1;
                            }
                        } else {
                            hit = menu.vibrateOffButton.hitTest(x, y);
                            if (hit) {
                                menu.optionCursor = 1;
                            }
                        }

                        if (!hit) {
                            hit = menu.backButton.hitTest(x, y);
                        }
                        break;
                    case 4:
                        hit = menu.helpPanel.hitTest(x, y);
                        if (!hit) {
                            hit = menu.backButton.hitTest(x, y);
                        }
                        break;
                    case 5:
                        hit = menu.backButton.hitTest(x, y);
                }
                break;
            case 1:
                home = this.homeButton.hitTest(x, y);
                if (!home) {
                    // Zeroing swingPower here makes a tap with no drag count as a zero-length
                    // gesture.
                    this.swingPower = 0;
                    this.swingAngle = 0;
                    this.touchStartX = x;
                    this.touchStartY = y;
                    this.dragX = x;
                    this.dragY = y;
                }
                break;
            case 2:
            case 3:
            default:
                break;
            case 4:
                if (this.gameOverFrames > 15) {
                    home = this.againButton.hitTest(x, y);
                    if (!home) {
                        home = this.menuButton.hitTest(x, y);
                    }
                }
        }

    }

    /**
     * Finishes a touch. In the menu it forwards the release to MenuScreen to act on. In play it
     * turns the drag into an action and applies it at once on the event thread. On the game-over
     * screen it triggers Again or Menu after 15 frames, and on the start prompt any release starts
     * play.
     */
    protected final void pointerReleased(int x, int y) {
        switch (this.state) {
            case 0:
                this.menu.pointerPressed(x, y);
                break;
            case 1:
                // Releasing on the home button pauses; any other release counts as a walk, web or
                // cut gesture.
                if (this.homeButton.release(x, y)) {
                    this.pauseGame();
                } else {
                    this.pendingAction = -1;
                    // For example, a drag from (100, 100) to (100, 150) gives angle 90 and length
                    // 50. A tap gives angle 0 and length 0, which starts a zero-step right walk
                    // that turns idle on the next tick.
                    this.swingAngle = angleBetween(this.touchStartX, this.touchStartY, this.dragX, this.dragY);
                    this.swingPower = webLength(this.touchStartX, this.touchStartY, this.dragX, this.dragY, this.swingAngle);
                    // A touch walk's strength is a fifth of the drag length, capped at 7, so drags
                    // of 35 pixels or more give the full 7.
                    this.jumpPower = this.swingPower / 5;
                    if (this.jumpPower > 7) {
                        this.jumpPower = 7;
                    }

                    // Sectors, with y growing downward: above 315 or below 30 is right, 31..150 is
                    // down, 151..225 is left, and 226..315 is up. An angle of exactly 30 matches
                    // none and leaves the action at -1, so that release does nothing.
                    if (this.swingAngle > 315) {
                        this.pendingAction = 1;
                    } else if (this.swingAngle < 30) {
                        this.pendingAction = 1;
                    } else if (this.swingAngle > 30 && this.swingAngle <= 150) {
                        this.pendingAction = 3;
                    } else if (this.swingAngle > 150 && this.swingAngle <= 225) {
                        this.pendingAction = 0;
                    } else if (this.swingAngle > 225 && this.swingAngle <= 315) {
                        this.pendingAction = 2;
                    }

                    switch (this.pendingAction) {
                        case 0:
                            // While swinging, a left, right or down drag cuts the web if it is in
                            // its swing phase, and the spider falls along the web line.
                            if (this.spiderState == 8) {  //IF ON WEB
                                if (this.webAttached) {
                                    System.out.println("cut SPider Web");
                                    this.aimWeb();
                                    this.setSpiderState(9);
                                }
                            } else if (this.platforms[this.slopeIndex].flipped == 0) {
                                if (this.spiderState == 10) {
                                    if (this.onBottomSide) {
                                        this.setSpiderState(1);
                                    } else if (!this.onBottomSide) {
                                        this.setSpiderState(0);
                                    }
                                }
                            } else if (this.platforms[this.slopeIndex].flipped == 1 && this.spiderState == 10) {
                                if (this.onBottomSide) {
                                    this.setSpiderState(1);
                                } else if (!this.onBottomSide) {
                                    this.setSpiderState(0);
                                }
                            }
                            break;
                        case 1:
                            if (this.spiderState == 8) {
                                if (this.webAttached) {
                                    System.out.println("cut SPider Web");
                                    this.aimWeb();
                                    this.setSpiderState(9);
                                }
                            } else if (this.platforms[this.slopeIndex].flipped == 0) {
                                if (this.spiderState == 10) {
                                    if (this.onBottomSide) {
                                        this.setSpiderState(3);
                                    } else if (!this.onBottomSide) {
                                        this.setSpiderState(2);
                                    }
                                }
                            } else if (this.platforms[this.slopeIndex].flipped == 1 && this.spiderState == 10) {
                                if (this.onBottomSide) {
                                    this.setSpiderState(3);
                                } else if (!this.onBottomSide) {
                                    this.setSpiderState(2);
                                }
                            }
                            break;
                        case 2:
                            if (this.spiderState == 8) {
                                this.webTargetY = this.spiderY;
                            }
                            break;
                        case 3:
                            // A down drag casts a web from any state except web, fall, dying or
                            // rounding an end. The drag angle sets the starting swing frame, and
                            // the position limits on top of a platform match the keypad path; no
                            // arming is needed.
                            if (this.spiderState == 8) {
                                if (this.webAttached) {
                                    System.out.println("cut SPider Web");
                                    this.aimWeb();
                                    this.setSpiderState(9);
                                }
                            } else if (this.spiderState != 8 && this.spiderState != 9 && this.spiderState != 11 && this.spiderState != 4 && this.spiderState != 5 && this.spiderState != 6 && this.spiderState != 7) {
                                if (this.onBottomSide) {
                                    this.setFrameFromAngle();
                                    this.setSpiderState(8);
                                } else if (!this.onBottomSide) {
                                    if (this.platforms[this.slopeIndex].flipped == 0) {
                                        if (this.spiderX > this.platforms[this.slopeIndex].originX + this.platforms[this.slopeIndex].width - 50) {
                                            this.setFrameFromAngle();
                                            this.setSpiderState(8);
                                        }
                                    } else if (this.platforms[this.slopeIndex].flipped == 1 && this.spiderX + SPIDER_WIDTH < this.platforms[this.slopeIndex].originX + 50) {
                                        this.setFrameFromAngle();
                                        this.setSpiderState(8);
                                    }
                                }
                            }
                    }
                }
                break;
            case 4:
                // Buttons respond only after the game-over count-up has run past 15 frames.
                if (this.gameOver && this.gameOverFrames > 15) {
                    if (this.againButton.release(x, y)) {
                        this.setState(5);
                    } else if (this.menuButton.release(x, y)) {
                        this.resumeGame();
                    }
                }
                break;
            default:
                break;
            case 5:
                this.setState(1);
        }

    }

    /**
     * Tracks the drag during play and keeps swingPower current; only the release computes the
     * angle used for the action. Other states ignore drags.
     */
    protected final void pointerDragged(int x, int y) {
        switch (this.state) {
            case 0:
                break;
            case 1:
                // release serves as the hit test here too, so dragging onto the home button pauses
                // just as releasing on it does.
                if (this.homeButton.release(x, y)) {
                    this.pauseGame();
                    break;
                }
                this.dragX = x;
                this.dragY = y;
                int dragAngle = angleBetween(this.touchStartX, this.touchStartY, this.dragX, this.dragY);
                this.swingPower = webLength(this.touchStartX, this.touchStartY, this.dragX, this.dragY, dragAngle);
            case 2:
            case 3:
            default:
                break;
            case 4:
        }

    }

    /**
     * Returns min plus the absolute draw modulo (max - min), so max itself is excluded:
     * randomInRange(110, 150) gives 110..149 and randomInRange(0, 3) gives 0, 1 or 2. max must
     * differ from min, because a span of 0 makes the remainder divide by zero.
     */
    private int randomInRange(int min, int max) {
        return min + Math.abs(rng.nextInt()) % (max - min);
    }

    /**
     * Strict overlap of two rectangles given as x, y, width and height; touching edges do not
     * count. For example, (0, 0, 10, 10) and (10, 0, 5, 5) share only the line x 10, and 0 + 10 >
     * 10 is false, so they do not overlap.
     */
    private static boolean rectsOverlap(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        if (x1 + w1 > x2 && x1 < x2 + w2 && y1 + h1 > y2 && y1 < y2 + h2) {
            return true;
        }
        return false;
    }

    // Sine of an angle in degrees, scaled by 2^14.
    private static int fixedSin(int degrees) {
        // Negative angles are brought into 1..360 and angles over 360 are reduced, so -30 becomes
        // 330 and 450 becomes 90. Exactly 360 stays 360 and reads entry 0 below.
        if (degrees < 0) {
            degrees = degrees % 360 + 360;
        } else if (degrees > 360) {
            degrees %= 360;
        }

        // Folds onto the 0..90 table: 91..180 mirror to 180 - d, 181..270 give the negated entry d
        // - 180, and 271..360 give the negated entry 360 - d. For example, 150 gives 8192, 200
        // gives -5604 and 300 gives -14189.
        if (degrees < 91) {
            return sinTable[degrees];
        } else if (degrees < 181) {
            return sinTable[180 - degrees];
        } else {
            return degrees < 271 ? -sinTable[degrees - 180] : -sinTable[360 - degrees];
        }
    }

    /**
     * Length of the segment between two points, given its angle. It divides the x difference by
     * the cosine when the angle lies within 45 degrees of 0 or 180, and the y difference by the
     * sine otherwise, so the divisor stays at least about 0.7 and the 2^14 scales cancel. For
     * example, (0, 0) to (10, 5) at angle 27 gives (10 << 14) / 14598 = 11, close to the true
     * 11.2.
     */
    private static int webLength(int x1, int y1, int x2, int y2, int angleDeg) {
        int quadrant = (angleDeg + 45) % 360 / 90;
        return quadrant != 0 && quadrant != 2 ? Math.abs((y2 - y1 << 14) / (fixedSin(angleDeg) == 0 ? 1 : fixedSin(angleDeg))) : Math.abs((x2 - x1 << 14) / (fixedSin(90 - angleDeg) == 0 ? 1 : fixedSin(90 - angleDeg)));
    }

    // Angle in degrees (0..360) from the first point to the second, via an arctangent table.
    private static int angleBetween(int x1, int y1, int x2, int y2) {
        // Works on absolute differences: it finds the acute angle from the ratio of the smaller
        // component to the larger, scaled by 1024, then places that angle in the right quadrant.
        int dx = Math.abs(x2 - x1);
        int dy = Math.abs(y2 - y1);
        int ratio = 0;
        // A zero dx or dy leaves the ratio at 0, giving an axis angle: (0, 0) to (0, 50) yields
        // 90, and two identical points yield 0.
        if (dx != 0 && dy != 0) {
            ratio = dx >= dy ? (dy << 10) / dx : (dx << 10) / dy;
        }

        int angle = 0;
        switch (ratio) {
            case 0:
                break;
            case 1024:
                angle = 45;
                break;
            default:
                int i;
                // The bands start the table scan near the answer (entry 1, 10, 19, 28 or 37), and
                // the scan stops at the first entry not below the ratio, rounding the angle up to
                // a whole degree. For example, dx 10 and dy 5 give a ratio of 512; the scan from
                // 19 stops at entry 27 (522), so the angle is 27.
                if (ratio < 181) {
                    i = 1;
                } else if (ratio < 353) {
                    i = 10;
                } else if (ratio < 544) {
                    i = 19;
                } else if (ratio < 772) {
                    i = 28;
                } else {
                    i = 37;
                }

                while (ratio > atanTable[i]) {
                    ++i;
                }

                angle = i;
        }

        // When dy dominates, the table angle is measured from the y axis and becomes 90 - angle. A
        // target to the left then mirrors to 180 - turn, and a target above mirrors to 360 - turn.
        // For example, (0, 0) to (-10, -5) gives 27, then 153, then 207.
        int turn = dx >= dy ? angle : 90 - angle;
        if (x2 < x1) {
            turn = 180 - turn;
        }

        if (y2 < y1) {
            turn = 360 - turn;
        }

        return turn;
    }
}
