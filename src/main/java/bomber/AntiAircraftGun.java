/*
 * A ground gun entity that turns its barrel toward a target given through setItem and fires shells
 * at it once reloaded. update adds the level number times elapsed to reloadTicks. It steers
 * aimAngle by the sign of a cross product between the target offset and the barrel direction. It
 * calls fire when that product is small, the reload is full and the target is within RANGE_LIMIT
 * horizontally. draw uses the same reload counter to shorten the drawn barrel while reloading.
 * onHit subtracts the attacker's getDefense from health and, at zero or below, marks the gun
 * destroyed, after which update returns 1.
 */
package bomber;

public class AntiAircraftGun extends Entity implements ItemHolder {
  protected CollisionBox body;
  protected Renderable sprite;
  protected byte state;
  protected int aimAngle;
  protected int reloadTicks;
  protected Point xRange;
  protected Entity target;
  protected int health;
  protected boolean groundPlaced;
  public static final int RELOAD_TICKS = 5000;
  public static final int AIM_TOLERANCE = 10240;
  public static final int TURN_STEP = 30;
  public static final int RANGE_LIMIT = 81920;
  
  /**
   * Places the gun exactly at (x, y) with no ground fitting, so groundPlaced stays false and onHit
   * later digs no crater; xRange stays null on this path.
   */
  public AntiAircraftGun(GameEngine gameEngine, Renderable image, int x, int y) {
    super(gameEngine);
    initBody(gameEngine, image);
    body.setPosition(x, y);
    groundPlaced = false;
  }
  
  /**
   * Fits the gun to the terrain. The body is first set at height 0 so getXRange can fill xRange.
   * xRange.posX is then used as the start and posY minus posX as the width of a span whose lowest
   * surface becomes the y position, and that span is flattened one pixel wider.
   */
  public AntiAircraftGun(GameEngine gameEngine, Renderable image, int x) {
    super(gameEngine);
    initBody(gameEngine, image);
    body.setPosition(x, 0);
    xRange = new Point();
    body.getXRange(xRange);
    // rest the gun on the ground below its footprint
    body.setPosition(x, bomber.MathUtil.toFixed(gameEngine.getMap().getLowestSurface(
        bomber.MathUtil.toPixels(xRange.posX), bomber.MathUtil.toPixels(xRange.posY
        - xRange.posX))));
    gameEngine.getMap().flatten(bomber.MathUtil.toPixels(xRange.posX),
        bomber.MathUtil.toPixels(xRange.posY - xRange.posX) + 1);
    groundPlaced = true;
  }
  
  /**
   * Sizes the collision box from frame 0 of the sprite and pivots it at that frame's anchor, both
   * converted to fixed point. Health grows with the level: level 1 gives toFixed(3), level 4 gives
   * toFixed(6).
   */
  private void initBody(GameEngine gameEngine, Renderable image) {
    sprite = image;
    body = new CollisionBox(bomber.MathUtil.toFixed(image.getFrameWidth(0)), bomber.MathUtil
        .toFixed(image.getFrameHeight(0)));
    body.setPivot(bomber.MathUtil.toFixed(image.getAnchorX(0)), bomber.MathUtil
        .toFixed(image.getAnchorY(0)));
    health = bomber.MathUtil.toFixed(gameEngine.getLevelNumber() + 2);
    state = STATE_ALIVE;
    aimAngle = 276480;
  }
  
  public void draw(javax.microedition.lcdui.Graphics graphics, int offsetX, int offsetY) {
    graphics.setColor(0);
    // The barrel pivot is the sprite's top-left corner (body position minus anchor) shifted by
    // frame labels 0 and 1; frame label 2 is the barrel length.
    int barrelX = bomber.MathUtil.toPixels(body.getPosition().posX - offsetX)
        - sprite.getAnchorX(0) + sprite.getFrameLabel(0);
    int barrelY = bomber.MathUtil.toPixels(body.getPosition().posY - offsetY)
        - sprite.getAnchorY(0) + sprite.getFrameLabel(1);
    // scale is a fixed-point factor on the barrel length: 1024 when loaded, and while reloading it
    // runs from 512 upward. For example, reloadTicks 2500 gives 512 * 2500 / 5000 + 512 = 768
    // before clampRange.
    int scale = 1024;
    if (reloadTicks < RELOAD_TICKS) {
      scale = bomber.MathUtil.clampRange(512 * reloadTicks / RELOAD_TICKS + 512);
    }
    graphics.drawLine(barrelX, barrelY, barrelX
        + bomber.MathUtil.toPixels(bomber.MathUtil
            .mulFixed(bomber.MathUtil.cos(aimAngle) * sprite
                .getFrameLabel(2), scale)), barrelY
        + bomber.MathUtil.toPixels(bomber.MathUtil
            .mulFixed(bomber.MathUtil.sin(aimAngle) * sprite
                .getFrameLabel(2), scale)));
    sprite.paint(graphics, 0, bomber.MathUtil.toPixels(body.getPosition().posX - offsetX),
        bomber.MathUtil.toPixels(body.getPosition().posY - offsetY));
  }
  
  byte getType() {
    return SHAPE_BOX;
  }
  
