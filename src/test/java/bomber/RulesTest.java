package bomber;

import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules the jobs rest on: fixed-point maths, the score table, bonuses and scoring, the level's
 * end and edges, and what bombs and wrecks do. Worlds are built and stepped by the test itself, on
 * the running MIDlet's assets, so the MIDlet's own loop never touches them.
 */
public class RulesTest {
  private static final int FRAME = 20;
  private Player player;

  @After
  public void quit() {
    if (player != null) {
      player.quit();
    }
  }

  /** A new level-1 world (map 1: two target buildings, another building, two guns, trees). */
  private GameWorld world() throws Exception {
    if (player == null) {
      player = Player.fresh();
    }
    return new GameWorld(player.midlet.getAssets(), (Canvas)player.current(), (byte)0);
  }

  /** The names of the bonuses set, in flag order. */
  private static String bonuses(GameWorld world) {
    String names = "";
    for (byte i = 0; i < 11; i++) {
      if (world.isFlagSet(i)) {
        names += world.getLabel(i) + ",";
      }
    }
    return names;
  }

  /** A blast deals 10 per ms of contact; 100 s of it ends anything in the game. */
  private static void destroy(Entity item) {
    item.onHit(new Orb(item.engine, 0, 0, 1024, 0), 100000);
  }

  private static void destroyAll(GameWorld world, int kind) {
    for (int i = 0; i < world.getItemCount(); i++) {
      if (world.getItem(i).getKind() == kind) {
        destroy(world.getItem(i));
      }
    }
  }

  private static Entity nonTarget(GameWorld world, int kind) {
    for (int i = 0; i < world.getItemCount(); i++) {
      Entity item = world.getItem(i);
      if (item.getKind() == kind && item.isAlive() && !world.isTarget(item)) {
        return item;
      }
    }
    throw new AssertionError("no kind " + kind);
  }

  private static void press(Level level, int key) {
    level.handleKey((byte)key, true);
    level.handleKey((byte)key, false);
  }

  /** The level's plane flies into the ground, and the level is told it is gone. */
  private static void crash(Level level) {
    Plane plane = level.plane;
    plane.onTile(level.engine.getMap(), false, FRAME);
    level.visit(plane);
  }

  @Test
  public void anglesWrapAndPointWhereTheGameSteers() {
    assertEquals(364544, MathUtil.normalizeAngle(-0x1000));
    assertEquals(367140, MathUtil.normalizeAngle(-1500));
    assertEquals(0, MathUtil.normalizeAngle(368640));
    assertEquals(92160, MathUtil.normalizeAngle(276480 + 184320));
    // (x, y) with y down: the axes, then one diagonal per quadrant, then no vector at all
    int[] vectors = {1024, 0, 0, 1024, -1024, 0, 0, -1024, 1024, 1024, -5, 5, -5, -5, 7, -7, 0, 0};
    int[] angles = {0, 92160, 184320, 276480, 46080, 138240, 230400, 322560, 0};
    for (int i = 0; i < angles.length; i++) {
      assertEquals("angleOf #" + i, angles[i], MathUtil.angleOf(vectors[2 * i], vectors[2 * i + 1]));
    }
    // the camera's look-ahead on a 176 px screen for one frame: ahead flying right, behind flying
    // left, within a bound of 35200
    int half = MathUtil.toFixed(176) / 2;
    assertEquals(1760, MathUtil.mulFixed(MathUtil.mulFixed(half, MathUtil.cos(0)), FRAME));
    assertEquals(-1760, MathUtil.mulFixed(MathUtil.mulFixed(half, MathUtil.cos(184320)), FRAME));
    assertEquals(35200, MathUtil.mulFixed(MathUtil.toFixed(176), 200));
    // a gun's side test: a target below turns the barrel, one dead ahead or at the tolerance
    // does not count as aimed
    assertEquals(-51200, MathUtil.crossProduct(0, 51200, 1024, 0));
    assertEquals(0, MathUtil.crossProduct(51200, 0, 1024, 0));
    assertEquals(-AntiAircraftGun.AIM_TOLERANCE, MathUtil.crossProduct(51200, 10240, 1024, 0));
  }

