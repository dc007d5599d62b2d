package bomber;

import javax.microedition.lcdui.Graphics;

public class ShotView extends Ballistic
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
		// Health is five units in MathUtil fixed point, and onHit subtracts from it.
		health = MathUtil.toFixed(5);
	}

	public int update(int i)
	{
		// The state 2 check makes the five-particle burst and the explosion happen only once.
		if (health < 0 && state != 2)
		{
			for (int k = 0; k < 5; k++)
				engine.spawnTimedEnemy(getPosition().posX + MathUtil.toFixed(GameEngine.random.nextInt() % 10), getPosition().posY + MathUtil.toFixed(GameEngine.random.nextInt() % 20), speedX + MathUtil.toFixed(GameEngine.random.nextInt() % 20), speedY + MathUtil.toFixed(GameEngine.random.nextInt() % 10), 2000);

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
			int k = getPosition().posY;
			// Below the water line (larger y), the extra subtraction makes the next emission wait
			// 900 ms instead of 450.
			if (k > MathUtil.toFixed(engine.getMap().getColumns()))
			{
				fireTimer -= 450;
				bombLauncher.spawn(getPosition().posX, k, 16777215, (byte)1, 2000 + Math.abs(GameEngine.random.nextInt() % 2000));
			} else
			{
				bombLauncher.spawn(getPosition().posX, getPosition().posY, 0, (byte)0, 6000);
			}
		}
		return j;
	}

	public void draw(Graphics graphics, int i, int j)
	{
		if ((speedX != 0 || speedY != 0) && state != 1)
			shape.setAngle(MathUtil.angleOf(speedX, speedY));
		int k = sprite.getFrameDelay(shape.getAngle());
		int l = engine.getMap().getColumns() - MathUtil.toPixels(j);
		int x = MathUtil.toPixels(shape.getPosition().posX - i);
		int y = MathUtil.toPixels(shape.getPosition().posY - j);
		// The shape is split at the water line l. The part above is drawn by sprite, the part
		// below by bottomView, each clipped to its side, and a shape crossing the line gets both.
		if (l + y > MathUtil.toPixels(getRadius()))
		{
			graphics.setClip(0, 0, engine.getScreenWidth(), l);
			sprite.paint(graphics, k, x, y);
		}
		if (l - y < MathUtil.toPixels(getRadius()))
		{
			graphics.setClip(0, l + 1, engine.getScreenWidth(), engine.getScreenHeight() - (l + 1));
			bottomView.paint(graphics, k, x, y);
		}
		engine.setClipToPlay(graphics);
	}

	void resetLauncher()
	{
		bombLauncher.finish();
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

	void onHit(Entity entity, int damage)
	{
		super.onHit(entity, damage);
		health -= entity.getDefense(damage);
	}

	/* (non-Javadoc)
	 * @see bomber.Ballistic#dispose()
	 */
	public void dispose()
	{
		super.dispose();
		bombLauncher.finish();
		bombLauncher = null;
		bottomView = null;
	}

}
