/*
 * Plays the game end to end through Player, one job per test, each starting from an empty record
 * store unless it restarts on purpose. Tests press keys, run commands by field name, and then poll
 * with waitFor until the screen, the world's state or a private field (read by reflection through
 * Player.get) shows the expected change. When a test changes the world directly, it holds the
 * current canvas's monitor while it does so. The player field is shared with the @After method,
 * which ends the midlet.
 */
package bomber;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.microemu.MIDletBridge;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** One test per job of the game, each played from the MIDlet's start as a player plays it. */
public class JobsTest {
  /**
   * Set by every test so that quit can end the midlet even when an assertion fails partway.
   */
  private Player player;

  @After
  public void quit() {
    // Player.quit only calls exitGame while the display field is still set, so tests that already
    // exited the midlet pass through here harmlessly.
    if (player != null) {
      player.quit();
    }
  }

  @Test
  public void startShowsTheMenuOverALiveDemo() throws Exception {
    player = Player.fresh();
    final GameWorld world = player.world();
    // Planes are present as soon as the menu shows, so the demo world runs behind the menu.
    assertTrue(Player.count(world.items, Plane.class) > 0);
    player.waitFor("bombs falling in the demo", new Player.Condition() {
      public boolean holds() {
        return Player.count(world.items, SplitView.class) > 0;
      }
    });
    assertSame(world, player.world());
  }

  @Test
  public void menuSelectionMovesWrapsAndRuns() throws Exception {
    player = Player.fresh();
    MainMenu menu = (MainMenu)player.screen();
    // Selection starts on item 0, so UP wraps to the last item, 6. Two DOWNs then go 6 to 0
    // (wrapping) and 0 to 1, the instructions.
    player.press(Canvas.UP);
    assertEquals(6, ((Integer)Player.get(menu, "selected")).intValue());
    player.press(Canvas.DOWN);
    player.press(Canvas.DOWN);
    assertEquals(1, ((Integer)Player.get(menu, "selected")).intValue());
    player.press(Canvas.FIRE);
    player.waitForScreen(InstructionsForm.class);
  }

  @Test
  public void instructionsReturnToTheMenuOnOk() throws Exception {
    player = Player.fresh();
    player.choose(1);
    player.waitForScreen(InstructionsForm.class);
    player.command("okCommand");
    player.waitForScreen(MainMenu.class);
  }

  @Test
  public void highScoresShowTheTableAndAnyKeyReturns() throws Exception {
    player = Player.fresh();
    // Stores a score under a name first, so row 0 of the table has something to show.
    player.stored().setLastName("RED BARON");
    player.stored().submitScore(1200);
    player.choose(2);
    player.waitForScreen(HighScoreCanvas.class);
    HighScoreCanvas table = (HighScoreCanvas)player.current();
    // Painting into an off-screen image runs the table's drawing code without a window.
    table.paint(Image.createImage(table.getWidth(), table.getHeight()).getGraphics());
    assertEquals("RED BARON", player.stored().getName(0));
    player.key('7');
    player.waitForScreen(MainMenu.class);
  }

  @Test
  public void playerNameIsStoredOnOkAndKeptOnCancel() throws Exception {
    player = Player.fresh();
    player.choose(5);
    player.waitForScreen(NameEntryBox.class);
    NameEntryBox box = (NameEntryBox)player.current();
    // "unknown" is the name offered on an empty record store.
    assertEquals("unknown", box.getString());
    box.setString("ACE");
    player.command("okCommand");
    player.waitForScreen(MainMenu.class);
    player.quit();

    // restart keeps the record store, unlike fresh, so this checks that the OK name survived.
    player = Player.restart();
    player.choose(5);
    player.waitForScreen(NameEntryBox.class);
    box = (NameEntryBox)player.current();
    assertEquals("ACE", box.getString());
    box.setString("NOBODY");
    player.command("cancelCommand");
    player.waitForScreen(MainMenu.class);
    assertEquals("ACE", player.stored().getLastName());
  }

