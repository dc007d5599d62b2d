package bomber;

import javax.microedition.lcdui.Graphics;

/**
 * Every frame-indexed method takes the same frame number that is passed to paint.
 */
public abstract interface Renderable
{
	public abstract int getFrameCount();

	public abstract void drawAtAngle(Graphics g, int angle, int x, int y);

	public abstract void paint(Graphics g, int frame, int x, int y);

	public abstract int getFrameWidth(int frame);

	public abstract int getFrameHeight(int frame);

	public abstract int getAnchorX(int frame);

	public abstract int getAnchorY(int frame);

	public abstract int getFrameForAngle(int angle);

	public abstract byte getFrameLabel(int frame);
}
