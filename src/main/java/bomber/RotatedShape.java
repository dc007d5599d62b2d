/*
 * A collision box that can be rotated about its pivot. updateCorners turns each corner's offset
 * from the pivot by the cached cos and sin of the angle, then adds the world position. The
 * inherited reach and corner tests therefore work on the rotated corners. The point tests rotate
 * the query point the opposite way so the parent's axis-aligned checks can be reused. Rotation
 * keeps distances from the pivot the same, so the inherited radius still holds.
 */
package bomber;

public class RotatedShape extends CollisionBox
{
    protected int angle;
    protected int cos;
    protected int sin;

    public RotatedShape(int width, int height)
    {
        // The parent constructor already calls the overridden updateCorners. At that point angle
        // is still 0, so the corners start unrotated.
        super(width, height);
    }

    private void setCornerPoint(int x, int y, Point point)
    {
        // Rotates the offset (x, y) with the cached values, then translates it to world space.
        point.set(MathUtil.mulFixed(cos, x) - MathUtil.mulFixed(sin, y) + this.position.posX,
                  MathUtil.mulFixed(sin, x) + MathUtil.mulFixed(cos, y) + this.position.posY);
    }

    private void setRotatedPoint(int x, int y, int angle, Point point)
    {
        int cosValue = MathUtil.cos(angle);
        int sinValue = MathUtil.sin(angle);

        point.set(MathUtil.mulFixed(cosValue, x) - MathUtil.mulFixed(sinValue, y) +
                    this.position.posX,
                  MathUtil.mulFixed(sinValue, x) + MathUtil.mulFixed(cosValue, y) +
                    this.position.posY);
    }

    protected void updateCorners()
    {
        // cos and sin are cached here for setCornerPoint, so updateCorners must run after every
        // change to the angle.
        cos = MathUtil.cos(angle);
        sin = MathUtil.sin(angle);

        // corners
        setCornerPoint(-this.pivot.posX, -this.pivot.posY, this.corners[0]);
        setCornerPoint(this.size.posX - this.pivot.posX, -this.pivot.posY, this.corners[1]);
        setCornerPoint(-this.pivot.posX, this.size.posY - this.pivot.posY, this.corners[2]);
        setCornerPoint(this.size.posX - this.pivot.posX, this.size.posY - this.pivot.posY, 
                       this.corners[3]);
    }

    public int getAngle()
    {
        return angle;
    }

    public void setAngle(int angle)
    {
        this.angle = angle;

        // normalize the angle
        this.angle %= 0x5A000;

        if(this.angle < 0)
            this.angle += 0x5A000;

        updateCorners();
    }

    protected Point toLocalPoint(Point point)
    {
        Point result = new Point();

        // Turns the offset from the position by 0x5A000 - angle, the reverse turn, and adds the
        // position back. A new Point is allocated on every call.
        setRotatedPoint(-position.posX + point.posX, -position.posY + point.posY, 0x5A000 - angle, 
                        result);

        return result;
    }

    public boolean containsPoint(Point point)
    {
        return super.containsPoint(toLocalPoint(point));
    }

    public boolean containsPointMargin(Point point, int margin)
    {
        return super.containsPointMargin(toLocalPoint(point), margin);
    }
}