  @Test
  public void fixedPointFloorsSaturatesAndKeepsLongDistances() {
    assertEquals(-30, MathUtil.toPixels(-30720));
    assertEquals(-1, MathUtil.toPixels(-1));
    assertEquals(0, MathUtil.toPixels(1023));
    int[] fixed = {6000, 2000, 10240, -1, 200000, -200000};
    int[] bytes = {5, 1, 10, -1, 127, -128};
    for (int i = 0; i < fixed.length; i++) {
      assertEquals("toByte(" + fixed[i] + ")", bytes[i], MathUtil.toByte(fixed[i]));
    }
    // a crater 15 px either side and 3 deep: 3 in the middle, 0 at the edge, 1 at 5 px in
    assertEquals(3, MathUtil.toByte(3 * MathUtil.sin(15 * 1024 * 180 / 30)));
    assertEquals(0, MathUtil.toByte(3 * MathUtil.sin(0)));
    assertEquals(1, MathUtil.toByte(3 * MathUtil.sin(5 * 1024 * 180 / 30)));
    // the briefing camera's 200 ms pan: halfway at 100 ms, on the next target at 200 ms
    assertEquals(51200, MathUtil.divide(MathUtil.mulFixed(102400, 100), 200));
    assertEquals(102400, MathUtil.divide(MathUtil.mulFixed(102400, 200), 200));
    assertEquals(-30720, MathUtil.divide(MathUtil.mulFixed(-30720, 200), 200));
    assertEquals(5120, MathUtil.sqrt(MathUtil.square(3072) + MathUtil.square(4096)));
    assertEquals(409600, MathUtil.sqrt(MathUtil.square(409600)));
  }

  private static String table(HighScores scores) {
    String rows = "";
    for (int i = 0; i < scores.getCount(); i++) {
      rows += scores.getScore(i) + " " + scores.getName(i) + ",";
    }
    return rows;
  }

  @Test
  public void highScoresKeepTheBestTenInOrderAndAreReadBack() throws Exception {
    player = Player.fresh();
    HighScores scores = player.stored();
    int[] submitted = {500, 500, 900, 100, 800, 200, 700, 300, 600, 400};
    for (int i = 0; i < submitted.length; i++) {
      scores.setLastName("P" + i);
      scores.submitScore(submitted[i]);
    }
    String full = "900 P2,800 P4,700 P6,600 P8,500 P1,500 P0,400 P9,300 P7,200 P5,100 P3,";
    assertEquals(full, table(scores));
    assertEquals(4, scores.findRank(500));
    assertEquals(9, scores.findRank(100));
    assertEquals(-1, scores.findRank(99));
    scores.setLastName("LOW");
    scores.submitScore(99);
    assertEquals(full, table(scores));
    scores.setLastName("TOP");
    scores.submitScore(1000);
    scores.setDifficulty((byte)2);
    String top = "1000 TOP," + full.substring(0, full.indexOf("100 P3"));
    assertEquals(top, table(scores));

    HighScores again = new HighScores();
    assertEquals(top, table(again));
    assertEquals("TOP", again.getLastName());
    assertEquals(2, again.getDifficulty());
  }

  @Test
  public void forcedBonusesIgnoreSetAndClearAndEachHasItsNameAndCost() throws Exception {
    GameWorld world = world();
    byte gold = 6;
    world.setFlag(gold);
    world.setFlag(gold);
    assertTrue(world.isFlagSet(gold));
    world.clearFlag(gold);
    assertFalse(world.isFlagSet(gold));
    world.setFlag(gold);
    world.forceFlag(gold);
    assertFalse(world.isFlagSet(gold));
    world.clearFlag(gold);
    world.setFlag(gold);
    assertFalse(world.isFlagSet(gold));

    String costs = "";
    for (byte i = 0; i < 11; i++) {
      costs += world.getLabel(i) + " " + world.getBonusValue(i) + ",";
    }
    assertEquals("KAMIKAZE 100,BOMBER 10,GUNNER 50,PRECISION 100,DEVASTATOR 50,LUMBER JACK 10,"
        + "GOLD MEDAL 100,TANK BUSTER 50,CON MAN 200,IRON MAN 25,ACE 20,", costs);
    assertEquals(0, world.getBonusValue((byte)11));
  }

