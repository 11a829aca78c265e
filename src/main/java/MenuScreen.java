/*
 * Runs the title and menu screens through a screen state (0 logos, 1 main menu, 3 options, 4 help,
 * 5 about, 7 after Play) that setScreen, pointerPressed and keyPressed all switch on. loadMenu
 * builds and lays out the image buttons. The sound and vibration flags persist as two booleans in
 * record 1 of a record store; they are read or seeded in the constructor and written again when
 * the options screen is left through Back. Pointer input reaches a button only through
 * Button.release, so each tap must already have been hit-tested. Keys move a selection index that
 * activateSelection turns into a screen change, game start or exit.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class MenuScreen {
  SpiderGame game;
  int state;
  int width;
  int height;
  Image gameLogo;
  Image menuLogo;
  Image menuBackground;
  Image aboutLogo;
  Font font = 
    Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);

  /**
   * Set once Play is chosen through setScreen(7). From then on, loadMenu places the Continue
   * button and selection spans 0..5 instead of 1..5.
   */
  boolean extendedMenu;
  boolean soundOn = true;
  boolean vibrateOn = true;

  Button continueButton;
  Button playButton;
  Button optionButton;
  Button helpButton;
  Button aboutButton;
  Button exitButton;
  Button soundOnButton;
  Button soundOffButton;
  Button vibrateOnButton;
  Button vibrateOffButton;
  Button helpPanel;
  Button backButton;
  /**
   * Index read by activateSelection: 0 continue, 1 play, 2 options, 3 help, 4 about, 5 exit.
   */
  int selection = 1;
  /**
   * Changed by keys 2 and 8 while the help screen is shown, and kept between 0 and 16.
   */
  private int difficulty;
  /**
   * Options cursor: 0 means key 5 toggles sound, and 1 means it toggles vibration.
   */
  byte optionCursor;
  Image helpImage;
  Image optionImage;
  Image spiderImage;
  Image webImage;

  private RecordStore store = null;

  public MenuScreen(SpiderGame owner, ScoreDigitRenderer digitRenderer) {
    game = owner;
    width = owner.screenWidth;
    height = owner.screenHeight;

    try
    {
      // Record 1 holds soundOn then vibrateOn as two DataOutput booleans. An empty store is seeded
      // with true, true so that record 1 exists for the Back handler to overwrite. On any failure
      // the fields keep their true initial values.
      store = RecordStore.openRecordStore("Параметры", true);
      byte[] record;
      if (store.getNumRecords() > 0) {
        record = store.getRecord(1);
        DataInputStream input = new DataInputStream(
          new ByteArrayInputStream(record));
        soundOn = input.readBoolean();
        vibrateOn = input.readBoolean();

        input.close();
      } else {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(60);
        DataOutputStream output = new DataOutputStream(buffer);
        soundOn = true;
        vibrateOn = true;
        output.writeBoolean(soundOn);
        output.writeBoolean(vibrateOn);
        output.flush();
        output.close();
        record = buffer.toByteArray();
        output.close();
        store.addRecord(record, 0, record.length);
      }
      store.closeRecordStore();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final void loadLogos() {
    try {
      menuLogo = Image.createImage("/res/menu/logo.png");
      menuBackground = Image.createImage("/res/menu/splash.jpg");
    } catch (Exception e) {
      e.printStackTrace();
    }
    state = 0;
  }

  public final void loadMenu() {
    // Images load only while menuBackground is null, so later calls reuse what is loaded. A
    // failing image skips the loads after it in this block.
    if (menuBackground == null) {
      try {
        menuBackground = Image.createImage("/res/menu/menubg.jpg");
        gameLogo = Image.createImage("/res/menu/gamelogo.png");
        optionImage = Image.createImage("/res/menu/option0.png");
        helpImage = Image.createImage("/res/menu/help0.png");
        spiderImage = Image.createImage("/res/menu/spider.png");
        webImage = Image.createImage("/res/menu/web.png");
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // Buttons are built once. A null pressed path makes each of them use its normal image for both
    // states. Back uses back1 as its normal image and back0 when pressed, placed 50 and 20 pixels
    // in from the right and bottom edges.
    if (continueButton == null) {
      continueButton = 
        new Button(0, 0, "/res/menu/continue0.png", null);
      playButton = 
        new Button(0, 0, "/res/menu/play0.png", null);
      optionButton = 
        new Button(0, 0, "/res/menu/option0.png", null);
      helpButton = 
        new Button(0, 0, "/res/menu/help0.png", null);
      aboutButton = 
        new Button(0, 0, "/res/menu/about0.png", null);
      exitButton = 
        new Button(0, 0, "/res/menu/exit0.png", null);

      soundOnButton = 
        new Button(78, 128, "/res/menu/soundon0.png", null);
      soundOffButton = 
        new Button(78, 128, "/res/menu/soundoff0.png", null);
      vibrateOnButton = 
        new Button(63, 180, "/res/menu/vibrateon0.png", null);
      vibrateOffButton = 
        new Button(63, 180, "/res/menu/vibrateoff0.png", null);
      backButton = 
        new Button(width - 50, height - 20, "/res/menu/back1.png", "/res/menu/back0.png");
    }

    // Buttons are centred on x 120 by subtracting half their width, so a 100-pixel button sits at
    // x 70. With Continue the column starts at y 28 in 42-pixel steps; without it, it starts at y
    // 48 in 46-pixel steps.
    if (extendedMenu) {
      selection = 0;
      continueButton.setPosition(120 - (continueButton.width >> 1), 28);
      playButton.setPosition(120 - (playButton.width >> 1), continueButton.top + 42);
      optionButton.setPosition(120 - (optionButton.width >> 1), playButton.top + 42);
      helpButton.setPosition(120 - (helpButton.width >> 1), optionButton.top + 42);
      aboutButton.setPosition(120 - (aboutButton.width >> 1), helpButton.top + 42);
      exitButton.setPosition(120 - (exitButton.width >> 1), aboutButton.top + 42);
    } else {
      selection = 1;
      playButton.setPosition(120 - (playButton.width >> 1), 48);
      optionButton.setPosition(120 - (optionButton.width >> 1), playButton.top + 46);
      helpButton.setPosition(120 - (helpButton.width >> 1), optionButton.top + 46);
      aboutButton.setPosition(120 - (aboutButton.width >> 1), helpButton.top + 46);
      exitButton.setPosition(120 - (exitButton.width >> 1), aboutButton.top + 46);
    }

    state = 1;
  }

  public final void setScreen(int screen) {
    switch (screen) {
    case 0:
      loadLogos();
      break;
    case 1:
      loadMenu();
      break;
    case 4:
      // The help panel is made once. Its label origin is moved to the panel's top-left corner so
      // the wrapped text starts there.
      if (helpPanel != null) break;
      helpPanel = new Button(10, 80, 220, 200, -1, -1);
      helpPanel.labelX = helpPanel.left;
      helpPanel.labelY = helpPanel.top;
      if (game.hasPointerEvents())
      {
        helpPanel.label =
          "Ходить - клавиши 4 или 6\nКачаться - нажмите 8, а затем нажмите 4, 6 или 8 выбрать нужное направление\nНажмите 5, чтобы отменить качаться";
      }
      else
      {
        helpPanel.label =
          "Ходить - клавиши 4 или 6\nКачаться - нажмите 8, а затем нажмите 4, 6 или 8 выбрать нужное направление\nНажмите 5, чтобы отменить качаться";
      }

      break;
    case 5:
      try
      {
        aboutLogo = Image.createImage("/res/menu/aboutLogo.png");
      } catch (Exception e) {
        e.printStackTrace();
      }
      break;
    // Play marks the menu as extended and hands control to the game with state 5. The empty cases
    // after it fall through, so state becomes 7.
    case 7:
      this.extendedMenu = true;
      this.game.setState(5);
    case 2:
    case 3:
    case 6:
    }

    state = screen;
  }

  protected final void pointerPressed(int x, int y) {
    switch (state) {
    case 0:
    case 6:
      break;
    case 1:
      // Exit is tested first and returns at once. Each release returns true only for a button that
      // an earlier hitTest marked pressed.
      if (exitButton.release(x, y)) {
        selection = 6;
        game.midlet.exit();
        return;
      }

      boolean continued = false;
      // Continue is tested only when extendedMenu is set; when it fires, the other buttons are
      // skipped.
      if ((extendedMenu) && (continued = continueButton.release(x, y))) {
        selection = 0;
        activateSelection();
      }

      if (!continued) {
        if (playButton.release(x, y)) {
          selection = 1;
          activateSelection();
          return;
        }
        if (optionButton.release(x, y)) {
          selection = 2;
          activateSelection();
          return;
        }
        if (helpButton.release(x, y)) {
          selection = 3;
          activateSelection();
          return;
        }
        if (aboutButton.release(x, y)) {
          selection = 4;
          activateSelection();
          return;
        }
      }

      break;
    case 3:
      boolean pressed;
      // Only the button showing the current setting is tested, and a hit flips that flag. The
      // change is written to the store only when Back is pressed.
      if (soundOn) {
        if (pressed = soundOnButton.release(x, y)) {
          soundOn = false;
        }
      } else if (pressed = soundOffButton.release(x, y)) {
        soundOn = true;
      }

      if (vibrateOn) {
        if (pressed = vibrateOnButton.release(x, y)) {
          vibrateOn = false;
        }
      } else if (pressed = vibrateOffButton.release(x, y)) {
        vibrateOn = true;
      }

      if (!pressed && backButton.release(x, y)) {
        try
        {
          store = RecordStore.openRecordStore("Параметры", true);

          ByteArrayOutputStream buffer = new ByteArrayOutputStream(60);
          DataOutputStream output = new DataOutputStream(buffer);
          output.writeBoolean(soundOn);
          output.writeBoolean(vibrateOn);
          output.flush();
          output.close();
          byte[] record = buffer.toByteArray();
          output.close();
          // Record 1 is overwritten when it exists and added otherwise, keeping the two-boolean
          // layout the constructor reads.
          if (store.getNumRecords() > 0)
            store.setRecord(1, record, 0, record.length);
          else {
            store.addRecord(record, 0, record.length);
          }
          store.closeRecordStore();
        }
        catch (Exception e) {
          e.printStackTrace();
        }

        // Returns to the main menu state without calling loadMenu, so layout and selection stay as
        // they were.
        state = 1;
        return;
      }

      break;
    case 2:
      if (backButton.release(x, y)) {
        // loadMenu reapplies the layout, resets selection and sets state 1.
        loadMenu();
        return;
      }

      break;
    case 4:
      if (backButton.release(x, y)) {
        loadMenu();
        return;
      }

      // Releasing the panel clears any pressed state a hitTest left on it; the result is not used.
      helpPanel.release(x, y);

      break;
    case 5:
      if (backButton.release(x, y))
        loadMenu();
    }
  }

  /**
   * Turns the selection index into an action; indices 1 and 6 both lead to setScreen(7).
   */
  private void activateSelection()
  {
    switch (selection) {
    case 0:
      game.showStartPrompt(); break;
    case 1:
      setScreen(7); break;
    case 2:
      setScreen(3); break;
    case 3:
      setScreen(4); break;
    case 4:
      setScreen(5); break;
    case 5:
      game.midlet.exit(); break;
    case 6:
      setScreen(7);
    }
  }

  public final void keyPressed(int key)
  {
    if ((key == game.rightSoftKeyCode) || (key == Canvas.KEY_STAR)) {
      game.pendingKey = 0;
    }
    else if ((key == game.leftSoftKeyCode) || (key == Canvas.KEY_POUND)) {
      // The left soft key or # returns any sub-screen straight to the main menu state. Leaving the
      // options presses Back, which stores both settings.
      if (state == 3) {
        // hitTest at a point just inside Back marks it pressed, so the pointerPressed that follows
        // treats it as a tap and saves the settings.
        backButton.hitTest(backButton.left + 1, backButton.top + 1);
        pointerPressed(backButton.left + 1, backButton.top + 1);
      }
      switch (state) {
      case 2:
      case 3:
      case 4:
      case 5:
        state = 1;
      }
      
    } else if (key == Canvas.KEY_NUM2) {
      switch (state) {
      case 4:
        if (difficulty < 16) difficulty++;
        break;
      case 3:
        if (optionCursor == 0) optionCursor = 1; else
          optionCursor = 0;
        break;
      case 1:
        // With Continue shown, the index wraps over 0..5, so 0 becomes (0+5)%6 = 5. Otherwise it
        // runs over 1..5, and moving up from 1 wraps to 5.
        if (extendedMenu)
          selection = (selection + 5) % 6;
        else {
          selection--;
          if (selection == 0) {
            selection = 5;
          } else if (selection == 6) {
            selection = 5;
          }
        }
        break;
      }
      game.pendingKey = 0;
    } else if (key == Canvas.KEY_NUM8) {
      switch (state) {
      case 4:
        if (difficulty > 0) difficulty--;
        break;
      case 3:
        if (optionCursor == 0) optionCursor = 1; else
          optionCursor = 0;
        break;
      case 1:
        if (extendedMenu)
          selection = (selection + 1) % 6;
        else {
          selection++;
          if (selection == 6) {
            selection = 1;
          }
        }
        break;
      }
    } else if (key == Canvas.KEY_NUM5) {
      switch (state) {
      case 3:
        // Key 5 toggles the setting under optionCursor. As with the option buttons, the change is
        // stored only when the options screen is left through Back.
        if (optionCursor == 0) soundOn = (soundOn ? false : true); else
          vibrateOn = (vibrateOn ? false : true);
        break;
      case 1:
        // Activates the highlighted item; the empty case 2 after it adds nothing.
        activateSelection();
      case 2:
      }
    }
    // pendingKey is cleared after every key, whichever branch ran.
    game.pendingKey = 0;
  }
}
