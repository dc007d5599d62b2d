package bomber;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;

/**
 * Loads the sprite sets, the font and the settings, and builds the maps. The sprite sets are read
 * in SpriteFrames' stream format: /splash.bin holds the splash alone, /sprites.bin holds every
 * other set one after another, in the order init reads them.
 */
public class Assets {
  /**
   * Swatch colours for the menu and the score screen; 12 entries give each of the 11 bonuses its
   * own colour.
   */
  public static final int[] palette = new int[] {
    0xE03030, 0xF08020, 0xF0D020, 0x80D030, 0x20A040, 0x20C0B0,
    0x2090E0, 0x3050D0, 0x8040D0, 0xD040B0, 0xA06040, 0xF0F0F0
  };

  /**
   * One row per map: tileHeight, water line y, then setBounds(minY, minX, maxX), then the seven
   * level data slots (gold medal seconds, home x, home y, spawn heading, enemy launch x, launch y,
   * enemy heading in degrees), then the count of terrain control points and their (x, height)
   * pairs. Heights between points are linear, and the map is last x + 1 columns wide. Pixels.
   */
  private static final short[][] MAPS = new short[][] {
    {100, -14, -360, 0, 1200, 120, 80, -120, 0, 1150, -200, 180,
     12, 0, 6, 60, 6, 110, 30, 380, 30, 430, 55, 560, 55, 610, 32, 880, 32, 930, 8, 1040, 8,
     1090, 28, 1199, 28},
    {100, -14, -340, 0, 1000, 90, 80, -120, 0, 950, -200, 180,
     10, 0, 20, 200, 24, 260, 40, 420, 40, 470, 22, 640, 22, 700, 6, 780, 6, 830, 26, 999, 30},
    {100, -14, -360, 0, 1300, 120, 80, -120, 0, 1250, -200, 180,
     12, 0, 10, 80, 10, 130, 35, 300, 45, 360, 70, 440, 70, 500, 40, 700, 38, 760, 10, 860, 10,
     910, 32, 1299, 36},
    {100, -14, -380, 0, 1500, 150, 80, -130, 0, 1450, -210, 180,
     10, 0, 25, 300, 30, 360, 60, 520, 65, 580, 30, 800, 30, 850, 8, 1000, 8, 1050, 35, 1499, 40},
    {100, -14, -380, 0, 1600, 160, 80, -130, 0, 1550, -210, 180,
     12, 0, 8, 100, 8, 150, 30, 400, 34, 450, 58, 640, 62, 700, 36, 900, 34, 950, 6, 1120, 6,
     1170, 30, 1599, 32}
  };

  /**
   * Objects per map, seven values each: type, sprite, x, y, speed, health, target group (0 for
   * none). Types: 0 building, 1 ground gun, 2 fixed gun (on a boat at y), 3 flying tank, 4 tree,
   * 5 cloud. Pixels, speeds in pixels per second; unused values are 0.
   */
  private static final short[][] OBJECTS = new short[][] {
    {0, 0, 180, 0, 0, 2, 1,  4, 0, 240, 0, 0, 0, 0,  0, 1, 320, 0, 0, 3, 0,  1, 0, 470, 0, 0, 0, 2,
     0, 0, 520, 0, 0, 2, 2,  4, 1, 650, 0, 0, 0, 0,  0, 0, 720, 0, 0, 2, 1,  1, 0, 800, 0, 0, 0, 0,
     2, 0, 985, -14, 0, 0, 0,  4, 0, 1120, 0, 0, 0, 2,  0, 1, 1160, 0, 0, 3, 0,
     5, 0, 300, -230, 6, 0, 0,  5, 1, 900, -270, -4, 0, 0},
    {4, 0, 120, 0, 0, 0, 0,  0, 0, 300, 0, 0, 2, 1,  0, 0, 380, 0, 0, 2, 1,  1, 0, 540, 0, 0, 0, 0,
     0, 1, 600, 0, 0, 3, 0,  2, 0, 740, -14, 0, 0, 0,  4, 1, 880, 0, 0, 0, 0,  4, 0, 940, 0, 0, 0, 0,
     5, 0, 500, -240, 5, 0, 0},
    {0, 0, 200, 0, 0, 2, 0,  4, 1, 260, 0, 0, 0, 0,  1, 0, 400, 0, 0, 0, 1,  0, 1, 600, 0, 0, 3, 1,
     4, 0, 660, 0, 0, 0, 0,  2, 0, 810, -14, 0, 0, 1,  0, 0, 1000, 0, 0, 2, 0,  1, 0, 1100, 0, 0, 0, 0,
     4, 0, 1200, 0, 0, 0, 0,  5, 1, 400, -260, -5, 0, 0,  5, 0, 1000, -220, 7, 0, 0},
    {4, 0, 100, 0, 0, 0, 0,  0, 0, 200, 0, 0, 2, 0,  1, 0, 280, 0, 0, 0, 0,  0, 1, 440, 0, 0, 3, 1,
     4, 1, 500, 0, 0, 0, 0,  3, 0, 650, -200, 2, 3, 1,  2, 0, 920, -14, 0, 0, 0,  0, 0, 1150, 0, 0, 2, 1,
     1, 0, 1300, 0, 0, 0, 1,  4, 0, 1420, 0, 0, 0, 0,  5, 0, 350, -250, 6, 0, 0,  5, 1, 1100, -210, -5, 0, 0},
    {0, 0, 220, 0, 0, 2, 1,  4, 0, 290, 0, 0, 0, 0,  0, 1, 350, 0, 0, 3, 0,  1, 0, 520, 0, 0, 0, 1,
     0, 0, 590, 0, 0, 2, 0,  4, 1, 760, 0, 0, 0, 0,  3, 0, 800, -220, -3, 4, 0,  0, 1, 850, 0, 0, 3, 1,
     2, 0, 1000, -14, 0, 0, 1,  2, 0, 1080, -14, 0, 0, 0,  1, 0, 1250, 0, 0, 0, 0,  0, 0, 1350, 0, 0, 2, 1,
     4, 0, 1450, 0, 0, 0, 0,  4, 1, 1520, 0, 0, 0, 0,  5, 0, 600, -240, 6, 0, 0,  5, 1, 1300, -280, 4, 0, 0}
  };

