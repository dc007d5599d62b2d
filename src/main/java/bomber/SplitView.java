package bomber;

import javax.microedition.lcdui.Graphics;

/**
 * A projectile drawn in two halves split at the water line: sprite above the line,
 * lowerView below it.
 */
public class SplitView extends Ballistic
{
	protected Renderable lowerView;

	public SplitView(GameEngine engine, Renderable view, Renderable mirrorView, int angle, int cannonBias, int speed, int origx, int origy)
	{
		super(engine, view, angle, cannonBias, new RotatedShape(MathUtil.toFixed(view.getOffsetX(0)), MathUtil.toFixed(view.getOffsetY(0))), speed, true, 1);
		shape.setPivot(MathUtil.toFixed(view.getSpriteWidth(0)), MathUtil.toFixed(view.getSpriteHeight(0)));
		shape.setPosition(origx, origy);
		lowerView = mirrorView;
	}

	void setup(){}

	public void draw(Graphics g, int offx, int offy)
	{
		if (speedX != 0 || speedY != 0)
			shape.setAngle(MathUtil.angleOf(speedX, speedY));
		int x, y;
		x = MathUtil.toPixels(shape.getPosition().posX-offx);
		y = MathUtil.toPixels(shape.getPosition().posY-offy);
		int frame = sprite.getFrameDelay(shape.getAngle());
		// The split line in screen pixels. Each half is painted only when the sprite, at its
		// scaled size, reaches its side, and the clip confines it there.
		int mirror = (engine.getMap()).getColumns()-MathUtil.toPixels(offy);

		if (mirror + y > MathUtil.toPixels(getRadius()))
		{
			g.setClip(0, 0, engine.getScreenWidth(), mirror);
			sprite.paint(g, frame, x, y);
		}
		if (mirror - y < MathUtil.toPixels(getRadius()))
		{
			g.setClip(0, mirror+1, engine.getScreenWidth(), engine.getScreenHeight() - (mirror+1));
			lowerView.paint(g, frame, x, y);
		}
		engine.setClipToPlay(g);
	}

	void onImpact(Entity target)
	{
		// State 2 ensures the explosion and sound happen only once.
		if (state != 2)
		{
			engine.spawnOrb(shape.getPosition().posX, shape.getPosition().posY, 25000, 0);
			engine.getLoader().playSound((byte)3);
		}
		state = 2;
	}
	void onCrash()
	{
		if (state != 2)
		{
			engine.spawnOrb(shape.getPosition().posX, shape.getPosition().posY, 25000, 0);
			engine.getMap().setTile(MathUtil.toPixels(shape.getPosition().posX), 15, 5);
			engine.getLoader().playSound((byte)3);
			state = 2;
		}
	}
	void onSplash()
	{
		// Particles start at the water line height and drift with a fifth of the horizontal speed.
		engine.spawnBurstByType((byte)1, shape.getPosition().posX, MathUtil.toFixed((engine.getMap()).getColumns()), (byte)30, (byte)5, (byte)50, MathUtil.toByte(speedX/5));
		engine.getLoader().playSound((byte)7);
	}
	public void dispose()
	{
		super.dispose();
		state = 2;
		this.lowerView = null;
	}
}
