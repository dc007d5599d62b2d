/*
 * A burst of filled circles that start at one origin and move outward along random angles at
 * random speeds, all shrinking at the same rate. configure allocates the arrays and resets each
 * particle, taking a palette colour, an angle and a speed from the shared engine Random. draw
 * recounts visibleCount as it paints. update returns 1 once that count is 0, so completion is only
 * reported after a draw has found nothing left to show.
 */
package bomber;

public class ParticleCloud implements bomber.Drawable {
  protected Point[] particles;
  protected int[] sizes;
  protected int[] colors;
  protected short[] angles;
  protected byte[] speeds;
  protected int baseSize;
  protected int shrinkRate;
  protected int originX;
  protected int originY;
  protected short visibleCount;
  protected int[] palette;
  protected int centerAngle;
  protected int angleSpread;
  protected byte speedMin;
  protected byte speedSpread;
  protected static final byte MAX_SPEED = 30;
  
  /**
   * The spread and speed fields are set before configure because resetParticle reads them.
   */
  public ParticleCloud(int[] colorPalette, int x, int y, byte count, int size, int shrink, int angle, int spread,
      byte minSpeed, byte speedRange) {
    angleSpread = spread;
    centerAngle = angle;
    speedMin = minSpeed;
    speedSpread = speedRange;
    configure(colorPalette, x, y, count, size, shrink);
  }
  
  public ParticleCloud(int[] colorPalette, int x, int y, byte count, int size, int shrink) {
    // -1 marks spread and speed range as unset: angles then cover the full circle and speed factors
    // come from MAX_SPEED.
    angleSpread = -1;
    speedSpread = -1;
    configure(colorPalette, x, y, count, size, shrink);
  }
  
  public void configure(int[] colorPalette, int x, int y, byte count, int size, int shrink) {
    particles = new Point[count];
    sizes = new int[count];
    colors = new int[count];
    angles = new short[count];
    speeds = new byte[count];
    visibleCount = count;
    baseSize = size;
    shrinkRate = shrink;
    originX = x;
    originY = y;
    palette = colorPalette;
    for (int index = 0; index < particles.length; index++) {
      particles[index] = new Point();
      resetParticle(index);
    }
  }
  
  public void draw(javax.microedition.lcdui.Graphics graphics, int offsetX, int offsetY) {
    visibleCount = 0;
    for (int index = 0; index < particles.length; index++) {
      byte radius = bomber.MathUtil.toByte(sizes[index]);
      if (radius > 0) {
        visibleCount++;
        graphics.setColor(colors[index]);
        graphics.fillArc(bomber.MathUtil.toPixels(particles[index].posX - offsetX) - radius,
            bomber.MathUtil.toPixels(particles[index].posY - offsetY) - radius, 2 * radius,
            2 * radius, 0, 360);
      }
    }
  }
  
  protected void resetParticle(int index) {
    int color = palette[java.lang.Math.abs(bomber.GameEngine.random.nextInt())
        % palette.length];
    if (angleSpread < 0) {
      // nextInt can be negative, so this angle lies between -359 and 359.
      angles[index] = (short) ((bomber.GameEngine.random.nextInt()) % 360);
    } else {
      // centerAngle plus a random offset of less than angleSpread in either direction is converted
      // with toPixels, then 360 is added before % 360. An angleSpread of 0 takes this branch and
      // would throw ArithmeticException on the modulus.
      angles[index] = (short) ((bomber.MathUtil.toPixels(centerAngle
          + (bomber.GameEngine.random.nextInt() % angleSpread)) + 360) % 360);
    }
    particles[index].set(originX, originY);
    sizes[index] = baseSize;
    colors[index] = color;
    if (speedSpread < 0) {
      // Without a speed range, the speed is nextInt() % MAX_SPEED, between -29 and 29. With one,
      // it is speedMin plus an offset strictly within plus or minus speedRange, and a speedRange
      // of 0 would throw on the modulus.
      speeds[index] = (byte) ((bomber.GameEngine.random.nextInt()) % MAX_SPEED);
    } else {
      speeds[index] = (byte) (speedMin + (bomber.GameEngine.random.nextInt() % speedSpread));
    }
  }
  
  public int update(int elapsed) {
    // The shrink is computed once per update and applied to every particle, including those
    // already at zero or below, so their sizes keep going further negative.
    int shrink = bomber.MathUtil.mulFixed(shrinkRate, elapsed);
    for (int index = 0; index < particles.length; index++) {
      sizes[index] -= shrink;
      // Stored angles are multiplied by 1024 before cos and sin, and the result is scaled by the
      // particle's speed and by elapsed; speed 10 moves ten times as far as speed 1 in the same
      // tick.
      particles[index].posX += bomber.MathUtil.mulFixed(bomber.MathUtil
          .cos(angles[index] * 1024)
          * speeds[index], elapsed);
      particles[index].posY += bomber.MathUtil.mulFixed(bomber.MathUtil
          .sin(angles[index] * 1024)
          * speeds[index], elapsed);
    }
    // visibleCount comes from the last draw, not from this update, so a cloud updated before its
    // first draw still has the count that configure set.
    return visibleCount == 0 ? 1 : 0;
  }
}
