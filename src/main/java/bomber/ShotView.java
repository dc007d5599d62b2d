package bomber;

import javax.microedition.lcdui.Graphics;

public class ShotView extends Actor
{

	protected Debris bombLauncher;
	protected int fireTimer;
	protected Renderable bottomView;
	protected int health;

	public ShotView(GameEngine gameengine, Renderable renderable,
			Renderable renderable1, int i, int j, RotatedShape rotatedshape,
			int k, int l, Debris smart)
	{
		super(gameengine, renderable, i, j, rotatedshape, k, true, l);
		bombLauncher = smart;
		bombLauncher.setVelocity(2000, -25000);
		bottomView = renderable1;
		// Health is five units in MathUtil fixed point, and applyDamage subtracts from it.
		health = MathUtil.toFixed(5);
	}

	public int update(int i)
	{
		// The state 2 check makes the five-particle burst and the explosion happen only once.
		if (health < 0 && state != 2)
		{
			for (int k = 0; k < 5; k++)
				engine.addParticle(getPoint().posX + MathUtil.toFixed(GameEngine.random.nextInt() % 10), getPoint().posY + MathUtil.toFixed(GameEngine.random.nextInt() % 20), speedX + MathUtil.toFixed(GameEngine.random.nextInt() % 20), speedY + MathUtil.toFixed(GameEngine.random.nextInt() % 10), 2000);

			resetLauncher();
			state = 2;
		}
		int j = super.update(i);
		// When super.update returns 1, firing is skipped for this tick.
		if (j == 1)
			return 1;
		fireTimer += i;
		if (fireTimer > 450)
		{
			fireTimer -= 450;
			int k = getPoint().posY;
			// Below the water line (larger y), the extra subtraction makes the next emission wait
			// 900 ms instead of 450.
			if (k > MathUtil.toFixed(engine.getTerrain().getColumns()))
			{
				fireTimer -= 450;
				bombLauncher.emit(getPoint().posX, k, 16777215, (byte)1, 2000 + Math.abs(GameEngine.random.nextInt() % 2000));
			} else
			{
				bombLauncher.emit(getPoint().posX, getPoint().posY, 0, (byte)0, 6000);
			}
		}
		return j;
	}

	public void paintView(Graphics graphics, int i, int j)
	{
		if ((speedX != 0 || speedY != 0) && state != 1)
			shape.setAngle(MathUtil.atan2(speedX, speedY));
		int k = sprite.getFrameDelay(shape.getAngle());
		int l = engine.getTerrain().getColumns() - MathUtil.toInt(j);
		int x = MathUtil.toInt(shape.getPosition().posX - i);
		int y = MathUtil.toInt(shape.getPosition().posY - j);
		// The shape is split at the water line l. The part above is drawn by sprite, the part
		// below by bottomView, each clipped to its side, and a shape crossing the line gets both.
		if (l + y > MathUtil.toPixels(getSize()))
		{
			graphics.setClip(0, 0, engine.getWidth(), l);
			sprite.paint(graphics, k, x, y);
		}
		if (l - y < MathUtil.toPixels(getSize()))
		{
			graphics.setClip(0, l + 1, engine.getWidth(), engine.getHeight() - (l + 1));
			bottomView.paint(graphics, k, x, y);
		}
		engine.resetClip(graphics);
	}

	void resetLauncher()
	{
		bombLauncher.clear();
		engine.explodeAt(shape.getPosition().posX, shape.getPosition().posY);
	}

	void spawnSmoke()
	{
		engine.spawnEffect((byte)0, shape.getPosition().posX, shape.getPosition().posY, (byte)30, (byte)20, (byte)40, MathUtil.toByte(speedX / 5));
	}

	void spawnFlash()
	{
		engine.spawnEffect((byte)1, shape.getPosition().posX, shape.getPosition().posY, (byte)30, (byte)20, (byte)40, MathUtil.toByte(speedX / 5));
		engine.getResources().playEffect((byte)7);
	}

	void applyDamage(Entity entity, int damage)
	{
		super.applyDamage(entity, damage);
		health -= entity.computeDamage(damage);
	}

	/* (non-Javadoc)
	 * @see bomber.Actor#release()
	 */
	public void release()
	{
		super.release();
		bombLauncher.clear();
		bombLauncher = null;
		bottomView = null;
	}

}