  @Test
  public void soundItemTogglesItsLabelAndIsStored() throws Exception {
    player = Player.fresh();
    String[] items = (String[])Player.get(player.screen(), "items");
    assertEquals("SOUND ON", items[3]);
    player.choose(3);
    // The same items array is read again, so the menu rewrites its label in place.
    assertEquals("SOUND OFF", items[3]);
    player.quit();
    player = Player.restart();
    assertFalse(player.stored().isSoundOn());
    assertEquals("SOUND OFF", ((String[])Player.get(player.screen(), "items"))[3]);
  }

  @Test
  public void difficultyIsStoredAndTheLevelFollowsIt() throws Exception {
    player = Player.fresh();
    player.choose(4);
    // Two RIGHTs raise the difficulty from 0 to 2, and the LEFT below brings it back to 1, shown
    // as NORMAL.
    player.press(Canvas.RIGHT);
    player.press(Canvas.RIGHT);
    assertEquals(2, player.stored().getDifficulty());
    player.press(Canvas.LEFT);
    assertEquals("NORMAL GAME", ((String[])Player.get(player.screen(), "items"))[4]);
    player.play();
    GameWorld world = player.world();
    assertEquals("LEVEL 1 - NORMAL", world.getHudText());
    // At NORMAL the first level is numbered 3, not 1.
    assertEquals(3, world.getLevelNumber());
    world.addScore(10);
    // Added points are scaled by difficulty: 10 becomes 15 at NORMAL.
    assertEquals(15, world.getScore());
  }

  @Test
  public void playingALevelSpawnsTurnsBombsAndShoots() throws Exception {
    player = Player.fresh();
    final Level level = player.play();
    final GameWorld world = player.world();
    assertTrue(world.targets.length > 0);
    // No plane exists until FIRE launches one.
    assertNull(level.plane);
    player.press(Canvas.FIRE);
    assertNotNull(level.plane);
    int heading = level.plane.getValue();
    Canvas canvas = (Canvas)player.current();
    int up = canvas.getKeyCode(Canvas.UP);
    ((GameCanvas2)canvas).keyPressed(up);
    player.waitFor("the plane to turn", new Player.Condition() {
      public boolean holds() {
        return level.plane.getValue() != 0;
      }
    });
    ((GameCanvas2)canvas).keyReleased(up);
    assertTrue(level.plane.getValue() != heading);
    player.press(Canvas.FIRE);
    player.waitFor("a bomb", new Player.Condition() {
      public boolean holds() {
        return Player.count(world.items, SplitView.class) > 0;
      }
    });
    // One bomb dropped leaves 4.
    assertEquals(4, level.plane.getAmmo());
    player.key('0');
    player.waitFor("a bullet", new Player.Condition() {
      public boolean holds() {
        // The '0' key fires the gun, and bullets are counted as Target items.
        return Player.count(world.items, Target.class) > 0;
      }
    });
  }

  @Test
  public void destroyingEveryTargetShowsTheScoreAndTheNextMap() throws Exception {
    player = Player.fresh();
    player.play();
    final GameWorld world = player.world();
    synchronized (player.current()) {
      // An orb of 40 px radius at each target's position destroys every target at once.
      for (int i = 0; i < world.targets.length; i++) {
        Point at = world.targets[i].getPosition();
        world.spawnOrb(at.posX, at.posY, MathUtil.toFixed(40), 0);
      }
    }
    player.waitForScreen(ScoreScreen.class);
    assertTrue(world.getScore() > 0);
    final EntityVisitor scores = player.screen();
    // FIRE is only sent after the score screen has run for more than 1000 ms, when its FIRE prompt
    // is due.
    player.waitFor("the FIRE prompt", new Player.Condition() {
      public boolean holds() {
        return ((Integer)Player.get(scores, "elapsed")).intValue() > 1000;
      }
    });
    player.press(Canvas.FIRE);
    player.waitForScreen(LevelIntro.class);
    assertEquals(1, world.levelIndex);
    assertEquals("LEVEL 2 - EASY", world.getHudText());
  }

