/*
 * A static building that rests on the terrain and turns into a Bunker when destroyed. The
 * constructor fits its box to the ground the same way a ground-placed gun does and sets health
 * from hitPoints. onHit subtracts the attacker's getDefense. At zero it marks the building
 * destroyed, spawns a flame and a sound, scorches the map and adds a Bunker at the same x, and
 * from then on update returns 1.
 */
package bomber;

public class Building extends Entity {
  protected CollisionBox body;
  protected Renderable sprite;
  protected Point xRange;
  protected int health;
  protected int maxHealth;
  /**
   * These repeat Entity's constants with the same values, 0 and 2.
   */
  public static final byte STATE_ALIVE = 0;
  public static final byte STATE_DESTROYED = 2;
  
  public Building(GameEngine gameEngine, Renderable image, int x, byte hitPoints) {
    super(gameEngine);
    sprite = image;
    body = new CollisionBox(bomber.MathUtil.toFixed(image.getFrameWidth(0)), bomber.MathUtil
        .toFixed(image.getFrameHeight(0)));
    body.setPivot(bomber.MathUtil.toFixed(image.getAnchorX(0)), bomber.MathUtil
        .toFixed(image.getAnchorY(0)));
    // Height 0 is temporary: only the horizontal footprint is needed before the ground beneath it
    // is looked up.
    body.setPosition(x, 0);
    xRange = new Point();
    body.getXRange(xRange);
    // rest the building on the ground below its footprint
    body.setPosition(x, bomber.MathUtil.toFixed(gameEngine.getMap().getLowestSurface(
        bomber.MathUtil.toPixels(xRange.posX), bomber.MathUtil.toPixels(xRange.posY
        - xRange.posX))));
    gameEngine.getMap().flatten(bomber.MathUtil.toPixels(xRange.posX),
        bomber.MathUtil.toPixels(xRange.posY - xRange.posX) + 1);
    // maxHealth keeps the starting value; hitPoints 5 stores toFixed(5) in both fields.
    maxHealth = health = bomber.MathUtil.toFixed(hitPoints);
  }
  
  public void draw(javax.microedition.lcdui.Graphics graphics, int offsetX, int offsetY) {
    sprite.paint(graphics, 0, bomber.MathUtil.toPixels(body.getPosition().posX - offsetX),
        bomber.MathUtil.toPixels(body.getPosition().posY - offsetY));
  }
  
  byte getType() {
    return bomber.Entity.SHAPE_BOX;
  }
  
  /**
   * Has no behaviour of its own: it reports 1 once destroyed and 0 otherwise.
   */
  public int update(int elapsed) {
    if (state == bomber.Entity.STATE_DESTROYED) {
      return 1;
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
  
  /**
   * The state check makes the destruction effects and the Bunker spawn happen at most once, even
   * if hits keep arriving.
   */
  void onHit(Entity source, int amount) {
    if (state == bomber.Entity.STATE_DESTROYED) {
      return;
    }
    health -= source.getDefense(amount);
    if (health <= 0) {
      state = bomber.Entity.STATE_DESTROYED;
      engine.spawnFlame(body.getPosition().posX, body.getPosition().posY);
      engine.getLoader().playSound((byte) 6);
      engine.getMap().scorch(bomber.MathUtil.toPixels(body.getPosition().posX), 15, 1);
      // The Bunker is added to the engine while this building keeps its position, and its update
      // returns 1 from now on.
      engine.addItem(new bomber.Bunker(engine, body.getPosition().posX, (byte) 120));
    }
  }
  
  void onTile(bomber.TileMap map, boolean inWater, int elapsed) {}
  
  short getFlags() {
    return bomber.Entity.FLAG_COLLIDE
        | bomber.Entity.FLAG_STATIC;
  }
  
  byte getKind() {
    return bomber.Entity.KIND_BUILDING;
  }
  
  int getDefense(int amount) {
    return bomber.MathUtil.toFixed(100);
  }
  
  public void dispose() {
    super.dispose();
    state = bomber.Entity.STATE_DESTROYED;
    body = null;
    sprite = null;
    xRange = null;
  }
}
