package bomber;

import javax.microedition.lcdui.Graphics;

/**
 * Wraps the box used for collision detection. Internally it caches the corners so that we don't
 * recompute them over and over again for every test.
 */
public class CollisionBox
{
    /** Position of the pivot in world space. */
    protected Point position = new Point();

    /** Size of the box. */
    protected Point size;

    /** Entity pivot. */
    protected Point pivot;

    /** Corner positions. */
    protected Point[] corners;

    /** Bounding radius. */
    protected int radius;

    /**
     * Builds an axis-aligned box with the pivot at its center and pre-computes every corner.
     */
    public CollisionBox(int width, int height)
    {
        // set the initial size
        size = new Point(width, height);

        // set the initial pivot to the center of the shape
        pivot = new Point(width / 2, height / 2);

        // create the corner cache
        corners = new Point[4];
        // Corner Points are allocated once and updated in place. getCorner hands out the live
        // object, so callers see later moves.
        for(int index = 0; index < 4; index++)
            corners[index] = new Point();

        // update the entity
        updateCorners();
        // updateCorners is overridable and runs here before a subclass constructor body.
        updateRadius();
    }

    /**
     * Computes the smallest radius around the pivot that entirely contains the rectangle.
     */
    protected void updateRadius()
    {
        // This is the farthest corner from the pivot. Rotating around the pivot keeps these
        // distances, so the radius also holds for RotatedShape at any angle.
        radius = Math.max(pivot.distanceTo(0, 0), pivot.distanceTo(size.posX, 0));
        radius = Math.max(radius, pivot.distanceTo(0, size.posY));
        radius = Math.max(radius, pivot.distanceTo(size.posX, size.posY));
    }

    /** Returns the world position of the box's pivot. */
    public Point getPosition()
    {
        return position;
    }

    /**
     * Returns the size of the collision box.
     *
     * @return the size of the box
     */
    public Point getSize()
    {
        return size;
    }

    /**
     * Returns an entity corner.
     *
     * @param index the corner index (between 0 and 3 inclusive)
     * @return the corner
     */
    public Point getCorner(int index)
    {
        return corners[index];
    }

    /**
     * Returns the pivot position.
     *
     * @return the pivot
     */
    public Point getPivot()
    {
        return pivot;
    }

    /**
     * Sets the pivot point of the rotation.
     *
     * @param x the pivot x
     * @param y the pivot y
     */
    public void setPivot(int x, int y)
    {
        this.pivot.set(x, y);
        // Size is unchanged, but the corners and radius both depend on the pivot, so both are
        // rebuilt.
        updateCorners();
        updateRadius();
    }

    public void setPosition(int x, int y)
    {
        this.position.posX = x;
        this.position.posY = y;
        // The radius depends only on size and pivot, so moving the box just refreshes the corners.
        updateCorners();
    }

    public int getRadius()
    {
        return radius;
    }

    protected void updateCorners()
    {
        // corners
        corners[0].set(position.posX - pivot.posX, position.posY - pivot.posY);
        // Corner order is 0 min x/min y, 1 max x/min y, 2 min x/max y, 3 max x/max y. RotatedShape
        // and drawOutline rely on this order.
        corners[1].set(position.posX + size.posX - pivot.posX, position.posY - pivot.posY);
        corners[2].set(position.posX - pivot.posX, position.posY + size.posY - pivot.posY);
        corners[3].set(position.posX + size.posX - pivot.posX,
                                               position.posY + size.posY - pivot.posY);
    }

    /**
     * Cheap bounding-circle test that gives an early out before we evaluate the more expensive
     * rectangle comparisons.
     */
    public boolean isWithinReach(CollisionBox other)
    {
        // check the bounding circle
        if(position.distanceToPoint(other.getPosition()) <= getRadius() + other.getRadius())
            return true;

        return false;
    }

    /**
     * Returns true if any corner of `other` lies inside this box.
     */
    protected boolean overlapsCorners(CollisionBox other)
    {
        // containsPoint is virtual, so rotated shapes test corners in their own frame.
        if(containsPoint(other.corners[0]))
            return true;

        if(containsPoint(other.corners[1]))
            return true;

        if(containsPoint(other.corners[2]))
            return true;

        if(containsPoint(other.corners[3]))
            return true;

        return false;
    }

