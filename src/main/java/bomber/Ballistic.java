package bomber;

/**
 * A body that flies under its velocity and gravity: a dropped bomb (SplitView) or a shot-down
 * plane's wreck (ShotView). shape is its collision box and holds its position. state 0 is flying,
 * 1 is sinking after a splash, 2 is done.
 */
public abstract class Ballistic extends Entity {
  protected RotatedShape shape;
  /** The sprite drawn above the water line. */
  protected Renderable sprite;
  protected int speedX;
  protected int speedY;
  protected int gravity;
  /** Time left, in ms, before a sinking body ends. */
  protected int sinkTime;
  
  /**
   * speedX, speedY and gravity are fixed point per 1024 ms. sinkTime is how long the body sinks
   * after a splash. Every caller passes true for flag, and nothing here depends on it.
   */
  Ballistic(GameEngine engine, Renderable sprite, int speedX, int speedY, RotatedShape shape,
      int gravity, boolean flag, int sinkTime) {
    super(engine);
    this.sprite = sprite;
    this.speedX = speedX;
    this.speedY = speedY;
    this.shape = shape;
    this.gravity = gravity;
    this.sinkTime = sinkTime;
  }
  
  /**
   * Returns 1 once state is 2. While sinking, water drag slows the body towards a steady sink.
   */
  public int update(int dt) {
    if (state == STATE_DESTROYED) {
      return 1;
    }
    if (state == 1) {
      speedX -= MathUtil.mulFixed(speedX, dt);
      speedY -= MathUtil.mulFixed(speedY, dt);
      sinkTime -= dt;
      if (sinkTime <= 0) {
        state = STATE_DESTROYED;
      }
    }
    // Position moves with the velocity from before this step's gravity is added.
    shape.setPosition(shape.getPosition().posX + MathUtil.mulFixed(speedX, dt),
        shape.getPosition().posY + MathUtil.mulFixed(speedY, dt));
    speedY += MathUtil.mulFixed(gravity, dt);
    return 0;
  }
  
  CollisionBox getBody() {
    return shape;
  }
  
  Point getPosition() {
    return shape.getPosition();
  }
  
  int getRadius() {
    return shape.getRadius();
  }
  
  byte getType() {
    return SHAPE_BOX;
  }
  
  byte getKind() {
    return KIND_BALLISTIC;
  }
  
  /**
   * Terrain contact (2) and the pair scan (4). The scan only reaches later items in x order, so
   * without bit 4 a body placed before the other item would never be tested against it.
   */
  short getFlags() {
    return FLAG_TERRAIN | FLAG_COLLIDE;
  }
  
  /** The same one unit of damage the Plane deals. */
  int getDefense(int amount) {
    return MathUtil.toFixed(1);
  }
  
  void onHit(Entity other, int amount) {
    onImpact(other);
  }
  
  /**
   * Water is reported on every frame of contact, so only the entry splashes. Ground, the sea bed
   * too, ends the body.
   */
  void onTile(TileMap map, boolean inWater, int dt) {
    if (inWater) {
      if (state == STATE_ALIVE) {
        onSplash();
        state = 1;
      }
    } else {
      onCrash();
      state = STATE_DESTROYED;
    }
  }
  
  /** Contact with another entity. */
  void onImpact(Entity other) {
  }
  
  /** Entry into the water. */
  abstract void onSplash();
  
  /** Contact with the ground. */
  abstract void onCrash();
  
  public void dispose() {
    super.dispose();
    shape = null;
    sprite = null;
  }
}
