package bomber;

/**
 * Services that entities call back into: spawning, scoring, flags, sounds through the loader, and
 * map and screen queries. Each entity keeps it in its engine field until dispose clears it.
 */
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
   * One generator shared by everything. ParticleCloud takes its particle colours, angles and speed
   * factors from it.
   */
  public static final java.util.Random random = new java.util.Random();
  
  public void addItem(Entity entity);
  
  public void addOverlay(Drawable drawable);
  
  public int getItemCount();
  
  public Entity getItem(int index);
  
  public void setInsets(int x, int y);
  
  public void resetInsets();
  
  public void setClipToPlay(javax.microedition.lcdui.Graphics graphics);
  
  public void enableUpdates();
  
  public void disableUpdates();
  
  public void enableScroll();
  
  public void disableScroll();
  
  public void setTimeScale(int scale);
  
  public Assets getLoader();
  
  public HighScores getStats();
  
  public Renderable getLayer(int index);
  
  public int getScreenWidth();
  
  public int getScreenHeight();
  
  public void setShortData(short[] data);
  
  public short[] getShortData();
  
  public void setBounds(int left, int right, int top);
  
  public void addScore(int amount);
  
  public int getScore();
  
  public void setFlag(byte flag);
  
  public void clearFlag(byte flag);
  
  public void forceFlag(byte flag);
  
  public boolean isFlagSet(byte flag);
  
  public String getLabel(byte id);
  
  public int getCost(byte id);
  
  public String getHudText();
  
  public String getDifficultyLabel();
  
  /**
   * AntiAircraftGun multiplies its reload rate by this value and adds it to health and shot
   * strength, so at level 0 a gun never reloads.
   */
  public byte getLevelNumber();
  
  public boolean isTarget(Entity entity);
  
  public int getMinY();
  
  public int getMaxX();
  
  public int getMinX();
  
  public TileMap getMap();
  
  /**
   * Building and AntiAircraftGun pass their fixed-point body position here when they are
   * destroyed.
   */
  public void spawnFlame(int x, int y);
  
  public void spawnRandomEffect(int x, int y);
  
  public void spawnSpark(int x, int y);
  
  public void spawnSparkWithVelocity(int x, int y, int angle, int speed);
  
  public void spawnSparkBurst(int x, int y, int velocityX, int velocityY, byte count, byte kind);
  
  public void spawnEnemy(int x, int y, int velocityX, int velocityY);
  
  public void spawnTimedEnemy(int x, int y, int velocityX, int velocityY, int time);
  
  /**
   * AntiAircraftGun passes a fixed-point muzzle position, a velocity of 40 times its aim cosine
   * and sine, then strength and duration.
   */
  public void spawnBomb(int x, int y, int velocityX, int velocityY, int strength, int duration);
  
  public void spawnOrb(int x, int y, int velocityX, int velocityY);
  
  public void spawnPickup(int x, int y, int kind);
  
  public void spawnBurstByType(byte type, int x, int y, byte count, byte size, byte spread, byte life);
  
  public Target2 spawnTarget(byte type, int x);
  
  public AntiAircraftGun spawnSlider(byte type, int x);
  
  public AntiAircraftGun spawnTurret(int x, int y);
  
  public Tank spawnTank(int x, int y, int velocityX, int velocityY);
  
  public BoundedMover spawnBoundedMover(byte type, int x, int minX, int maxX);
  
  public Plane createPlatform(int x, int y, int heading, int speed, int strength);
  
  public Missile createBlock(int x, int y, int heading, int speed, int strength);
  
  public Building spawnMarker(int x, int y, byte type);
}
