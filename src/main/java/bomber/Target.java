package bomber;

import javax.microedition.lcdui.Graphics;

/**
 * A point moving at a fixed velocity. It expires after lifetime and explodes when blastPower is
 * positive.
 */
public class Target extends Entity
{
	protected Point position;
	protected int dx;
	protected int dy;
	protected int age;
	protected int lifetime;
	protected int blastPower;
	protected Debris fuseSprite;
	protected int blinkTimer;
	protected boolean armed;

	public static final int BLINK_PERIOD = 250;

	public Target(GameEngine engine, int x, int y, int ox, int oy, int life, int blastPower)
	{
		super(engine);
		this.position = new Point(x, y);
		this.dx = ox;
		this.dy = oy;
		this.lifetime = life;
		this.blastPower = blastPower;
		armed = false;
	}

	public void draw(Graphics g, int offx, int offy)
	{
		if (state == 2)
			return;

		g.setColor(255, 255, 255);
		g.fillRect(MathUtil.toPixels(position.posX - offx)-1, MathUtil.toPixels(position.posY - offy)-1, 2, 2);
	}
	byte getKind(){ return 1; }

	/**
	 * A return of 1 means the entity should be removed: on expiry, or after state 2.
	 */
	public int update(int step)
	{
		position.set(position.posX + MathUtil.mulFixed(dx, step), position.posY + MathUtil.mulFixed(dy, step));
		age += step;
		if (age > lifetime)
		{
			if (blastPower > 0)
				engine.spawnOrb(position.posX, position.posY, 8192, 3072);
			return 1;
		}
		return state == 2? 1: 0;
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
		return 1;
	}

	/**
	 * Each change of armed state bursts particles. While armed, age also grows here, so lifetime
	 * runs out faster. Disarming ends the target and kills its fuse.
	 */
	void onTile(TileMap field, boolean isArmed, int step)
	{
		if (armed != isArmed)
			engine.spawnBurstByType((byte)1, position.posX, position.posY, (byte)8, (byte)5, (byte)30, MathUtil.toByte(dx/10));

		armed = isArmed;
		if (isArmed)
		{
			age += step;

			// The fuse sprite is created once, at the view line height, and reused afterwards.
			if (fuseSprite == null)
			{
				fuseSprite = new Debris((byte)7, 1, MathUtil.toFixed(engine.getMap().getColumns()));
				fuseSprite.setVelocity(0, -14000);
				engine.addOverlay(fuseSprite);
			}
			blinkTimer += step;
			if (blinkTimer > BLINK_PERIOD)
			{
				// Subtracting keeps the remainder, so emissions stay at one per BLINK_PERIOD.
				blinkTimer -= BLINK_PERIOD;
				fuseSprite.spawn(getPosition().posX, getPosition().posY, -1, (byte)1, (GameEngine.random.nextInt()%5+3) * 1000);
			}
		}
		else
		{
			state = 2;
			if (fuseSprite != null)
				fuseSprite.finish();
			engine.spawnBurstByType((byte)0, position.posX, position.posY, (byte)8, (byte)5, (byte)30, MathUtil.toByte(dx/10));
		}
	}
	void onHit(Entity source, int type)
	{
		state = 2;
		if (fuseSprite != null)
			fuseSprite.finish();
	}

	int getDefense(int cameraY)
	{
		return 1024;
	}

	public void dispose()
	{
		super.dispose();
		state = 2;
		if (fuseSprite != null)
			fuseSprite.finish();
		fuseSprite = null;
		position = null;
	}
}