  @Test
  public void gainsScaleWithDifficultyPenaltiesDoNotAndTheScoreStaysInRange() throws Exception {
    GameWorld easy = world();
    easy.addScore(25);
    assertEquals(25, easy.getScore());
    easy.addScore(-30);
    assertEquals(0, easy.getScore());

    player.stored().setDifficulty((byte)1);
    GameWorld normal = world();
    normal.addScore(25);
    assertEquals(37, normal.getScore());
    normal.addScore(-2);
    assertEquals(35, normal.getScore());

    player.stored().setDifficulty((byte)2);
    GameWorld hard = world();
    hard.addScore(25);
    assertEquals(50, hard.getScore());
    hard.addScore(60000);
    assertEquals(99999, hard.getScore());
    hard.levelIndex = 3;
    assertEquals(8, hard.getLevelNumber());
    hard.levelIndex = 9;
    assertEquals(10, hard.getLevelNumber());
  }

  @Test
  public void levelStartAndEndDecideTheBonusesForWhatIsNotATarget() throws Exception {
    GameWorld world = world();
    world.checkRequiredTargets();
    world.checkRemainingTargets();
    assertEquals("PRECISION,", bonuses(world));
    destroyAll(world, 3);
    world.checkRemainingTargets();
    assertEquals("PRECISION,DEVASTATOR,", bonuses(world));
    destroyAll(world, 7);
    destroyAll(world, 6);
    world.checkRemainingTargets();
    assertEquals("PRECISION,DEVASTATOR,LUMBER JACK,TANK BUSTER,", bonuses(world));

    // nothing but the targets: every one of the four is forced, so the end cannot set them
    world = world();
    for (int i = world.getItemCount() - 1; i >= 0; i--) {
      if (!world.isTarget(world.getItem(i))) {
        world.items.removeElementAt(i);
      }
    }
    world.checkRequiredTargets();
    destroyAll(world, 3);
    world.checkRemainingTargets();
    assertEquals("", bonuses(world));

    // no targets at all: PRECISION is forced though other buildings stand
    world = world();
    world.targets = new Entity[0];
    world.checkRequiredTargets();
    world.setFlag((byte)3);
    assertEquals("", bonuses(world));
  }

  @Test
  public void levelIsWonWithTheLastTargetAndLostWithTheFifthPlane() throws Exception {
    GameWorld world = world();
    world.startLevel();
    Level level = (Level)world.state;
    for (int lost = 0; lost < 4; lost++) {
      press(level, 5);
      crash(level);
    }
    assertEquals(1, level.lives);
    for (int i = 0; i < world.targets.length; i++) {
      assertEquals(0, level.getMode());
      world.targets[i] = null;
    }
    assertEquals(1, level.getMode());
    press(level, 5);
    crash(level);
    assertEquals(-1, level.getMode());
  }

  /** Ends a level with no targets after the keys, maybe a lost plane and the clock running out. */
  private String finish(int[] keys, boolean lose, boolean clockRunsOut) throws Exception {
    GameWorld world = world();
    Level level = new Level(world, new Entity[0]);
    for (int i = 0; i < keys.length; i++) {
      press(level, keys[i]);
    }
    if (lose) {
      crash(level);
    }
    if (clockRunsOut) {
      level.update(level.bonusTimer);
    }
    assertEquals(1, level.getMode());
    return bonuses(world);
  }

  @Test
  public void levelEndGivesTheBonusesForTheWeaponsUsed() throws Exception {
    // the first key sends the plane; then FIRE (5) drops bombs and another digit (6) fires the gun
    assertEquals("GOLD MEDAL,CON MAN,", finish(new int[] {5}, false, false));
    assertEquals("CON MAN,", finish(new int[] {5}, false, true));
    assertEquals("BOMBER,GOLD MEDAL,IRON MAN,", finish(new int[] {5, 5}, false, false));
    assertEquals("GUNNER,GOLD MEDAL,IRON MAN,", finish(new int[] {6, 6}, false, false));
    assertEquals("GOLD MEDAL,IRON MAN,", finish(new int[] {5, 5, 6}, false, false));
    assertEquals("KAMIKAZE,GOLD MEDAL,", finish(new int[] {5}, true, false));
    assertEquals("BOMBER,GOLD MEDAL,", finish(new int[] {5, 5}, true, false));
  }

