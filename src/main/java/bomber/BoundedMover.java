package bomber;

import javax.microedition.lcdui.Graphics;

/**
 * Moves sideways at a fixed-point speed and wraps across the world edges. update always returns 0.
 */
public class BoundedMover implements Drawable
{
    protected Renderable sprite;
    protected Point position;
    protected int speed;
    protected GameEngine bounds;

    public BoundedMover(GameEngine engine, Renderable s, int x, int y, int speed)
    {
        position = new Point(x, y);
        sprite = s;
        this.speed = speed;
        bounds = engine;
    }

    public void draw(Graphics g, int x, int y)
    {
        sprite.paint(g, 0, MathUtil.toPixels(position.posX - x), MathUtil.toPixels(position.posY - y));
    }

    public CollisionBox getOwner()
    {
        return null;
    }

    public int update(int delta)
    {
        position.posX += MathUtil.mulFixed(delta, speed);
        // The margin is the whole frame width, so the sprite leaves one edge completely before it
        // reappears beyond the other.
        int w2 = MathUtil.toFixed(sprite.getOffsetX(0));
        // wrap around to the other side of the world
        if (position.posX - w2 > bounds.getMaxX())
            position.posX = bounds.getMinX() - w2;
        else if (position.posX + w2 < bounds.getMinX())
            position.posX = bounds.getMaxX() + w2;
        return 0;
    }
}