  /**
   * Note (MIDI number) and length in ms of the tone for each sound effect id: 3 bomb explodes,
   * 4 gun shot, 5 bomb release, 6 building, gun or tank destroyed, 7 splash.
   */
  private static final short[] TONES = new short[] {
    72, 40, 76, 40, 79, 40, 40, 150, 84, 15, 67, 60, 36, 250, 55, 90
  };

  private BomberMIDlet midlet;
  private HighScores highScores;
  private Renderable splash;
  private Renderable[] planes = new Renderable[4];
  private Renderable[] bombs = new Renderable[2];
  private Renderable[] buildings = new Renderable[2];
  private Renderable bunker;
  private Renderable[] trees = new Renderable[2];
  private Renderable[] guns = new Renderable[1];
  private Renderable fixedGun;
  private Renderable tankSprite;
  private Renderable[] clouds = new Renderable[2];
  private Renderable hud;
  private Renderable uiBars;
  private Renderable panel;
  private Renderable digits;
  private Renderable arrows;
  private Renderable[] backdrops = new Renderable[1];
  private Renderable overlay;
  /**
   * Height of the terrain strips; loadMap sets it before TerrainView calls createTile.
   */
  private int tileHeight;

  /**
   * Loads only the splash, which is shown while init loads the rest.
   */
  public Assets(BomberMIDlet midlet) {
    this.midlet = midlet;
    try {
      DataInputStream in = open("/splash.bin");
      splash = new SpriteFrames(in, false);
      in.close();
    } catch (IOException e) {
      throw new RuntimeException(e.toString());
    }
  }

  private DataInputStream open(String name) {
    return new DataInputStream(getClass().getResourceAsStream(name));
  }

  public void init() throws Exception {
    int i;
    DataInputStream in = open("/sprites.bin");
    // Planes and bombs turn with their heading, so their sets are read as rotatable.
    for (i = 0; i < planes.length; i++) {
      planes[i] = new SpriteFrames(in, true);
    }
    for (i = 0; i < bombs.length; i++) {
      bombs[i] = new SpriteFrames(in, true);
    }
    for (i = 0; i < buildings.length; i++) {
      buildings[i] = new SpriteFrames(in, false);
    }
    bunker = new SpriteFrames(in, false);
    for (i = 0; i < trees.length; i++) {
      trees[i] = new SpriteFrames(in, false);
    }
    for (i = 0; i < guns.length; i++) {
      guns[i] = new SpriteFrames(in, false);
    }
    fixedGun = new SpriteFrames(in, false);
    tankSprite = new SpriteFrames(in, false);
    for (i = 0; i < clouds.length; i++) {
      clouds[i] = new SpriteFrames(in, false);
    }
    hud = new SpriteFrames(in, false);
    uiBars = new SpriteFrames(in, false);
    panel = new SpriteFrames(in, false);
    digits = new SpriteFrames(in, false);
    arrows = new SpriteFrames(in, false);
    backdrops[0] = new SpriteFrames(in, false);
    overlay = new SpriteFrames(in, false);
    in.close();

    highScores = new HighScores();

    // The font strip has a fixed 6 px pitch, characters 32 to 126, and 4 style rows 9 px high.
    short[] charX = new short[126 - 32 + 2];
    for (i = 0; i < charX.length; i++) {
      charX[i] = (short)(6 * i);
    }
    UiDraw.textFont = new BitmapFont(Image.createImage("/font.png"), (short)32, (short)126, charX,
        (byte)9);
    UiDraw.assets = this;
  }

