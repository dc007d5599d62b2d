package bomber;

import javax.microedition.lcdui.Graphics;

/**
 * A projectile drawn in two halves split at the camera's view line: upperView above the line,
 * lowerView below it.
 */
public class SplitView extends Ballistic
{
	protected Renderable lowerView;

	public SplitView(GameEngine engine, Renderable view, Renderable mirrorView, int angle, int cannonBias, int speed, int origx, int origy)
	{
		super(engine, view, angle, cannonBias, new RotatedShape(MathUtil.toFixed(view.getOffsetX(0)), MathUtil.toFixed(view.getOffsetY(0))), speed, true, 1);
		shape.setPosition(MathUtil.toFixed(view.getSpriteWidth(0)), MathUtil.toFixed(view.getSpriteHeight(0)));
		shape.setOffset(origx, origy);
		lowerView = mirrorView;
	}

	void setup(){}

	public void draw(Graphics g, int offx, int offy)
	{
		if (spinX != 0 || spinY != 0)
			shape.setAngle(MathUtil.angleOf(spinX, spinY));
		int x, y;
		x = MathUtil.toPixels(shape.getPosition().posX-offx);
		y = MathUtil.toPixels(shape.getPosition().posY-offy);
		int frame = upperView.getFrameDelay(shape.getAngle());
		// The split line in screen pixels. Each half is painted only when the sprite, at its
		// scaled size, reaches its side, and the clip confines it there.
		int mirror = (engine.getCamera()).getViewY()-MathUtil.toPixels(offy);

		if (mirror + y > MathUtil.scaleSize(getSize()))
		{
			g.setClip(0, 0, engine.getWidth(), mirror);
			upperView.paint(g, frame, x, y);
		}
		if (mirror - y < MathUtil.scaleSize(getSize()))
		{
			g.setClip(0, mirror+1, engine.getWidth(), engine.getHeight() - (mirror+1));
			lowerView.paint(g, frame, x, y);
		}
		engine.drawOverlay(g);
	}

	void onImpact(Entity target)
	{
		// State 2 ensures the explosion and sound happen only once.
		if (state != 2)
		{
			engine.spawnExplosion(shape.getPosition().posX, shape.getPosition().posY, 25000, 0);
			engine.getScene().playEffect((byte)3);
		}
		state = 2;
	}
	void onCrash()
	{
		if (state != 2)
		{
			engine.spawnExplosion(shape.getPosition().posX, shape.getPosition().posY, 25000, 0);
			engine.getCamera().shake(MathUtil.toPixels(shape.getPosition().posX), 15, 5);
			engine.getScene().playEffect((byte)3);
			state = 2;
		}
	}
	void emitSpark()
	{
		// Particles start at the view line height and drift with a fifth of the horizontal spin.
		engine.spawnParticles((byte)1, shape.getPosition().posX, MathUtil.toFixed((engine.getCamera()).getViewY()), (byte)30, (byte)5, (byte)50, MathUtil.scaledStep(spinX/5));
		engine.getScene().playEffect((byte)7);
	}
	public void dispose()
	{
		super.dispose();
		state = 2;
		this.lowerView = null;
	}
}
