/*
 * Abstract base that gives each game object an engine reference, a state byte and a target group.
 * It builds shape-aware overlap tests on the getBody, getPosition, getRadius and getType hooks
 * that subclasses provide. overlaps dispatches on the other object's shape and then tests it
 * against this object's own shape, trying a collision box first, then a radius, then a bare point.
 * destroy only changes state, while dispose drops the engine reference.
 */
package bomber;

/**
 * Base for colliding game objects. isAlive() only checks whether state is STATE_DESTROYED.
 */
public abstract class Entity implements bomber.Drawable {
  public static final byte STATE_ALIVE = 0;
  public static final byte SHAPE_POINT = 1;
  public static final byte SHAPE_CIRCLE = 2;
  public static final byte STATE_DESTROYED = 2;
  public static final byte SHAPE_BOX = 4;
  /**
   * A combined mask, 2 | 4 = 6.
   */
  public static final short SHAPE_CIRCLE_OR_BOX = SHAPE_CIRCLE | SHAPE_BOX;
  /**
   * Each flag is a single bit, so getFlags results are ORed together and can be tested with a
   * mask.
   */
  public static final short FLAG_1 = 1;
  public static final short FLAG_TERRAIN = 2;
  public static final short FLAG_COLLIDE = 4;
  public static final short FLAG_CRATER = 8;
  public static final short FLAG_BOUNDS = 16;
  public static final short FLAG_32 = 32;
  public static final short FLAG_ITEM_HOLDER = 64;
  public static final short FLAG_STATIC = 128;
  public static final byte KIND_SHELL = 1;
  public static final byte KIND_BALLISTIC = 2;
  public static final byte KIND_BUILDING = 3;
  public static final byte KIND_BLAST = 4;
  public static final byte KIND_PLANE = 5;
  public static final byte KIND_GUN = 6;
  public static final byte KIND_TREE = 7;
  public static final byte KIND_BUNKER = 8;
  public static final byte KIND_TANK = 9;
  public static final byte KIND_FRAGMENT = 10;
  protected GameEngine engine;
  protected byte state;
  protected int targetGroup;
  
  Entity(GameEngine gameEngine) {
    engine = gameEngine;
    state = STATE_ALIVE;
  }
  
  abstract void onHit(Entity source, int amount);
  
  abstract void onTile(bomber.TileMap map, boolean inWater, int elapsed);
  
  abstract int getDefense(int amount);
  
  abstract short getFlags();
  
  abstract byte getKind();
  
  public boolean isAlive() {
    return state != STATE_DESTROYED;
  }
  
  abstract bomber.CollisionBox getBody();
  
  abstract bomber.Point getPosition();
  
  abstract int getRadius();
  
  /** Collision shape: SHAPE_POINT, SHAPE_CIRCLE, SHAPE_BOX or 0 for none. */
  abstract byte getType();
  
  public void dispose() {
    engine = null;
  }
  
  public void destroy() {
    state = STATE_DESTROYED;
  }
  
  public int getTargetGroup() {
    return targetGroup;
  }
  
  public void setTargetGroup(int group) {
    targetGroup = group;
  }
  
  /**
   * Returns false for shape 0 or any value not listed; SHAPE_CIRCLE_OR_BOX is not handled as a
   * case here.
   */
  public boolean overlaps(Entity other) {
    switch (other.getType()) {
      case SHAPE_CIRCLE:
        return containsPointMargin(other.getPosition(), other.getRadius());
      case SHAPE_BOX:
        return overlapsBox(other.getBody());
      case SHAPE_POINT:
        return containsPoint(other.getPosition());
    }
    return false;
  }
  
  public boolean overlapsBox(bomber.CollisionBox box) {
    if (getBody() != null) {
      return box.collidesWith(getBody());
    }
    // A zero radius falls through to a plain point test.
    if (getRadius() != 0) {
      return box.containsPointMargin(getPosition(), getRadius());
    }
    return box.containsPoint(getPosition());
  }
  
  /**
   * With no box and radius 0, nothing is inside, so two bodiless zero-radius objects never overlap
   * through this test.
   */
  public boolean containsPoint(bomber.Point point) {
    if (getBody() != null) {
      return getBody().containsPoint(point);
    }
    if (getRadius() != 0) {
      if (point.distanceToPoint(getPosition()) < getRadius()) {
        return true;
      }
      return false;
    }
    return false;
  }
  
  public boolean containsPointMargin(bomber.Point point, int margin) {
    if (getBody() != null) {
      return getBody().containsPointMargin(point, margin);
    }
    // Unlike containsPoint, a zero radius can still match, because the margin is added: radius 0
    // and margin 5 accept a distance of 4 but not 5.
    if (point.distanceToPoint(getPosition()) < (getRadius()) + margin) {
      return true;
    }
    return false;
  }
  
  public abstract void draw(javax.microedition.lcdui.Graphics graphics, int offsetX, int offsetY);
  
  public abstract int update(int elapsed);
}
