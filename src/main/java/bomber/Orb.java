package bomber;

import javax.microedition.lcdui.Graphics;

public class Orb extends Entity {
   protected int hp;
   protected int maxHp;
   protected int growth;
   protected Point position;
   protected int minHp;
   protected boolean bright;

   public Orb(GameEngine engine, int x, int y, int hp, int minHp) {
      super(engine);
      this.position = new Point(x, y);
      this.hp = hp;
      this.maxHp = hp;
      this.growth = MathUtil.toFixed(20);
      this.minHp = minHp;
      // Blue when spawned on a solid tile, red otherwise.
      this.bright = this.engine.getMap().classifyPoint(this.position) == 1;
   }

   public void draw(Graphics g, int viewX, int viewY) {
      // Brightness falls from 50 to 0 as hp drops to minHp. maxHp must differ from minHp, or this
      // divides by zero.
      int brightness = 50 * (this.hp - this.minHp) / (this.maxHp - this.minHp);
      if(this.bright) {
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
      return 2;
   }

   Point getPosition() {
      return this.position;
   }

   int getRadius() {
      // The radius is the hp, so the orb shrinks as it drains.
      return this.hp;
   }

   short getFlags() {
      // Bits 2 and 4: terrain and item collisions in GameWorld.
      return 6;
   }

   public int update(int dt) {
      this.hp -= MathUtil.mulFixed(this.growth, dt);
      if(this.hp <= 0) {
         this.hp = 0;
         this.state = 2;
         return 1;
      } else if(this.hp < this.minHp) {
         this.hp = 0;
         this.state = 2;
         this.engine.spawnPickup(this.position.posX, this.position.posY, this.minHp);
         return 1;
      } else {
         // Drain speeds up every frame.
         this.growth += MathUtil.mulFixed(dt, 5 * this.growth);
         return 0;
      }
   }

   byte getKind() {
      return 4;
   }

   void onHit(Entity entity, int dt) {}

   void onTile(TileMap map, boolean inside, int dt) {}

   int getDefense(int multiplier) {
      return 10 * multiplier;
   }

   public void dispose() {
      super.dispose();
      this.position = null;
   }
}
