/*
 * Static float tests for 2D points and boxes: point distance, a per-axis nearness check, a random
 * int, rectangle overlap by edges, and point-in-box checks where the box is anchored at its centre
 * or at the midpoint of one edge.
 */
package net.brironix.app.geometry;

import java.util.Random;

public final class CollisionUtils {

  /** Shared random source **/
  private static Random random = new Random();

  /** Distance between two points, non-optimized square root calculation. **/
  public static final float distance(float x1, float y1, float x2, float y2) {
    return (float)Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
  }

  /** Random int from 0 (inclusive) to max (exclusive); min is not used **/
  public static int randomInt(int min, int max) {
    return random.nextInt(max);
  }

  /**
   * Returns true if the points differ by less than 1 on both axes; dist is not used.
   */
  public static final boolean isNear(float a2x, float a2y, float b2x, float b2y, float dist) {
    return Math.abs(a2x - b2x) < 1 && Math.abs(a2y - b2y) < 1;
  }

  /**
   * (x, y) is the midpoint of the box's higher-x edge, so accepted a2x runs from x - w to x and
   * a2y from y - h/2 to y + h/2, edges included; for x=10 and w=4, a2x from 6 to 10 passes.
   */
  public static final boolean inBoxRightEdge(float a2x, float a2y, float x, float y, float w, float h) {
    if (a2x < x - w) return false;
    if (a2x > x) return false;
    if (a2y > y + h / 2) return false;
    if (a2y < y - h / 2) return false;
    return true;
  }

  public static final boolean rectsOverlap(float r1LeftEdge, float r1TopEdge, float r1RightEdge, float r1BottomEdge,
                                           float r2LeftEdge, float r2TopEdge, float r2RightEdge, float r2BottomEdge) {
    // The comparisons are strict, so rectangles that only share an edge do not overlap, and each
    // top must be the larger y value.
    return r1LeftEdge < r2RightEdge && r2LeftEdge < r1RightEdge && r1TopEdge > r2BottomEdge && r2TopEdge > r1BottomEdge;
  }

  public static final boolean containsCentered(float a2x, float a2y, float x, float y, float w, float h, int buff) {
    return a2x >= x - w / 2 && a2y >= y - h / 2 && a2x <= x + w / 2 && a2y <= y + h / 2;
  }

  public static final boolean inBoxLeftEdge(float a2x, float a2y, float x, float y, float w, float h) {
    if (a2x < x) return false;
    if (a2x > x + w) return false;
    if (a2y > y + h / 2) return false;
    if (a2y < y - h / 2) return false;
    return true;
  }

  /**
   * The box spans a2y from y to y + h, so (x, y) sits at the middle of its lower-y edge.
   */
  public static final boolean inBoxTopEdge(float a2x, float a2y, float x, float y, float w, float h) {
    if (a2x < x - w / 2) return false;
    if (a2x > x + w / 2) return false;
    if (a2y > y + h) return false;
    if (a2y < y) return false;
    return true;
  }

  /**
   * This mirrors the top-edge test: the box spans a2y from y - h to y, so (x, y) is the middle of
   * its higher-y edge.
   */
  public static final boolean inBoxBottomEdge(float a2x, float a2y, float x, float y, float w, float h) {
    if (a2x < x - w / 2) return false;
    if (a2x > x + w / 2) return false;
    if (a2y > y) return false;
    if (a2y < y - h) return false;
    return true;
  }

}
