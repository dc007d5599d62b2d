/*
 * Moves a sprite sideways by speed scaled with each update's delta, and wraps it to the other end
 * of the engine's horizontal range. It has no collider, and update always returns 0.
 */
package bomber;

import javax.microedition.lcdui.Graphics;

public class BoundedMover implements Drawable
{
    protected Renderable sprite;
    protected Point position;
    protected int speed;
    protected GameEngine engine;

    public BoundedMover(GameEngine engine, Renderable sprite, int x, int y, int speed)
    {
        position = new Point(x, y);
        this.sprite = sprite;
        this.speed = speed;
        this.engine = engine;
    }

    public void draw(Graphics g, int offsetX, int offsetY)
    {
        sprite.paint(g, 0, MathUtil.toPixels(position.posX - offsetX), MathUtil.toPixels(position.posY - offsetY));
    }

    public CollisionBox getOwner()
    {
        return null;
    }

    public int update(int delta)
    {
        position.posX += MathUtil.mulFixed(delta, speed);
        // The margin is frame 0's width run through toFixed, so the sprite wraps only once it is
        // fully past the edge. Example: with minX 0, maxX 1000 and margin 20, passing 1020 puts it
        // at -20.
        int margin = MathUtil.toFixed(sprite.getFrameWidth(0));
        // wrap around to the other side of the world
        if (position.posX - margin > engine.getMaxX())
            position.posX = engine.getMinX() - margin;
        else if (position.posX + margin < engine.getMinX())
            position.posX = engine.getMaxX() + margin;
        return 0;
    }
}
