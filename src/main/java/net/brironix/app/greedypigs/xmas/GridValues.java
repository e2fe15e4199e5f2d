/*
 * Fixed 5-by-6 int table, exposed as one shared static array.
 */
package net.brironix.app.greedypigs.xmas;

public final class GridValues
{
   public static final int[][] grid = {
         {8, 7, 7, 7, 7, 8},
         {6, 8, 8, 8, 8, 8},
         {8, 8, 9, 10, 10, 10},
         {6, 6, 8, 9, 9, 10},
         {6, 7, 7, 7, 9, 10}};
}
