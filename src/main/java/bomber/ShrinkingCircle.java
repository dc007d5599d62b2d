/*
 * A filled disc that shrinks by each update's delta and fades from black toward mid grey. update
 * returns 0 while the radius is positive and 1 once it reaches zero.
 */
package bomber;

import javax.microedition.lcdui.Graphics;

public class ShrinkingCircle implements Drawable
{
    protected Point position;
    protected int radius;
    protected int startRadius;

    public ShrinkingCircle(int x, int y, int r)
    {
        position = new Point(x, y);
        radius = r;
        startRadius = r;
    }

    public void draw(Graphics g, int offsetX, int offsetY)
    {
        // Grey scales with how far the disc has shrunk. Example: start 100 and radius 25 give 128
        // - 32 = 96.
        int grey = 128 - 128 * radius / startRadius;
        g.setColor(grey, grey, grey);
        g.fillArc(MathUtil.toPixels(position.posX - offsetX - radius), MathUtil.toPixels(position.posY - offsetY - radius),
                  MathUtil.toPixels(2 * radius), MathUtil.toPixels(2 * radius), 0, 360);
    }

    public CollisionBox getCollider()
    {
        return null;
    }

    public int update(int delta)
    {
        radius -= delta;
        if (radius <= 0)
        {
            radius = 0;
            return 1;
        }
        return 0;
    }
}
