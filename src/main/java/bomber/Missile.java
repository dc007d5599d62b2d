/*
 * A Plane that holds a target through setItem and, at most once per RETARGET_INTERVAL of
 * accumulated time, resets the inherited turn and fire controls from the target's distance and
 * side. Within MID_DISTANCE it fires, and within NEAR_DISTANCE it turns away from the target
 * instead of toward it. Beyond FAR_DISTANCE, with posY past the map's top line minus 20 pixels, it
 * overrides the turn in some heading bands. The plane's own update runs first, so the new controls
 * apply from the next tick.
 */
package bomber;

public class Missile extends Plane implements bomber.ItemHolder {
  protected Entity target;
  protected int retargetTimer;
  public static final int MID_DISTANCE = 81920;
  public static final int NEAR_DISTANCE = 61440;
  public static final int FAR_DISTANCE = 153600;
  public static final int RETARGET_INTERVAL = 400;
  
  public Missile(GameEngine gameEngine, Renderable sprite, Renderable underwaterSprite, int turnDelay, int fireDelay,
      int thrust, int mass, int health) {
    super(gameEngine, sprite, underwaterSprite, turnDelay, fireDelay, thrust, mass, health);
  }
  
  public int update(int elapsed) {
    int result = super.update(elapsed);
    retargetTimer += elapsed;
    if ((target != null) && (retargetTimer > RETARGET_INTERVAL)) {
      // Subtracting instead of zeroing keeps the leftover time: a timer of 450 becomes 50. With no
      // target the timer keeps growing, so a newly set target is handled on the very next update.
      retargetTimer -= RETARGET_INTERVAL;
      if (!target.isAlive()) {
        target = null;
      } else {
        int distance = getPosition().distanceToPoint(target.getPosition());
        boolean close = distance < NEAR_DISTANCE;
        if (distance < MID_DISTANCE) {
          setFiring(true);
        } else {
          setFiring(false);
        }
        // steer towards the target, or away from it when too close
        if (bomber.MathUtil.crossProduct(target.getPosition().posX
            - body.getPosition().posX,
            target.getPosition().posY - body.getPosition().posY, bomber.MathUtil
                .cos(getValue()), bomber.MathUtil.sin(getValue())) > 0) {
          setTurnRight(!close);
          setTurnLeft(close);
        } else {
          setTurnRight(close);
          setTurnLeft(!close);
        }
        // pull up when far away and close to the ground
        if ((distance > FAR_DISTANCE)
            && (getPosition().posY > bomber.MathUtil.toFixed(engine.getMap()
                .getTopY() - 20))) {
          int heading = getValue();
          // Headings between 92160 and 215040 turn left, and headings above 337920 or below 92160
          // turn right. Headings in the remaining bands keep the turn chosen above.
          if ((heading < 215040) && (heading > 92160)) {
            setTurnRight(false);
            setTurnLeft(true);
          } else if ((heading > 337920) || (heading < 92160)) {
            setTurnRight(true);
            setTurnLeft(false);
          }
        }
      }
    }
    // Also clears firing right after a dead target is dropped above.
    if (target == null) {
      setFiring(false);
    }
    return result;
  }
  
  public void setItem(Entity entity) {
    target = entity;
  }
  
  public Entity getItem() {
    return target;
  }
  
  short getFlags() {
    // Adds FLAG_ITEM_HOLDER to Plane's flags; the cast back to short is needed because the OR
    // widens to int.
    return (short) ((super.getFlags()) | bomber.Entity.FLAG_ITEM_HOLDER);
  }
}
