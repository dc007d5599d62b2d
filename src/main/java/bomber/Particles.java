/*
 * Runs a burst of particles that all start at one fixed-point origin. Each particle gets a random
 * palette colour and a random velocity from resetParticle. update moves each live particle by its
 * velocity scaled by step and adds gravity to its vertical speed. A particle dies once it drops
 * below the starting height. draw paints the live particles as filled circles and counts them, and
 * update returns 1 once that count reaches zero.
 */
package bomber;

import javax.microedition.lcdui.Graphics;

public class Particles implements Drawable
{
	protected Point[] particleList;
	protected byte[] radii;
	protected int[] colors;

	protected int[] velX;
	protected int[] velY;

	protected byte size;
	protected short liveCount;
	protected int gravity;
	protected int floor;
	protected byte spread;
	protected byte lift;
	protected int baseSpeed;
	protected int[] palette;

	public Particles(int originX, int originY, byte count, byte size, int gravity, byte spread, byte lift, byte speed, int[] palette)
	{
		this.spread = spread;
		this.lift = lift;
		// speed comes in whole units and becomes the fixed-point centre of the horizontal speeds.
		this.baseSpeed = MathUtil.toFixed(speed);
		this.palette = palette;

		particleList = new Point[count];
		radii = new byte[count];
		colors = new int[count];
		velX = new int[count];
		velY = new int[count];

		// The floor is the origin's y, so a particle ends once it falls back below the height
		// where it started.
		floor = originY;
		liveCount = count;
		this.size = size;
		this.gravity = gravity;

		for (int iter = 0; iter < particleList.length; iter++)
		{
			particleList[iter] = new Point(originX, originY);
			resetParticle(iter);
		}
	}

	/**
	 * Also recounts live particles. update reports completion from this count, so it trails the
	 * last draw. radii holds each pixel size.
	 */
	public void draw(Graphics g, int offsetX, int offsetY)
	{
		byte particleSize;
		liveCount = 0;
		for (int iter = 0; iter < particleList.length; iter++)
		{
			particleSize = radii[iter];
			if (particleSize > 0)
			{
				liveCount++;
				g.setColor(colors[iter]);
				g.fillArc(MathUtil.toPixels(particleList[iter].posX - offsetX) - particleSize,  MathUtil.toPixels(particleList[iter].posY - offsetY) - particleSize,
					2 * particleSize, 2 * particleSize, 0, 360);
			}
		}
	}

	protected void resetParticle(int index)
	{
		int color = palette[Math.abs(GameEngine.random.nextInt()) % palette.length];

		// Horizontal speed spreads by up to 1023 times spread around baseSpeed. Vertical speed is
		// 0 to 1023 times lift, negated.
		velX[index] = (GameEngine.random.nextInt() % 1024) * spread +  baseSpeed;
		velY[index] = - ((Math.abs(GameEngine.random.nextInt()) % 1024)) * lift;
		// A nonzero radius marks the particle as live for both draw and update.
		radii[index] = size;
		colors[index] = color;
	}

	public int update(int step)
	{
		for (int iter = 0; iter < particleList.length; iter++)
		{
			if (radii[iter] > 0)
			{
				particleList[iter].posX += MathUtil.mulFixed(velX[iter], step);
				particleList[iter].posY += MathUtil.mulFixed(velY[iter], step);

				velY[iter] += MathUtil.mulFixed(gravity, step);

				// A radius of zero marks the particle dead, and both loops skip it from then on.
				if (particleList[iter].posY > floor)
					radii[iter] = 0;
			}
		}
		return liveCount == 0? 1: 0;
	}
}
