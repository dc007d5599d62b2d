/*
 * The contract between entities and the running game. Entities add themselves and drawables, read
 * the level number, map, score, flags and screen size, and ask the engine to spawn effects and
 * other objects. Spawns of whole entities return them with their concrete types, while effect
 * spawns return nothing. Values that scale with the level, such as shell lifetime, are computed by
 * callers before they reach spawnShell.
 */
package bomber;

public interface GameEngine {
  public static final byte KIND_0 = 0;
  public static final byte KIND_1 = 1;
  public static final byte KIND_2 = 2;
  public static final byte LAYER_0 = 0;
  public static final byte LAYER_1 = 1;
  public static final byte LAYER_2 = 2;
  public static final byte LAYER_3 = 3;
  public static final byte LAYER_4 = 4;
  public static final byte LAYER_5 = 5;
  public static final byte LAYER_6 = 6;
  public static final byte LAYER_7 = 7;
  public static final byte LAYER_8 = 8;
  public static final byte LAYER_9 = 9;
  public static final byte LAYER_10 = 10;
  public static final byte LAYER_11 = 11;
  /**
   * Interface fields are implicitly static and final, so every user of GameEngine, such as
   * ParticleCloud, draws from this one shared generator.
   */
  public static final java.util.Random random = new java.util.Random();
  
  public void addItem(Entity entity);
  
  public void addOverlay(Drawable drawable);
  
  public int getItemCount();
  
  public Entity getItem(int index);
  
  public void setInsets(int top, int bottom);
  
  public void resetInsets();
  
  public void setClipToPlay(javax.microedition.lcdui.Graphics graphics);
  
  public void enableUpdates();
  
  public void disableUpdates();
  
  public void enableScroll();
  
  public void disableScroll();
  
  public void setTimeScale(int scale);
  
  /**
   * The gun and the building both call playSound((byte) 6) on this loader when destroyed.
   */
  public Assets getLoader();
  
  public HighScores getStats();
  
  public Renderable getPlaneSprite(int index);
  
  public int getScreenWidth();
  
  public int getScreenHeight();
  
  public void setLevelData(short[] data);
  
  public short[] getLevelData();
  
  public void setBounds(int minY, int minX, int maxX);
  
  public void addScore(int amount);
  
  public int getScore();
  
  public void setFlag(byte flag);
  
  public void clearFlag(byte flag);
  
  public void forceFlag(byte flag);
  
  public boolean isFlagSet(byte flag);
  
  public String getLabel(byte id);
  
  public int getBonusValue(byte id);
  
  public String getHudText();
  
  public String getDifficultyLabel();
  
  /**
   * AntiAircraftGun multiplies this into its reload rate, health and shell stats; a level of 0
   * would stop its reload entirely.
   */
  public byte getLevelNumber();
  
  public boolean isTarget(Entity entity);
  
  public int getMinY();
  
  public int getMaxX();
  
  public int getMinX();
  
  /**
   * The gun and the building use the map when constructed on the ground, to find the lowest
   * surface and flatten their footprint, and again when destroyed.
   */
  public TileMap getMap();
  
  /**
   * Called with fixed-point body positions when a gun or building is destroyed.
   */
  public void spawnFlame(int x, int y);
  
  public void spawnRandomEffect(int x, int y);
  
  public void spawnSpark(int x, int y);
  
  /**
   * AntiAircraftGun passes its aim angle and a spread of 30720 for the muzzle spark.
   */
  public void spawnSparkWithVelocity(int x, int y, int angle, int spread);
  
  public void spawnSparkBurst(int x, int y, int angle, int spread, byte minSpeed, byte speedRange);
  
  public void spawnDroppedBomb(int x, int y, int velocityX, int velocityY);
  
  public void spawnFragment(int x, int y, int velocityX, int velocityY, int fuse);
  
  /**
   * AntiAircraftGun passes a fixed-point muzzle position, a velocity of 40 times its aim cosine
   * and sine, then lifetime and blast power.
   */
  public void spawnShell(int x, int y, int velocityX, int velocityY, int lifetime, int blastPower);
  
  public void spawnOrb(int x, int y, int radius, int minRadius);
  
  public void spawnSmoke(int x, int y, int radius);
  
  public void spawnBurstByType(byte palette, int x, int y, byte count, byte spreadX, byte spreadY, byte speedX);
  
  public Target2 spawnTree(byte idx, int x);
  
  public AntiAircraftGun spawnGun(byte idx, int x);
  
  public AntiAircraftGun spawnFixedGun(int x, int y);
  
  public Tank spawnTank(int x, int y, int speed, int health);
  
  public BoundedMover spawnBoundedMover(byte idx, int x, int y, int speed);
  
  public Plane spawnPlane(int idx, int x, int y, int heading, int speed);
  
  public Missile spawnMissile(int idx, int x, int y, int heading, int speed);
  
  public Building spawnBuilding(int idx, int x, byte hitPoints);
}
