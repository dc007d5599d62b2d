/*
 * A falling bomb whose fuse counts down by each update's period and also serves as its drawn
 * radius, in the same fixed-point units as its position. The constructor creates a Debris trail
 * and registers it with the engine as an overlay. While the bomb is alive, update adds a trail
 * particle each time the accumulated period passes SPAWN_INTERVAL. It then moves the position by
 * velocity times period and adds accelerationY to velocityY. A destroyed bomb finishes its trail
 * and makes update return 1.
 */
package bomber;

import javax.microedition.lcdui.Graphics;

/**
 * fuse counts down and is also the drawn radius, so the bomb shrinks as the fuse
 * runs down.
 */
public class Bomb extends Entity
   {

   protected Point position;

   protected int velocityX;

   protected int velocityY;

   protected int fuse;

   protected int accelerationY;

   protected Debris trail;

   /**
    * Period carried over between updates; a trail particle is spawned each time it exceeds
    * SPAWN_INTERVAL.
    */
   protected int spawnAccumulator;


   public static final int SPAWN_INTERVAL = 100;

   public Bomb(GameEngine engine, int x, int y, int velX, int velY, int fuse, int accY)
      {
      super(engine);

      position = new Point(x, y);
      velocityX = velX;
      velocityY = velY;
      accelerationY = accY;
      this.fuse = fuse;

      trail = new Debris((byte)10, 2, MathUtil
            .toFixed(engine.getMap().getWaterLevel())); 
      
      // The trail is drawn by the engine apart from the bomb, so it has to be finished explicitly,
      // which update and dispose both do.
      engine.addOverlay(trail); 
      }

   public void draw(Graphics g, int ofsx, int ofsy)
      {
      g.setColor(0);

      // The circle is centred on the position with radius fuse, so it is converted from fixed
      // point.
      g.fillArc(MathUtil.toPixels(getPosition().posX - ofsx - getRadius()), MathUtil
            .toPixels(getPosition().posY - ofsy - getRadius()), MathUtil
            .toPixels(2 * getRadius()), MathUtil
            .toPixels(2 * getRadius()), 0, 360);
      }

   byte getType()
      {
      return SHAPE_CIRCLE;
      }

   public int update(int period)
      {
      if (state == STATE_DESTROYED)
         {
         trail.finish(); //stop spawning

         return 1;
         }

      if (state == STATE_ALIVE)
         {
         // With a period of 30, the sum reaches 120 on the fourth update, spawns one particle and
         // keeps 20; at most one particle is spawned per update, even for a long period.
         spawnAccumulator += period;
         if (spawnAccumulator > SPAWN_INTERVAL)
            {
            spawnAccumulator -= SPAWN_INTERVAL;

            trail.spawn(getPosition().posX, getPosition().posY, 0xff0000, (byte)0, 2000); 
            }

         // Because the fuse is also the radius, the bomb shrinks every step; a fuse that runs out
         // is clamped to zero before the bomb is marked destroyed.
         fuse -= period;
         if (fuse < 0)
            {
            fuse = 0;
            state = STATE_DESTROYED;
            }

         // The position moves with the old velocity before velocityY changes, and this still runs
         // on the step the fuse runs out; update reports 1 only on the next call.
         position.set(position.posX + MathUtil.mulFixed(velocityX, period),
               position.posY + MathUtil.mulFixed(velocityY, period));
         velocityY += MathUtil.mulFixed(accelerationY, period);
         }

      return 0;
      }

  CollisionBox getBody() 
  { 
      return null; 
  }
  
   int getRadius()
      {
      return fuse;
      }

   Point getPosition()
      {
      return position;
      }

   void onHit(Entity other, int period)
   {
   // Explodes on anything except fragments and blasts.
   if (other.getKind() != KIND_FRAGMENT && other.getKind() != KIND_BLAST)
   {
      state = STATE_DESTROYED;
   }
   }

   short getFlags()
      {
      return 2;
      }

   byte getKind()
      {
      return KIND_FRAGMENT;
      }

   void onTile(TileMap map, boolean inWater, int elapsed)
      {
      // A hit of either kind ends the bomb.
      if (!inWater)
         {
         state = STATE_DESTROYED;
         }

      if (inWater)
         {
         state = STATE_DESTROYED;
         }
      }

   int getDefense(int amount)
      {
      return 100;
      }

   /**
    * The trail is nulled after it is finished, so a second dispose call skips it.
    */
   public void dispose()
      {
      super.dispose();

      if (trail != null)
         {
         trail.finish();
         trail = null;
         }

      state = STATE_DESTROYED;

      position = null;
      }
   }