  @Test
  public void mapEdgesTurnPlanesBackAndRefillOnlyThePlayersBombs() throws Exception {
    GameWorld world = world();
    world.startLevel();
    Level level = (Level)world.state;
    press(level, 5);
    Plane plane = level.plane;
    Plane enemy = world.spawnPlane(0, 0, 0, 0, 0);
    // map 1 runs from x 0 to 1000; just past each edge, heading out of the map
    int[] x = {-40, 1040};
    int[] out = {184320, 0};
    for (int i = 0; i < x.length; i++) {
      plane.setPosition(MathUtil.toFixed(x[i]), MathUtil.toFixed(-150));
      enemy.setPosition(MathUtil.toFixed(x[i]), MathUtil.toFixed(-250));
      plane.setValue(out[i]);
      enemy.setValue(out[i]);
      plane.setAmmo((byte)1);
      enemy.setAmmo((byte)1);
      world.checkCollisions(FRAME);
      int back = MathUtil.normalizeAngle(out[i] + 184320);
      assertEquals(back, plane.getValue());
      assertEquals(back, enemy.getValue());
      assertEquals(5, plane.getAmmo());
      assertEquals(1, enemy.getAmmo());
      world.checkCollisions(FRAME);
      assertEquals(back, plane.getValue());
    }
  }

  @Test
  public void destroyingATargetScoresAndAnythingElseCostsPrecision() throws Exception {
    GameWorld world = world();
    world.startLevel();
    assertTrue(world.isFlagSet((byte)3));
    world.addScore(10);
    destroy(world.targets[0]);
    world.update(FRAME);
    assertEquals(11, world.getScore());
    assertTrue(world.isFlagSet((byte)3));
    destroy(nonTarget(world, 3));
    world.update(FRAME);
    assertEquals(9, world.getScore());
    assertFalse(world.isFlagSet((byte)3));
    destroy(nonTarget(world, 6));
    world.update(FRAME);
    assertEquals(11, world.getScore());
  }

  /**
   * Drops a bomb from rest and steps the world until the bomb is gone. Returns the bomb's last y,
   * after checking that it speeds up as it falls.
   */
  private static int drop(GameWorld world, int x, int y) throws Exception {
    world.spawnDroppedBomb(x, y, 0, 0);
    SplitView bomb = (SplitView)world.getItem(world.getItemCount() - 1);
    int[] at = new int[21];
    int last = y;
    for (int step = 0; world.items.contains(bomb); step++) {
      assertTrue("the bomb never lands", step < 1000);
      last = bomb.getPosition().posY;
      if (step < at.length) {
        at[step] = last;
      }
      world.update(FRAME);
    }
    assertTrue(at[10] > at[0]);
    assertTrue(at[20] - at[10] > 2 * (at[10] - at[0]));
    return last;
  }

  @Test
  public void aBombSinksInTheSeaCratersTheGroundAndBurstsOnABuilding() throws Exception {
    GameWorld world = world();
    int sea = MathUtil.toFixed(world.getMap().getWaterLevel());
    // off the map's left end is open sea: a splash, no blast
    int last = drop(world, MathUtil.toFixed(-40), MathUtil.toFixed(-100));
    assertTrue(last > sea - MathUtil.toFixed(5) && last < sea + MathUtil.toFixed(5));
    assertEquals(0, Player.count(world.items, Orb.class));
    assertEquals(1, Player.count(world.overlays, Particles.class));

    byte[] ground = ((TerrainView)world.getMap()).terrain;
    int height = ground[450];
    drop(world, MathUtil.toFixed(450), MathUtil.toFixed(-100));
    assertEquals(1, Player.count(world.items, Orb.class));
    assertEquals(height - 5, ground[450]);

    Building building = (Building)nonTarget(world, 3);
    Point base = building.getPosition();
    last = drop(world, base.posX, base.posY - MathUtil.toFixed(60));
    assertTrue(last < base.posY - MathUtil.toFixed(10));
    assertTrue(building.health < building.maxHealth);
    for (int step = 0; Player.count(world.items, Orb.class) > 0; step++) {
      assertTrue(step < 500);
      world.update(FRAME);
    }
    assertFalse(world.items.contains(building));
    assertEquals(1, Player.count(world.items, Bunker.class));
  }

