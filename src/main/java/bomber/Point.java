/*
 * Mutable integer 2D point with in-place arithmetic. Distances take MathUtil.sqrt of the summed
 * squared coordinate differences.
 */
package bomber;

public class Point
{
	public int posX, posY;

	public Point(int x,int y)
	{
		set(x, y);
	}

	public Point()
	{
	}

	public void translate(int x, int y)
    {
        posX += x;
        posY += y;
    }

	public void subtract(int x, int y)
	{
		posX -= x;
		posY -= y;
	}

	public void scaleBy(int factor) 
	{
		// Both values are widened to long before MathUtil.mulFixed.
		posX = MathUtil.mulFixed(posX, factor);
		posY = MathUtil.mulFixed(posY, factor);
	}
	public void set(int x, int y) 
	{
		this.posX = x;
		this.posY = y;
	}
	public void copyFrom(Point point) {
		posX = point.posX;
		posY = point.posY;
	}

	public int distanceTo(int x, int y) 
	{
		// For example, from (0,0) to (3,4) the squares sum to 25 and the result is
		// MathUtil.sqrt(25).
		return MathUtil.sqrt(MathUtil.square(posX - x) + MathUtil.square(posY - y));
	}

	public int distanceToPoint(Point point) 
	{
		return distanceTo(point.posX, point.posY);
	}

	public void swapXY()
	{
		int oldX = posX;
		posX = posY;
		posY = oldX;
	}
}
