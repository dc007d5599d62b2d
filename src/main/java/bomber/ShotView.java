/*
 * Projectile built on Ballistic that trails debris, loses health when hit, and draws itself split
 * at the water line. Each update first checks health. Once health is below zero, it spawns five
 * fragments, explodes and marks itself destroyed, then hands off to Ballistic.update. Unless that
 * call returns 1, a timer spawns a trail particle about every 450 time units, with a different
 * kind and spacing under water. onHit, onCrash and onSplash react to collisions, and dispose
 * finishes the trail.
 */
package bomber;

import javax.microedition.lcdui.Graphics;

public class ShotView extends Ballistic
{

	protected Debris trail;
	protected int trailTimer;
	protected Renderable underwaterSprite;
	protected int health;

	public ShotView(GameEngine engine, Renderable sprite,
			Renderable underwaterSprite, int speedX, int speedY, RotatedShape shape,
			int gravity, int sinkTime, Debris trail)
	{
		super(engine, sprite, speedX, speedY, shape, gravity, true, sinkTime);
		this.trail = trail;
		trail.setVelocity(2000, -25000);
		this.underwaterSprite = underwaterSprite;
		// Health is five units in MathUtil fixed point, and onHit subtracts from it.
		health = MathUtil.toFixed(5);
	}

	public int update(int dt)
	{
		// The state check makes the burst happen once; later ticks skip it.
		if (health < 0 && state != STATE_DESTROYED)
		{
			// The offsets and speed jitter come from nextInt() % n, which can be negative, so the
			// fragments spread on both sides of the current position and velocity.
			for (int k = 0; k < 5; k++)
				engine.spawnFragment(getPosition().posX + MathUtil.toFixed(GameEngine.random.nextInt() % 10), getPosition().posY + MathUtil.toFixed(GameEngine.random.nextInt() % 20), speedX + MathUtil.toFixed(GameEngine.random.nextInt() % 20), speedY + MathUtil.toFixed(GameEngine.random.nextInt() % 10), 2000);

			explode();
			state = STATE_DESTROYED;
		}
		int result = super.update(dt);
		// When super.update returns 1, the trail is skipped for this tick.
		if (result == 1)
			return 1;
		trailTimer += dt;
		if (trailTimer > 450)
		{
			trailTimer -= 450;
			int y = getPosition().posY;
			// A larger y than the water level means under water. Here a second 450 is taken off,
			// so trailTimer goes negative: 460 becomes 10 and then -440, and the next ring needs
			// about 890 more. The last argument is 2000 to 3999.
			if (y > MathUtil.toFixed(engine.getMap().getWaterLevel()))
			{
				trailTimer -= 450;
				trail.spawn(getPosition().posX, y, 16777215, Debris.KIND_RING, 2000 + Math.abs(GameEngine.random.nextInt() % 2000));
			} else
			{
				trail.spawn(getPosition().posX, getPosition().posY, 0, Debris.KIND_DISC, 6000);
			}
		}
		return result;
	}

	public void draw(Graphics graphics, int offx, int offy)
	{
		// The angle follows the velocity only while the shot moves and state is not 1; otherwise
		// the last angle is kept.
		if ((speedX != 0 || speedY != 0) && state != 1)
			shape.setAngle(MathUtil.angleOf(speedX, speedY));
		int frame = sprite.getFrameForAngle(shape.getAngle());
		int waterLine = engine.getMap().getWaterLevel() - MathUtil.toPixels(offy);
		int x = MathUtil.toPixels(shape.getPosition().posX - offx);
		int y = MathUtil.toPixels(shape.getPosition().posY - offy);
		// The shape is split at the water line, waterLine. The part above is drawn by sprite, the
		// part below by underwaterSprite, each clipped to its side, and a shape crossing the line gets
		// both.
		if (waterLine + y > MathUtil.toPixels(getRadius()))
		{
			graphics.setClip(0, 0, engine.getScreenWidth(), waterLine);
			sprite.paint(graphics, frame, x, y);
		}
		if (waterLine - y < MathUtil.toPixels(getRadius()))
		{
			graphics.setClip(0, waterLine + 1, engine.getScreenWidth(), engine.getScreenHeight() - (waterLine + 1));
			underwaterSprite.paint(graphics, frame, x, y);
		}
		// This restores the play-area clip after the water-line clips.
		engine.setClipToPlay(graphics);
	}

	void explode()
	{
		trail.finish();
		engine.spawnFlame(shape.getPosition().posX, shape.getPosition().posY);
	}

	void onCrash()
	{
		engine.spawnBurstByType((byte)0, shape.getPosition().posX, shape.getPosition().posY, (byte)30, (byte)20, (byte)40, MathUtil.toByte(speedX / 5));
	}

	void onSplash()
	{
		engine.spawnBurstByType((byte)1, shape.getPosition().posX, shape.getPosition().posY, (byte)30, (byte)20, (byte)40, MathUtil.toByte(speedX / 5));
		engine.getLoader().playSound((byte)7);
	}

	void onHit(Entity other, int amount)
	{
		super.onHit(other, amount);
		// Health drops by other's getDefense(amount), not by amount itself.
		health -= other.getDefense(amount);
	}

	/* (non-Javadoc)
	 * @see bomber.Ballistic#dispose()
	 */
	public void dispose()
	{
		super.dispose();
		trail.finish();
		// The trail is finished before its reference is dropped, so it is not left running.
		trail = null;
		underwaterSprite = null;
	}

}
