package bomber;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.fail;

/**
 * Starts BomberMIDlet in MicroEmulator without a window, as the phone does, and plays it: keys go
 * to the current canvas, commands to the current form. The record store lives in user.home
 * (set by the build), so a restart keeps what the game stored.
 */
class Player {
  BomberMIDlet midlet;

  /** Starts the game with an empty record store, and waits for the menu. */
  static Player fresh() throws Exception {
    deleteTree(new File(System.getProperty("user.home"), ".microemulator"));
    return restart();
  }

  /** Starts the game on what the last run stored, and waits for the menu. */
  static Player restart() throws Exception {
    Headless.main(new String[] {"--rms", "file", "--appclassloader", "system", "bomber.BomberMIDlet"});
    Player player = new Player();
    player.midlet = (BomberMIDlet)MIDletBridge.getCurrentMIDlet();
    player.waitForScreen(MainMenu.class);
    return player;
  }

  static void deleteTree(File file) {
    File[] children = file.listFiles();
    for (int i = 0; children != null && i < children.length; i++) {
      deleteTree(children[i]);
    }
    file.delete();
  }

  void quit() {
    if (get(midlet, "display") != null) {
      midlet.exitGame();
    }
  }

  Displayable current() {
    Display display = (Display)get(midlet, "display");
    return display == null ? null : display.getCurrent();
  }

  GameWorld world() {
    Displayable shown = current();
    return shown instanceof GameCanvas2 ? (GameWorld)get(shown, "engine") : null;
  }

  EntityVisitor screen() {
    GameWorld world = world();
    return world == null ? null : world.state;
  }

  HighScores stored() {
    return midlet.getAssets().getHighScores();
  }

  void waitForScreen(final Class type) {
    waitFor(type.getName(), new Condition() {
      public boolean holds() {
        return type.isInstance(screen()) || type.isInstance(current());
      }
    });
  }

  interface Condition {
    boolean holds() throws Exception;
  }

  void waitFor(String what, Condition condition) {
    long end = System.currentTimeMillis() + 15000;
    try {
      while (!condition.holds()) {
        if (System.currentTimeMillis() > end) {
          fail("timed out waiting for " + what + "; showing " + current() + " / " + screen());
        }
        Thread.sleep(20);
      }
    } catch (Exception e) {
      throw new AssertionError(e);
    }
  }

  /** Presses and releases the key that the phone maps to a game action (Canvas.UP, FIRE...). */
  void press(int gameAction) {
    Canvas canvas = (Canvas)current();
    key(canvas.getKeyCode(gameAction));
  }

  /**
   * Presses a key by its key code ('0'..'9', '*', '#') and holds it for a few frames, as a thumb
   * does, before it is released.
   */
  void key(int keyCode) {
    Canvas canvas = (Canvas)current();
    if (canvas instanceof GameCanvas2) {
      ((GameCanvas2)canvas).keyPressed(keyCode);
      try {
        Thread.sleep(80);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
      ((GameCanvas2)canvas).keyReleased(keyCode);
    } else {
      ((HighScoreCanvas)canvas).keyPressed(keyCode);
    }
  }

  /** Runs a command of the current form or text box, found by its label. */
  void command(String field) {
    Displayable shown = current();
    ((javax.microedition.lcdui.CommandListener)shown)
        .commandAction((javax.microedition.lcdui.Command)get(shown, field), shown);
  }

  /** Moves the menu selection to an item and runs it with FIRE. */
  void choose(int item) {
    waitForScreen(MainMenu.class);
    while (((Integer)get(screen(), "selected")).intValue() != item) {
      press(Canvas.DOWN);
    }
    press(Canvas.FIRE);
  }

  /** From the menu: PLAY!, then FIRE through the briefing pages until the level runs. */
  Level play() {
    choose(0);
    waitForScreen(LevelIntro.class);
    while (screen() instanceof LevelIntro) {
      final EntityVisitor intro = screen();
      final Object page = get(intro, "pageIndex");
      press(Canvas.FIRE);
      waitFor("the next page", new Condition() {
        public boolean holds() {
          return screen() != intro || !page.equals(get(intro, "pageIndex"));
        }
      });
    }
    return (Level)screen();
  }

  /** How many of the list's elements are of the type. */
  static int count(Vector list, Class type) {
    int found = 0;
    for (int i = 0; i < list.size(); i++) {
      found += type.isInstance(list.elementAt(i)) ? 1 : 0;
    }
    return found;
  }

  static Object get(Object owner, String name) {
    try {
      for (Class type = owner.getClass(); type != null; type = type.getSuperclass()) {
        try {
          Field field = type.getDeclaredField(name);
          field.setAccessible(true);
          return field.get(owner);
        } catch (NoSuchFieldException e) {
          // try the superclass
        }
      }
    } catch (IllegalAccessException e) {
      throw new AssertionError(e);
    }
    throw new AssertionError("no field " + name);
  }
}