  public int update(int elapsed) {
    if (state == STATE_DESTROYED) {
      return 1;
    }
    if (reloadTicks < RELOAD_TICKS) {
      // The reload rate scales with the level number, so on level 2 a 100-tick update adds 200.
      // The counter can overshoot RELOAD_TICKS, and because firing subtracts RELOAD_TICKS rather
      // than resetting, the excess carries into the next shot.
      reloadTicks += engine.getLevelNumber() * elapsed;
    }
    if (target != null) {
      // A dead target is dropped here, and the gun stays idle until setItem supplies another.
      if (!target.isAlive()) {
        target = null;
      } else {
        // side is the cross product of the target offset and the barrel's direction; its sign
        // picks the turn direction and its magnitude says how far off the barrel line the target
        // lies.
        int side = bomber.MathUtil.crossProduct(target.getPosition().posX
            - body.getPosition().posX,
            target.getPosition().posY - body.getPosition().posY, bomber.MathUtil
                .cos(aimAngle), bomber.MathUtil.sin(aimAngle));
        // All three conditions must hold to fire, and a tick that fires does not turn. Otherwise
        // the barrel turns by TURN_STEP times elapsed toward side's sign, even while still
        // reloading.
        if ((java.lang.Math.abs(side) < AIM_TOLERANCE)
            && (reloadTicks >= RELOAD_TICKS)
            && (java.lang.Math.abs(target.getPosition().posX - body.getPosition().posX) < RANGE_LIMIT)) {
          reloadTicks -= RELOAD_TICKS;
          fire();
        } else if (side < 0) {
          aimAngle += TURN_STEP * elapsed;
        } else {
          aimAngle -= TURN_STEP * elapsed;
        }
        // After normalizeAngle, angles strictly between 0 and 92160 are pinned to 0 and those
        // strictly between 92160 and 184320 are pinned to 184320, so the barrel never rests inside
        // that band.
        aimAngle = bomber.MathUtil.normalizeAngle(aimAngle);
        // keep the barrel pointing upwards
        if ((aimAngle < 184320) && (aimAngle > 92160)) {
          aimAngle = 184320;
        } else if ((aimAngle > 0) && (aimAngle < 92160)) {
          aimAngle = 0;
        }
      }
    }
    return 0;
  }
  
  bomber.CollisionBox getBody() {
    return body;
  }
  
  int getRadius() {
    return body.getRadius();
  }
  
  void setPosition(int x, int y) {
    body.setPosition(x, y);
  }
  
  Point getPosition() {
    return body.getPosition();
  }
  
  public byte getState() {
    return state;
  }
  
  short getFlags() {
    return Entity.FLAG_STATIC
        | Entity.FLAG_ITEM_HOLDER
        | Entity.FLAG_COLLIDE;
  }
  
  byte getKind() {
    return Entity.KIND_GUN;
  }
  
  protected void fire() {
    if (state != STATE_ALIVE) {
      return;
    }
    // Recomputes the barrel pivot as draw does but in fixed point, then moves out by the barrel
    // length (frame label 2) along aimAngle to reach the muzzle.
    int pivotX = body.getPosition().posX
        - bomber.MathUtil.toFixed(sprite.getAnchorX(0)
            - sprite.getFrameLabel(0));
    int pivotY = body.getPosition().posY
        - bomber.MathUtil.toFixed(sprite.getAnchorY(0)
            - sprite.getFrameLabel(1));
    int muzzleX = pivotX + bomber.MathUtil.cos(aimAngle)
        * sprite.getFrameLabel(2);
    int muzzleY = pivotY + bomber.MathUtil.sin(aimAngle)
        * sprite.getFrameLabel(2);
    // A spark is spawned at the muzzle. The shell's lifetime and blast power both grow with the
    // level: level 2 gives 3000 + 1000 = 4000 and 5000 + 500 = 5500.
    engine.spawnSparkWithVelocity(muzzleX, muzzleY, aimAngle, 30720);
    engine.spawnShell(muzzleX, muzzleY, 40 * bomber.MathUtil.cos(aimAngle), 40
        * bomber.MathUtil.sin(aimAngle), 3000 + (engine.getLevelNumber() * 500),
        5000 + (engine.getLevelNumber() * 250));
  }
  
  public boolean isAlive() {
    return state != STATE_DESTROYED;
  }
  
  /**
   * setItem is the only way this gun gets a target; passing null stops tracking.
   */
  public void setItem(Entity entity) {
    target = entity;
  }
  
  public Entity getItem() {
    return target;
  }
  
  /**
   * The damage taken is the attacker's getDefense(amount), not amount itself. Hits after
   * destruction are ignored, so the flame, crater and sound happen once. Only a gun placed on the
   * ground digs a crater.
   */
  void onHit(Entity source, int amount) {
    if (state == STATE_DESTROYED) {
      return;
    }
    health -= source.getDefense(amount);
    if (health <= 0) {
      engine.spawnFlame(body.getPosition().posX, body.getPosition().posY);
      if (groundPlaced) {
        engine.getMap().digCrater(bomber.MathUtil.toPixels(body.getPosition().posX),
            15, 3);
      }
      engine.getLoader().playSound((byte) 6);
      state = STATE_DESTROYED;
    }
  }
  
  void onTile(TileMap map, boolean inWater, int elapsed) {}
  
  /**
   * This returns toFixed(100) whatever amount is. Because Building and AntiAircraftGun subtract
   * the source's getDefense in onHit, this gun striking either of them removes that much health.
   */
  int getDefense(int amount) {
    return bomber.MathUtil.toFixed(100);
  }
  
  /**
   * After this, update, fire and onHit all return early on the state check; draw does not check
   * state.
   */
  public void dispose() {
    super.dispose();
    state = STATE_DESTROYED;
    body = null;
    sprite = null;
    xRange = null;
    target = null;
  }
}
