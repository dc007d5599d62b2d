package bomber;

/**
 * Integer fixed-point helpers. Fixed point has 10 fraction bits (1024 = 1.0).
 * Angles are degrees * 1024 (368640 = a full turn), with y pointing down.
 */
public class MathUtil
{
  /** 90 degrees in angle units. */
  private static final int QUARTER = 92160;
  /** A full turn in angle units. */
  private static final int FULL = 368640;

  /** round(1024 * sin d) for d = 0..90 degrees. */
  private static final short[] SIN = {
    0, 18, 36, 54, 71, 89, 107, 125, 143, 160, 178, 195, 213, 230, 248, 265, 282, 299, 316, 333,
    350, 367, 384, 400, 416, 433, 449, 465, 481, 496, 512, 527, 543, 558, 573, 587, 602, 616, 630, 644,
    658, 672, 685, 698, 711, 724, 737, 749, 761, 773, 784, 796, 807, 818, 828, 839, 849, 859, 868, 878,
    887, 896, 904, 912, 920, 928, 935, 943, 949, 956, 962, 968, 974, 979, 984, 989, 994, 998, 1002, 1005,
    1008, 1011, 1014, 1016, 1018, 1020, 1022, 1023, 1023, 1024, 1024
  };

  /** round(1024 * tan d) for d = 0..45 degrees. */
  private static final short[] TAN = {
    0, 18, 36, 54, 72, 90, 108, 126, 144, 162, 181, 199, 218, 236, 255, 274, 294, 313, 333, 353,
    373, 393, 414, 435, 456, 477, 499, 522, 544, 568, 591, 615, 640, 665, 691, 717, 744, 772, 800, 829,
    859, 890, 922, 955, 989, 1024
  };

  /** Whole units (pixels, counts) to fixed point. */
  public static int toFixed(int v)
  {
    return v << 10;
  }

  /** Fixed point to whole units (pixels), rounding down. */
  public static int toPixels(int f)
  {
    return f >> 10;
  }

  /** Fixed point to whole units as a byte, rounding down, saturated to -128..127. */
  public static byte toByte(int f)
  {
    int t = f >> 10;
    if (t > 127)
      t = 127;
    else if (t < -128)
      t = -128;
    return (byte) t;
  }

  /** Product of two fixed-point values (or a value and a time in ms), in fixed point. */
  public static int mulFixed(long a, long b)
  {
    return (int) ((a * b) >> 10);
  }

  /** Quotient a / b in fixed point. */
  public static int divide(int a, int b)
  {
    return (int) (((long) a << 10) / b);
  }

  /** Sine of an angle (degrees * 1024), in fixed point (-1024..1024). */
  public static int sin(int angle)
  {
    angle = normalizeAngle(angle);
    int q = angle / QUARTER;
    int r = angle - q * QUARTER;
    switch (q)
    {
      case 0: return sin90(r);
      case 1: return sin90(QUARTER - r);
      case 2: return -sin90(r);
      default: return -sin90(QUARTER - r);
    }
  }

  /** Cosine of an angle (degrees * 1024), in fixed point (-1024..1024). */
  public static int cos(int angle)
  {
    return sin(normalizeAngle(angle) + QUARTER);
  }

  /** Sine in the first quadrant, r in 0..92160, from the table with linear interpolation. */
  private static int sin90(int r)
  {
    int d = r >> 10;
    if (d >= 90)
      return 1024;
    return SIN[d] + (((SIN[d + 1] - SIN[d]) * (r & 1023)) >> 10);
  }

  /** An angle (degrees * 1024) brought into 0..368639. */
  public static int normalizeAngle(int angle)
  {
    angle %= FULL;
    if (angle < 0)
      angle += FULL;
    return angle;
  }

  /** Angle (degrees * 1024, 0..368639) of the vector (x, y); note the (x, y) order. (0, 0) gives 0. */
  public static int angleOf(int x, int y)
  {
    if (x == 0 && y == 0)
      return 0;
    long ax = Math.abs((long) x);
    long ay = Math.abs((long) y);
    long min = ax < ay ? ax : ay;
    long max = ax < ay ? ay : ax;
    int r = (int) ((min << 10) / max);
    // largest d with TAN[d] <= r
    int lo = 0, hi = 45;
    while (lo < hi)
    {
      int mid = (lo + hi + 1) >> 1;
      if (TAN[mid] <= r)
        lo = mid;
      else
        hi = mid - 1;
    }
    int t;
    if (lo == 45)
      t = 45 * 1024;
    else
      t = lo * 1024 + ((r - TAN[lo]) << 10) / (TAN[lo + 1] - TAN[lo]);
    if (ay > ax)
      t = QUARTER - t;
    if (x >= 0 && y >= 0)
      return t;
    if (x < 0 && y >= 0)
      return 2 * QUARTER - t;
    if (x < 0)
      return 2 * QUARTER + t;
    return t == 0 ? 0 : FULL - t;
  }

  /** Cross product a x b = (ax * by - ay * bx) of fixed-point vectors, in fixed point. */
  public static int crossProduct(int ax, int ay, int bx, int by)
  {
    return (int) (((long) ax * by - (long) ay * bx) >> 10);
  }

  /** A fixed-point factor clamped to 0..1024 (0.0 to 1.0). */
  public static int clampRange(int v)
  {
    return v < 0 ? 0 : v > 1024 ? 1024 : v;
  }

  /** A value kept from going below 0. */
  public static int clamp(int v)
  {
    return v < 0 ? 0 : v;
  }

  /** v * v as a long, in the raw units of v (not fixed point). */
  public static long square(int v)
  {
    return (long) v * v;
  }

  /** Integer square root, rounded down; n <= 0 gives 0. Same raw units as square. */
  public static int sqrt(long n)
  {
    if (n <= 0)
      return 0;
    long res = 0;
    long bit = 1L << 62;
    while (bit > n)
      bit >>= 2;
    while (bit != 0)
    {
      if (n >= res + bit)
      {
        n -= res + bit;
        res = (res >> 1) + bit;
      }
      else
        res >>= 1;
      bit >>= 2;
    }
    return (int) res;
  }
}
