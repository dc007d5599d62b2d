package bomber;

import javax.microedition.lcdui.Graphics;

public class Target2 extends Entity
{
	protected RotatedShape body;
	protected Renderable sprite;
	protected byte state;

	/**
	 * The vertical position is drawn at random from a range computed from x.
	 */
	public Target2(GameEngine engine, Renderable sprite, int x) {
		super(engine);
	    this.sprite = sprite;
	    this.body = new RotatedShape(
	    		FixedMath.toFixed(sprite.getOffsetX(0)),
	    		FixedMath.toFixed(sprite.getOffsetY(0)));
	    this.body.setPivot(FixedMath.toFixed(sprite.getSpriteWidth(0)),
	    		FixedMath.toFixed(sprite.getSpriteHeight(0)));
	    this.body.setPosition(x, FixedMath.toFixed(this.engine.getLevel().randomRange(FixedMath.fromFixed(x) - 3, 6)));
	    this.state = 0;
	}

	/**
	 * Always paints frame 0; the target never rotates.
	 */
	public void draw(Graphics g, int offsetX, int offsetY) {
	    this.sprite.paint(g, 0,
	    		FixedMath.fromFixed(this.body.getPosition().posX - offsetX),
	    		FixedMath.fromFixed(this.body.getPosition().posY - offsetY));
	}

	byte getLayer() {
	    return 4;
	}

	public int update(int delta) {
		if (this.state == 2) {
			return 1;
		}
		return 0;
	}

	RotatedShape getBody() {
		return this.body;
	}

	public int getSize() {
		return this.body.cos();
	}

	public void moveTo(int x, int y) {
		this.body.setPosition(x, y);
	}

	public Point getPoint() {
		return this.body.getPosition();
	}

	void onDestroyed(TileMap map, boolean flag, int value) {
	}

	/**
	 * Only the first hit explodes; after that the target stays in state 2 and update returns 1.
	 */
	void onHit(Entity source, int amount) {
		if (this.state == 2) {
			return;
		}
		this.engine.spawnExplosion((byte)2,
				this.body.getPosition().posX,
				this.body.getPosition().posY, (byte)8, (byte)5, (byte)30, (byte)0);
		this.state = 2;
	}

	short getScoreValue() {
		return 132;
	}

	byte getType() {
		return 7;
	}

	public boolean isAlive() {
		return this.state != 2;
	}

	int getCost(int amount) {
	    return FixedMath.toFixed(10);
	}

	public void dispose() {
	    super.dispose();
	    this.state = 2;
		this.body = null;
		this.sprite = null;
	}
}