    /**
     * Overlap test; performs a radius check before looking at the corner points.
     *
     * @see #containsPoint(Point)
     */
    public boolean collidesWith(CollisionBox other)
    {
        // check the bounding circle first
        if(!isWithinReach(other))
            return false;

        // check if we hit one of the corners
        if(overlapsCorners(other))
            return true;

        // check if any of our corners are within the other entity
        if(other.overlapsCorners(this))
            return true;

        return false;
    }

    /**
     * Axis-aligned containment test against the box placed around its pivot.
     */
    public boolean containsPoint(Point point)
    {
        // Edges are inclusive; the box spans position - pivot to position - pivot + size on each
        // axis.
        if((position.posX - pivot.posX <= point.posX) &&
              (position.posX - pivot.posX + size.posX >= point.posX))
        {
            if((position.posY - pivot.posY <= point.posY) &&
                  (position.posY - pivot.posY + size.posY >= point.posY))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Same as {@link #containsPoint(Point)} but inflates the box by a margin value.
     *
     * @see #containsPoint(Point)
     */
    public boolean containsPointMargin(Point point, int margin)
    {
        // The margin grows every side, so a margin of 2 widens the box by 4 on each axis.
        if((position.posX - pivot.posX - margin <= point.posX) &&
              (position.posX - pivot.posX + size.posX + margin >= point.posX))
        {
            if((position.posY - pivot.posY - margin <= point.posY) &&
                  (position.posY - pivot.posY + size.posY + margin >= point.posY))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the x interval spanned by the corners.
     *
     * @param range The x range of the entity (x and y parameters of the Point hold the min and max
     *              values respectively)
     */
    public void getXRange(Point range)
    {
        // Starting from the extreme values lets the first corner set both the minimum and the
        // maximum.
        range.posX = Integer.MAX_VALUE;
        range.posY = Integer.MIN_VALUE;

        for(int index = 0; index < 4; index++)
        {
            if(this.corners[index].posX < range.posX)
                range.posX = this.corners[index].posX;

            if(this.corners[index].posX > range.posY)
                range.posY = this.corners[index].posX;
        }

        // sanity check
        if(range.posX > range.posY)
            range.swapXY();
    }

    /**
     * Returns the y interval spanned by the corners.
     *
     * @param range The y range of the entity (x and y parameters of the Point hold the min and max
     *              values respectively)
     */
    public void getYRange(Point range)
    {
        // Same scheme as getXRange, over the y coordinates.
        range.posX = Integer.MAX_VALUE;
        range.posY = Integer.MIN_VALUE;

        for(int index = 0; index < 4; index++)
        {
            if(this.corners[index].posY < range.posX)
                range.posX = this.corners[index].posY;

            if(this.corners[index].posY > range.posY)
                range.posY = this.corners[index].posY;
        }

        // sanity check
        if(range.posX > range.posY)
            range.swapXY();
    }

    /**
     * Renders the box outline for debugging.
     */
    public void drawOutline(Graphics graphics, int xOffset, int yOffset)
    {
        graphics.drawLine(MathUtil.toPixels(corners[0].posX - xOffset),
                          MathUtil.toPixels(corners[0].posY - yOffset),
                          MathUtil.toPixels(corners[1].posX - xOffset),
                          MathUtil.toPixels(corners[1].posY - yOffset));
        graphics.drawLine(MathUtil.toPixels(corners[0].posX - xOffset),
                          MathUtil.toPixels(corners[0].posY - yOffset),
                          MathUtil.toPixels(corners[2].posX - xOffset),
                          MathUtil.toPixels(corners[2].posY - yOffset));
        graphics.drawLine(MathUtil.toPixels(corners[1].posX - xOffset),
                          MathUtil.toPixels(corners[1].posY - yOffset),
                          MathUtil.toPixels(corners[3].posX - xOffset),
                          MathUtil.toPixels(corners[3].posY - yOffset));
        graphics.drawLine(MathUtil.toPixels(corners[2].posX - xOffset),
                          MathUtil.toPixels(corners[2].posY - yOffset),
                          MathUtil.toPixels(corners[3].posX - xOffset),
                          MathUtil.toPixels(corners[3].posY - yOffset));
    }
}