  @Test
  public void aShotDownPlaneLeavesAWreckThatFallsToTheGround() throws Exception {
    GameWorld world = world();
    Plane plane = world.spawnPlane(0, MathUtil.toFixed(450), MathUtil.toFixed(-150), 0, 0);
    Orb blast = new Orb(world, 0, 0, 1024, 0);
    plane.onHit(blast, 100);
    assertNull(plane.getWreck());
    plane.onHit(blast, 110);
    ShotView wreck = plane.getWreck();
    assertNotNull(wreck);
    world.update(FRAME);
    assertFalse(world.items.contains(plane));
    int last = 0;
    for (int step = 0; world.items.contains(wreck); step++) {
      assertTrue("the wreck never lands", step < 1000);
      last = wreck.getPosition().posY;
      world.update(FRAME);
    }
    int surface = -((TerrainView)world.getMap()).terrain[450];
    assertTrue(last > MathUtil.toFixed(surface - 15));
  }

  @Test
  public void theBriefingCameraCentresTheFirstTarget() throws Exception {
    GameWorld world = world();
    world.update(FRAME);
    int x = MathUtil.toPixels(world.targets[0].getPosition().posX);
    assertEquals(x - ((Canvas)player.current()).getWidth() / 2, world.viewX);
  }

  @Test
  public void aSmallBodyOnTheGroundFarAlongAWideMapTouchesIt() throws Exception {
    GameWorld world = world();
    TerrainView map = (TerrainView)player.midlet.getAssets().loadMap(world, 0, false);
    Point ember = new Point(MathUtil.toFixed(1100), MathUtil.toFixed(-map.terrain[1100]));
    assertEquals(2, map.classifyRange(ember, 1));
  }

  @Test
  public void spritesLoadFromShortReadsAndAnchorTheirTurnedFrames() throws Exception {
    world();
    // a stream that hands out one byte per read, as a slow one may
    DataInputStream in = new DataInputStream(
        new FilterInputStream(getClass().getResourceAsStream("/sprites.bin")) {
          public int read(byte[] buffer, int offset, int length) throws IOException {
            return super.read(buffer, offset, Math.min(length, 1));
          }
        });
    SpriteFrames plane = new SpriteFrames(in, true);
    assertTrue(new SpriteFrames(in, true).getFrameCount() > 0);
    int n = plane.getFrameCount() / 4;
    int w = plane.getFrameWidth(0);
    int h = plane.getFrameHeight(0);
    int ax = plane.getAnchorX(0);
    int ay = plane.getAnchorY(0);
    // where paint puts the anchor of the frame turned by 90, 180 and 270 degrees
    int[] anchors = {h - ay, ax, w - ax, h - ay, ay, w - ax};
    for (int turn = 1; turn < 4; turn++) {
      assertEquals("x, turn " + turn, anchors[2 * turn - 2], plane.getAnchorX(turn * n));
      assertEquals("y, turn " + turn, anchors[2 * turn - 1], plane.getAnchorY(turn * n));
    }
  }

  /** Wraps text in a box at (0, 0) and returns the y of each piece drawn. */
  private static Vector wrap(Font font, String text, int width, int height, int scroll) {
    final Vector ys = new Vector();
    UiDraw.drawWrappedText(new Graphics() {
      public void setFont(Font font) {}
      public void setClip(int x, int y, int width, int height) {}
      public int getClipX() { return 0; }
      public int getClipY() { return 0; }
      public int getClipWidth() { return 0; }
      public int getClipHeight() { return 0; }
      public void drawSubstring(String text, int offset, int length, int x, int y, int anchor) {
        ys.addElement(new Integer(y));
      }
    }, font, text, 0, 0, width, height, scroll);
    return ys;
  }

  @Test
  public void wrappedTextKeepsItsLineBreaksAndFillsAScrolledBox() throws Exception {
    world();
    Font font = Font.getDefaultFont();
    int line = font.getHeight() + 2;
    // "two" wraps, and the line break after it still puts "six" on a line of its own
    Vector ys = wrap(font, "elephant two\nsix", font.stringWidth("elephant two") - 1, 10 * line, 0);
    assertEquals(new Integer(2 * line), ys.lastElement());
    // one word a line, scrolled by three lines: the box's bottom line is still drawn
    ys = wrap(font, "a a a a a a a a a a a a", font.stringWidth("a "), 5 * line, 3 * line);
    assertTrue(ys.contains(new Integer(4 * line)));
  }
}
