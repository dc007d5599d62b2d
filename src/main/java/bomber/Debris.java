/*
 * A fixed-size particle pool that spawn fills slot by slot and update advances every tick. A slot
 * is live while its size is positive. Discs lose decayRate times elapsed per update and move by
 * the shared velocity. Rings climb until they pass waterY and are then cleared. The pool reports
 * completion only after finish has been called and no slot is live.
 */
package bomber;

/**
 * Pool of particles. Discs shrink and drift with the shared velocity, while rings rise and wobble.
 * values holds a disc's colour or a ring's rise speed.
 */
public class Debris implements bomber.Drawable {
  protected Point[] particles;
  protected int[] sizes;
  protected int[] values;
  protected byte[] kinds;
  protected byte reserved;
  protected int velocityX;
  protected int velocityY;
  protected int decayRate;
  protected boolean finished;
  protected int waterY;
  public static final byte KIND_DISC = 0;
  public static final byte KIND_RING = 1;
  
  /**
   * All sizes start at 0, so the pool is empty until spawn is called. waterY is compared with
   * fixed-point positions.
   */
  public Debris(byte count, int decay, int waterY) {
    particles = new Point[count];
    sizes = new int[count];
    values = new int[count];
    kinds = new byte[count];
    for (int index = 0; index < particles.length; index++) {
      particles[index] = new Point();
      values[index] = 0;
    }
    decayRate = decay;
    finished = false;
    this.waterY = waterY;
  }
  
  public void draw(javax.microedition.lcdui.Graphics graphics, int offsetX, int offsetY) {
    for (int index = 0; index < particles.length; index++) {
      // The radius is the size converted by toByte; slots whose converted radius is not positive
      // are skipped.
      byte radius = bomber.MathUtil.toByte(sizes[index]);
      if (radius > 0) {
        if (kinds[index] == KIND_DISC) {
          graphics.setColor(values[index]);
          graphics.fillArc(bomber.MathUtil.toPixels(particles[index].posX - offsetX) - radius,
              bomber.MathUtil.toPixels(particles[index].posY - offsetY) - radius, 2 * radius,
              2 * radius, 0, 360);
        } else if (kinds[index] == KIND_RING) {
          graphics.setColor(0x00FFFFFF);
          // Rings are outlined with a diameter equal to radius, while discs are filled with twice
          // the radius.
          graphics.drawArc(bomber.MathUtil.toPixels(particles[index].posX - offsetX + (radius / 2))
              - radius, bomber.MathUtil.toPixels(particles[index].posY - offsetY + (radius / 2))
              - radius, radius, radius, 0, 360);
        }
      }
    }
  }
  
  /**
   * A ring starts with values 0, which is its rise speed, so a new ring first only drifts sideways
   * and then speeds up upward.
   */
  protected void place(int index, int x, int y, int color, byte kind, int size) {
    particles[index].set(x, y);
    sizes[index] = size;
    if (kind == KIND_DISC) {
      values[index] = color;
    } else {
      values[index] = 0;
    }
    kinds[index] = kind;
  }
  
  /**
   * Takes the first slot whose size is not positive. The last slot is never used, and when all the
   * other slots are live the new particle is dropped.
   */
  public void spawn(int x, int y, int color, byte kind, int size) {
    for (int index = 0; index < (particles.length - 1); index++) {
      if (sizes[index] <= 0) {
        place(index, x, y, color, kind, size);
        return;
      }
    }
  }
  
  public int update(int elapsed) {
    int active = 0;
    // The same bound as spawn, so the last slot is never updated either.
    for (int index = 0; index < (particles.length - 1); index++) {
      if (sizes[index] > 0) {
        active++;
        if (kinds[index] == KIND_RING) {
          // rings rise and wobble sideways until they reach waterY
          particles[index].posX += bomber.MathUtil.mulFixed(velocityX, elapsed)
              + (bomber.MathUtil.cos(values[index] * 360
                  / 5) / 4);
          // Rise speed grows by 5×elapsed each update, so rings accelerate until posY falls below
          // waterY.
          particles[index].posY -= bomber.MathUtil.mulFixed(values[index], elapsed);
          if (particles[index].posY < waterY) {
            sizes[index] = 0;
          } else {
            values[index] += 5 * elapsed;
          }
        } else {
          // A disc still counts as active in this update even if this step drives its size to zero
          // or below; it stops counting in the next update.
          sizes[index] -= decayRate * elapsed;
          particles[index].posX += bomber.MathUtil.mulFixed(velocityX, elapsed);
          particles[index].posY += bomber.MathUtil.mulFixed(velocityY, elapsed);
        }
      }
    }
    // Returns 1 only after finish and once no slot is live, so a pool that never receives finish
    // keeps returning 0.
    if (finished && (active == 0)) {
      return 1;
    }
    return 0;
  }
  
  void setVelocity(int vx, int vy) {
    velocityX = vx;
    velocityY = vy;
  }
  
  void finish() {
    finished = true;
  }
}