  public BomberMIDlet getMidlet() {
    return midlet;
  }

  public HighScores getHighScores() {
    return highScores;
  }

  public Renderable getSplash() {
    return splash;
  }

  public Renderable getUiSprites() {
    return uiBars;
  }

  public Renderable getHud() {
    return hud;
  }

  public Renderable getPanel() {
    return panel;
  }

  public Renderable getDigitSprites() {
    return digits;
  }

  public Renderable getIndicators() {
    return arrows;
  }

  public Renderable getBackdrop(int index) {
    return backdrops[index];
  }

  public Renderable getOverlay() {
    return overlay;
  }

  /**
   * A mutable 30-column strip as high as the current map's terrain.
   */
  public Image createTile() {
    return Image.createImage(30, tileHeight);
  }

  public void releaseImage(Image image) {
  }

  /**
   * Builds map n: a fresh terrain array on every call, since TerrainView changes it. The objects
   * are placed later by placeObjects.
   */
  public TileMap loadMap(GameWorld world, int map, boolean dark) throws Exception {
    short[] m = MAPS[map];
    int points = m[12];
    byte[] terrain = new byte[m[13 + 2 * (points - 1)] + 1];
    for (int p = 1; p < points; p++) {
      int x0 = m[11 + 2 * p];
      int h0 = m[12 + 2 * p];
      int x1 = m[13 + 2 * p];
      int h1 = m[14 + 2 * p];
      for (int x = x0; x <= x1; x++) {
        terrain[x] = (byte)(h0 + (h1 - h0) * (x - x0) / (x1 - x0));
      }
    }

    tileHeight = m[0];
    TerrainView view = new TerrainView(world, terrain, (short)tileHeight,
        (short)world.getScreenWidth(), (short)world.getScreenHeight(), this, dark);
    view.setWaterLevel(m[1]);
    world.setBounds(m[2], m[3], m[4]);
    world.setLevelData(new short[] {m[5], m[6], m[7], m[8], m[9], m[10], m[11]});
    return view;
  }

  /**
   * Places map n's objects and marks the mission targets. The menu (-1) has none.
   */
  public void placeObjects(GameWorld world, int map) {
    if (map < 0) {
      return;
    }
    short[] o = OBJECTS[map];
    for (int i = 0; i < o.length; i += 7) {
      Entity item;
      switch (o[i]) {
      case 0:
        item = world.spawnBuilding(o[i + 1], o[i + 2], (byte)o[i + 5]);
        break;
      case 1:
        item = world.spawnGun((byte)o[i + 1], MathUtil.toFixed(o[i + 2]));
        break;
      case 2:
        item = world.spawnFixedGun(MathUtil.toFixed(o[i + 2]), MathUtil.toFixed(o[i + 3]));
        break;
      case 3:
        item = world.spawnTank(o[i + 2], o[i + 3], MathUtil.toFixed(o[i + 4]), o[i + 5]);
        break;
      case 4:
        item = world.spawnTree((byte)o[i + 1], MathUtil.toFixed(o[i + 2]));
        break;
      default:
        // Clouds are overlays, never targets.
        world.spawnBoundedMover((byte)o[i + 1], MathUtil.toFixed(o[i + 2]),
            MathUtil.toFixed(o[i + 3]), MathUtil.toFixed(o[i + 4]));
        continue;
      }
      item.setTargetGroup(o[i + 6]);
    }
  }

  /**
   * Plays the effect's tone while SOUND is on. Any failure of the device's audio is ignored.
   */
  public void playSound(byte effect) {
    if (!highScores.isSoundOn()) {
      return;
    }
    try {
      Manager.playTone(TONES[2 * effect], TONES[2 * effect + 1], 60);
    } catch (Throwable t) {
    }
  }

  public Renderable getPlaneSprite(int index) {
    return planes[index];
  }

  public Renderable getBombSprite(int index) {
    return bombs[index];
  }

  public Renderable getBuildingSprite(int index) {
    return buildings[index];
  }

  public Renderable getBunkerSprite() {
    return bunker;
  }

  public Renderable getTreeSprite(int index) {
    return trees[index];
  }

  public Renderable getCloudSprite(int index) {
    return clouds[index];
  }

  public Renderable getGunSprite(int index) {
    return guns[index];
  }

  public Renderable getFixedGunSprite() {
    return fixedGun;
  }

  public Renderable getTankSprite() {
    return tankSprite;
  }
}
