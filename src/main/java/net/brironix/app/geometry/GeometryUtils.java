package net.brironix.app.geometry;

import android.graphics.RectF;

import java.util.Random;

/**
 * Static point and rectangle helpers; coordinates are plain floats with no fixed unit.
 */
public final class GeometryUtils {

  /** Simple random (not cryptographically secure) **/
  private static Random random = new Random();

  /** Distance between two points, non-optimized square root calculation. **/
  public static double distance(float posXA, float posYA, float posXB, float posYB) {
    return Math.sqrt((posXA - posXB) * (posXA - posXB) + (posYA - posYB) * (posYA - posYB));
  }

  /**
   * Returns the next higher power of two based on a value. For instance, pass in 31 to get 32, 257 to get 512.
   * Negative values give 0.
   **/
  public static int nextPowerOfTwo(int val) {
    // Counts the bit length, so 31 gives 5 shifts and 32, 32 gives 64, and 0 gives 1. From 2^30 up
    // the shift is 31, which yields Integer.MIN_VALUE.
    if (val < 0) return 0;
    int res = 0;
    while (val != 0) {
      val >>= 1;
      res += 1;
    }
    return (1 << res);
  }

  /** Random int from min (inclusive) to max (exclusive) **/
  public static int randomInt(int min, int max) {
    // max must be greater than min, otherwise nextInt throws IllegalArgumentException.
    return random.nextInt(max - min) + min;
  }

  /**
   * Returns true if the two points are less than 64 apart; dist is not used.
   */
  public static boolean isNear(float a2x, float a2y, float b2x, float b2y, float dist) {
    // Compares the squared distance with 4096 to skip the square root; points exactly 64 apart are
    // not near.
    return (a2x - b2x) * (a2x - b2x) + (a2y - b2y) * (a2y - b2y) < 64F * 64F;
  }

  /** Returns true if a2x and a2y are within the RectF, edges included **/
  public static boolean isInsideRect(float a2x, float a2y, RectF bnd) {
    // Assumes left <= right and top <= bottom; an inverted rect rejects every point.
    if (a2x < bnd.left) return false;
    if (a2x > bnd.right) return false;
    if (a2y < bnd.top) return false;
    if (a2y > bnd.bottom) return false;
    return true;

  }

}
