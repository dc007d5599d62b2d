package bomber;

import javax.microedition.lcdui.Graphics;

/**
 * Every frame-indexed method takes the same frame number that is passed to paint.
 */
public interface Renderable
{
	public int getFrameCount();

	public void drawAtAngle(Graphics g, int angle, int x, int y);

	public void paint(Graphics g, int frame, int x, int y);

	public int getFrameWidth(int frame);

	public int getFrameHeight(int frame);

	public int getAnchorX(int frame);

	public int getAnchorY(int frame);

	public int getFrameForAngle(int angle);

	public byte getFrameLabel(int frame);
}
