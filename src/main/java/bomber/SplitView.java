/*
 * A Ballistic projectile whose rotated collision shape takes its size from sprite frame 0, with
 * the pivot at that frame's anchor. draw turns the shape to face along its velocity, picks the
 * frame for that angle and paints clipped halves around the water line. An impact or a crash
 * spawns an orb and plays sound 3 only once; a crash also digs a crater. A splash spawns a
 * particle burst at the water line.
 */
package bomber;

import javax.microedition.lcdui.Graphics;

/**
 * A projectile drawn in two halves split at the water line: sprite above the line,
 * underwaterSprite below it.
 */
public class SplitView extends Ballistic
{
	protected Renderable underwaterSprite;

	public SplitView(GameEngine engine, Renderable sprite, Renderable underwaterSprite, int speedX, int speedY, int gravity, int x, int y)
	{
		super(engine, sprite, speedX, speedY, new RotatedShape(MathUtil.toFixed(sprite.getFrameWidth(0)), MathUtil.toFixed(sprite.getFrameHeight(0))), gravity, true, 1);
		shape.setPivot(MathUtil.toFixed(sprite.getAnchorX(0)), MathUtil.toFixed(sprite.getAnchorY(0)));
		shape.setPosition(x, y);
		this.underwaterSprite = underwaterSprite;
	}

	void setup(){}

	public void draw(Graphics g, int offx, int offy)
	{
		// With zero velocity the last angle is kept, so a halted projectile keeps its orientation.
		if (speedX != 0 || speedY != 0)
			shape.setAngle(MathUtil.angleOf(speedX, speedY));
		int x, y;
		x = MathUtil.toPixels(shape.getPosition().posX-offx);
		y = MathUtil.toPixels(shape.getPosition().posY-offy);
		int frame = sprite.getFrameForAngle(shape.getAngle());
		// The water level in pixels shifted by the camera offset gives the water line's screen y.
		int waterLine = (engine.getMap()).getWaterLevel()-MathUtil.toPixels(offy);

		if (waterLine + y > MathUtil.toPixels(getRadius()))
		{
			g.setClip(0, 0, engine.getScreenWidth(), waterLine);
			sprite.paint(g, frame, x, y);
		}
		if (waterLine - y < MathUtil.toPixels(getRadius()))
		{
			g.setClip(0, waterLine+1, engine.getScreenWidth(), engine.getScreenHeight() - (waterLine+1));
			underwaterSprite.paint(g, frame, x, y);
		}
		// Restores the play-area clip, which the two half-clips replaced, before other entities
		// draw.
		engine.setClipToPlay(g);
	}

	void onImpact(Entity target)
	{
		// The guard makes the orb and sound happen only once, even if more impacts arrive.
		if (state != STATE_DESTROYED)
		{
			engine.spawnOrb(shape.getPosition().posX, shape.getPosition().posY, 25000, 0);
			engine.getLoader().playSound((byte)3);
		}
		state = STATE_DESTROYED;
	}
	void onCrash()
	{
		if (state != STATE_DESTROYED)
		{
			engine.spawnOrb(shape.getPosition().posX, shape.getPosition().posY, 25000, 0);
			// The crater is dug at the projectile's pixel column.
			engine.getMap().digCrater(MathUtil.toPixels(shape.getPosition().posX), 15, 5);
			engine.getLoader().playSound((byte)3);
			state = STATE_DESTROYED;
		}
	}
	void onSplash()
	{
		// Particles start at the water line height and drift with a fifth of the horizontal speed.
		engine.spawnBurstByType((byte)1, shape.getPosition().posX, MathUtil.toFixed((engine.getMap()).getWaterLevel()), (byte)30, (byte)5, (byte)50, MathUtil.toByte(speedX/5));
		engine.getLoader().playSound((byte)7);
	}
	public void dispose()
	{
		super.dispose();
		state = STATE_DESTROYED;
		this.underwaterSprite = null;
	}
}
