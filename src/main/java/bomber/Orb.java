/*
 * A shrinking blast circle. It starts at the given radius and shrinks faster on each update. It
 * ends once the radius reaches zero or falls below minRadius, and only the second case leaves a
 * smoke circle. It is drawn as a filled circle whose brightness fades with the radius.
 */
package bomber;

import javax.microedition.lcdui.Graphics;

public class Orb extends Entity {
   protected int radius;
   protected int maxRadius;
   protected int shrinkRate;
   protected Point position;
   protected int minRadius;
   protected boolean underwater;

   public Orb(GameEngine engine, int x, int y, int radius, int minRadius) {
      super(engine);
      this.position = new Point(x, y);
      this.radius = radius;
      this.maxRadius = radius;
      this.shrinkRate = MathUtil.toFixed(20);
      this.minRadius = minRadius;
      // Blue when spawned in water, red otherwise.
      this.underwater = this.engine.getMap().classifyPoint(this.position) == TileMap.TILE_WATER;
   }

   public void draw(Graphics g, int viewX, int viewY) {
      // Brightness falls from 50 to 0 as radius drops to minRadius. maxRadius must differ from
      // minRadius, or this divides by zero.
      int brightness = 50 * (this.radius - this.minRadius) / (this.maxRadius - this.minRadius);
      if(this.underwater) {
         g.setColor(5 * brightness, 5 * brightness, 200 + brightness);
      } else {
         g.setColor(200 + brightness, 5 * brightness, 5 * brightness);
      }

      g.fillArc(MathUtil.toPixels(this.getPosition().posX - viewX - this.getRadius()),
            MathUtil.toPixels(this.getPosition().posY - viewY - this.getRadius()),
            MathUtil.toPixels(2 * this.getRadius()), MathUtil.toPixels(2 * this.getRadius()),
            0, 360);
   }

   CollisionBox getBody() {
      return null;
   }

   byte getType() {
      return SHAPE_CIRCLE;
   }

   Point getPosition() {
      return this.position;
   }

   int getRadius() {
      return this.radius;
   }

   short getFlags() {
      return 6;
   }

   public int update(int dt) {
      this.radius -= MathUtil.mulFixed(this.shrinkRate, dt);
      // A radius driven to exactly 0 or below ends without smoke. Only a positive radius below
      // minRadius spawns smoke with radius minRadius.
      if(this.radius <= 0) {
         this.radius = 0;
         this.state = STATE_DESTROYED;
         return 1;
      } else if(this.radius < this.minRadius) {
         this.radius = 0;
         this.state = STATE_DESTROYED;
         this.engine.spawnSmoke(this.position.posX, this.position.posY, this.minRadius);
         return 1;
      } else {
         // Shrinking speeds up every frame.
         this.shrinkRate += MathUtil.mulFixed(dt, 5 * this.shrinkRate);
         return 0;
      }
   }

   byte getKind() {
      return KIND_BLAST;
   }

   void onHit(Entity entity, int dt) {}

   void onTile(TileMap map, boolean inWater, int dt) {}

   int getDefense(int amount) {
      return 10 * amount;
   }

   /**
    * Drops the position after the Entity cleanup, so the orb cannot be drawn or updated after
    * removal.
    */
   public void dispose() {
      super.dispose();
      this.position = null;
   }
}
