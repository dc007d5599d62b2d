package bomber;

import javax.microedition.lcdui.Graphics;

/**
 * Every frame-indexed method takes the same frame number that is passed to paint.
 */
public abstract interface Renderable
{
	public abstract int getFrameCount();

	public abstract void drawFrame(Graphics g, int angle, int x, int y);

	public abstract void paint(Graphics g, int frame, int x, int y);

	public abstract int getOffsetX(int frame);

	public abstract int getOffsetY(int frame);

	public abstract int getSpriteWidth(int frame);

	public abstract int getSpriteHeight(int frame);

	public abstract int getFrameDelay(int angle);

	public abstract byte getFrameFlags(int frame);
}
