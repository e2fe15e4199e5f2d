/*
 * Static lookup tables filled once when the class loads. They are an 8-by-4 boolean mask with
 * three true entries, a 5-by-6 step table, and four eight-entry arrays (sequence, capacities,
 * speeds, costs) that share index positions.
 */
package net.brironix.app.greedypigs.xmas;

public final class LevelTables
{
   public static final boolean[][] slotMask;
   public static final int[][] stepTable;
   public static final int[] sequence;

   public static final int[] capacities;
   public static final float[] speeds;
   public static final int[] costs;

   static {
      slotMask = new boolean[8][4];
      slotMask[1][2] = true;
      slotMask[4][1] = true;
      slotMask[6][3] = true;
      stepTable = new int[][] {
            {0, 2, 4, 5, 8, 10},
            {0, 1, 3, 5, 7, 10},
            {0, 1, 3, 5, 7, 10},
            {0, 2, 4, 5, 8, 10},
            {0, 2, 4, 5, 8, 10}};
      sequence = new int[] {0, 1, 2, 3, 4, 5, 6, 7};
      capacities = new int[] {5, 5, 8, 3, 3, 10, 4, 100};
      speeds = new float[] {2.1f, 2.0f, 2.0f, 2.8f, 2.6f, 1.8f, 2.4f, 1.6f};
      costs = new int[] {240, 250, 460, 200, 180, 340, 200, 1600};
   }
}
