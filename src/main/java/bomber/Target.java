/*
 * A point projectile that moves in a straight line at a fixed-point velocity and is drawn as a
 * small white square. update moves it and ages it. Once the age passes the lifetime it ends,
 * spawning an orb if blastPower is positive. onTile handles water: each change between water and
 * ground gives a splash burst, and while underwater the target emits a rising trail every
 * TRAIL_PERIOD. Touching ground, a hit or dispose marks it destroyed and finishes the trail.
 */
package bomber;

import javax.microedition.lcdui.Graphics;

public class Target extends Entity
{
	protected Point position;
	protected int dx;
	protected int dy;
	protected int age;
	protected int lifetime;
	protected int blastPower;
	protected Debris trail;
	protected int trailTimer;
	protected boolean underwater;

	public static final int TRAIL_PERIOD = 250;

	public Target(GameEngine engine, int x, int y, int velX, int velY, int life, int blastPower)
	{
		super(engine);
		this.position = new Point(x, y);
		this.dx = velX;
		this.dy = velY;
		this.lifetime = life;
		this.blastPower = blastPower;
		underwater = false;
	}

	public void draw(Graphics g, int offx, int offy)
	{
		if (state == STATE_DESTROYED)
			return;

		g.setColor(255, 255, 255);
		// A 2 by 2 square starting one pixel up and left of the position.
		g.fillRect(MathUtil.toPixels(position.posX - offx)-1, MathUtil.toPixels(position.posY - offy)-1, 2, 2);
	}
	byte getKind(){ return KIND_SHELL; }

	public int update(int elapsed)
	{
		position.set(position.posX + MathUtil.mulFixed(dx, elapsed), position.posY + MathUtil.mulFixed(dy, elapsed));
		age += elapsed;
		// Expiry ends the target even while it is not destroyed. The orb appears only when
		// blastPower is above zero.
		if (age > lifetime)
		{
			if (blastPower > 0)
				engine.spawnOrb(position.posX, position.posY, 8192, 3072);
			return 1;
		}
		return state == STATE_DESTROYED? 1: 0;
	}
	CollisionBox getBody()
	{
		return null;
	}
	int getRadius()
	{
		return 0;
	}
	Point getPosition()
	{
		return position;
	}

	short getFlags()
	{
		return 6;
	}

	byte getType()
	{
		return SHAPE_POINT;
	}

	/**
	 * Each change between water and ground bursts particles. While underwater, age also grows here,
	 * so lifetime runs out faster. Touching ground ends the target and kills its trail.
	 */
	void onTile(TileMap map, boolean inWater, int elapsed)
	{
		if (underwater != inWater)
			engine.spawnBurstByType((byte)1, position.posX, position.posY, (byte)8, (byte)5, (byte)30, MathUtil.toByte(dx/10));

		underwater = inWater;
		if (inWater)
		{
			age += elapsed;

			// The trail is created once, at the water line, and reused afterwards.
			if (trail == null)
			{
				trail = new Debris((byte)7, 1, MathUtil.toFixed(engine.getMap().getWaterLevel()));
				// The trail drifts upward at 14000, a negative y velocity.
				trail.setVelocity(0, -14000);
				engine.addOverlay(trail);
			}
			trailTimer += elapsed;
			if (trailTimer > TRAIL_PERIOD)
			{
				// Subtracting keeps the remainder, so emissions stay at one per TRAIL_PERIOD.
				trailTimer -= TRAIL_PERIOD;
				trail.spawn(getPosition().posX, getPosition().posY, -1, (byte)1, (GameEngine.random.nextInt()%5+3) * 1000);
			}
		}
		else
		{
			// Unlike water changes, which use burst type 1, ground contact uses type 0.
			state = STATE_DESTROYED;
			if (trail != null)
				trail.finish();
			engine.spawnBurstByType((byte)0, position.posX, position.posY, (byte)8, (byte)5, (byte)30, MathUtil.toByte(dx/10));
		}
	}
	void onHit(Entity source, int amount)
	{
		state = STATE_DESTROYED;
		if (trail != null)
			trail.finish();
	}

	int getDefense(int amount)
	{
		return 1024;
	}

	public void dispose()
	{
		super.dispose();
		state = STATE_DESTROYED;
		if (trail != null)
			trail.finish();
		trail = null;
		position = null;
	}
}