  @Test
  public void losingTheLastLifeStoresTheScoreAndReturnsToTheMenu() throws Exception {
    player = Player.fresh();
    player.stored().setLastName("LOSER");
    final Level level = player.play();
    final GameWorld world = player.world();
    world.addScore(30);
    // Five lives. Each FIRE launches a plane, and a heading of 92160 (90 degrees, pointing down
    // since y points down) dives it into the ground.
    for (int lives = 5; lives > 0; lives--) {
      player.press(Canvas.FIRE);
      synchronized (player.current()) {
        // The heading is only set while a plane is actually flying.
        if (level.phase == Level.PHASE_PLANE) {
          level.plane.setValue(92160);
        }
      }
      final int left = lives - 1;
      player.waitFor("the plane to crash", new Player.Condition() {
        public boolean holds() {
          return level.lives == left;
        }
      });
    }
    player.waitForScreen(GameOverScreen.class);
    // The 30 points reach row 0 of the stored table under the last name.
    assertEquals(30, player.stored().getScore(0));
    assertEquals("LOSER", player.stored().getName(0));
    player.press(Canvas.FIRE);
    player.waitForScreen(MainMenu.class);
  }

  @Test
  public void pauseFreezesThePlayAndResumesOrQuits() throws Exception {
    player = Player.fresh();
    final Level level = player.play();
    player.key('1');
    assertTrue(((Boolean)Player.get(player.current(), "paused")).booleanValue());
    // The first sleep lets a frame in progress finish; after that, bonusTimer must not move over
    // 300 ms while paused.
    Thread.sleep(100);
    final int clock = level.bonusTimer;
    Thread.sleep(300);
    assertEquals(clock, level.bonusTimer);
    // '3' resumes. The two '1' presses below pause again and then quit to the menu.
    player.key('3');
    player.waitFor("the clock to run", new Player.Condition() {
      public boolean holds() {
        return level.bonusTimer != clock;
      }
    });
    player.key('1');
    player.key('1');
    player.waitForScreen(MainMenu.class);
  }

  @Test
  public void exitEndsTheMidlet() throws Exception {
    player = Player.fresh();
    player.choose(6);
    // Exiting clears the midlet's display field.
    assertNull(Player.get(player.midlet, "display"));
  }

  @Test
  public void hostPauseAndResumeCarryOnTheSameScreen() throws Exception {
    player = Player.fresh();
    Level level = player.play();
    GameCanvas2 canvas = (GameCanvas2)player.current();
    // Calls the lifecycle methods directly, as the host would.
    player.midlet.pauseApp();
    assertTrue(((Boolean)Player.get(canvas, "paused")).booleanValue());
    player.midlet.startApp();
    assertSame(canvas, player.current());
    assertSame(level, player.screen());
  }

  @Test
  public void aFailureInTheLoopShowsAnErrorAndEndsTheMidlet() throws Exception {
    player = Player.fresh();
    final GameWorld world = player.world();
    final javax.microedition.lcdui.Display display =
        (javax.microedition.lcdui.Display)Player.get(player.midlet, "display");
    synchronized (player.current()) {
      // A null state makes the game loop fail on its next step.
      world.state = null;
    }
    player.waitFor("an error alert", new Player.Condition() {
      public boolean holds() {
        return display.getCurrent() instanceof Alert;
      }
    });
    // The midlet stays alive until the error alert is dismissed, and is destroyed after that.
    assertNotNull(MIDletBridge.getMIDletContext(player.midlet));
    player.midlet.commandAction(Alert.DISMISS_COMMAND, display.getCurrent());
    assertNull(MIDletBridge.getMIDletContext(player.midlet));
  }
}
