/*
 * A stationary target sits on the map surface, draws frame 0 of its sprite and never moves. The
 * first onHit of any strength spawns a burst effect and marks it destroyed. After that, update
 * returns 1 and isAlive reports false.
 */
package bomber;

import javax.microedition.lcdui.Graphics;

public class Target2 extends Entity
{
	protected RotatedShape body;
	protected Renderable sprite;
	protected byte state;

	/**
	 * The vertical position rests on the map surface (or the water line) over a range computed from x.
	 */
	public Target2(GameEngine engine, Renderable sprite, int x) {
		super(engine);
	    this.sprite = sprite;
	    this.body = new RotatedShape(
	    		MathUtil.toFixed(sprite.getFrameWidth(0)),
	    		MathUtil.toFixed(sprite.getFrameHeight(0)));
	    this.body.setPivot(MathUtil.toFixed(sprite.getAnchorX(0)),
	    		MathUtil.toFixed(sprite.getAnchorY(0)));
	    // x is fixed point. It is converted to pixels for the surface query, and the result is
	    // converted back so that y uses the same units.
	    this.body.setPosition(x, MathUtil.toFixed(this.engine.getMap().getHighestSurface(MathUtil.toPixels(x) - 3, 6)));
	    this.state = STATE_ALIVE;
	}

	public void draw(Graphics g, int offsetX, int offsetY) {
	    this.sprite.paint(g, 0,
	    		MathUtil.toPixels(this.body.getPosition().posX - offsetX),
	    		MathUtil.toPixels(this.body.getPosition().posY - offsetY));
	}

	byte getType() {
	    return SHAPE_BOX;
	}

	public int update(int delta) {
		if (this.state == STATE_DESTROYED) {
			return 1;
		}
		return 0;
	}

	RotatedShape getBody() {
		return this.body;
	}

	public int getRadius() {
		return this.body.getRadius();
	}

	public void setPosition(int x, int y) {
		this.body.setPosition(x, y);
	}

	public Point getPosition() {
		return this.body.getPosition();
	}

	/**
	 * Map contact has no effect on a target.
	 */
	void onTile(TileMap map, boolean inWater, int elapsed) {
	}

	void onHit(Entity source, int amount) {
		if (this.state == STATE_DESTROYED) {
			return;
		}
		// The source and amount are ignored: one hit of any kind destroys the target. The state
		// guard above stops repeat bursts.
		this.engine.spawnBurstByType((byte)2,
				this.body.getPosition().posX,
				this.body.getPosition().posY, (byte)8, (byte)5, (byte)30, (byte)0);
		this.state = STATE_DESTROYED;
	}

	short getFlags() {
		return 132;
	}

	byte getKind() {
		return KIND_TREE;
	}

	public boolean isAlive() {
		return this.state != STATE_DESTROYED;
	}

	/**
	 * The value returned is the damage this target deals when it is the source passed to another
	 * entity's onHit.
	 */
	int getDefense(int amount) {
	    return MathUtil.toFixed(10);
	}

	public void dispose() {
	    super.dispose();
	    this.state = STATE_DESTROYED;
		this.body = null;
		this.sprite = null;
	}
}
