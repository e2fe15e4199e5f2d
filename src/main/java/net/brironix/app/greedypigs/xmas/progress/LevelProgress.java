/*
 * Keeps unlock state, star totals and counts for 2 modes, 3 episodes and 6 levels, mirrored in the
 * "level" SharedPreferences file. reset(), called by the constructor, rebuilds all three arrays
 * and loads each cell from preferences. Each setter changes one cell and commits that key at once,
 * so memory and storage stay in step. unlockNext() reads the current mode, episode and level from
 * GameProgress and opens levels only through setUnlocked, so what it opens is saved too.
 */
package net.brironix.app.greedypigs.xmas.progress;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Array;

import net.brironix.app.greedypigs.xmas.LevelTables;
import net.brironix.app.greedypigs.xmas.full;
import net.brironix.app.greedypigs.xmas.core.GameObject;
import net.brironix.app.greedypigs.xmas.renderer.GameProgress;

public final class LevelProgress extends GameObject
{
  /**
   * Indexed [mode][episode][level]; 0 means locked and any value above 0 unlocked, with 1 and 2
   * both in use.
   */
  public int[][][] unlocked;
  private int[][][] stars;
  private int[][][] counts;
  
  public LevelProgress() {
    reset();
  }
  
  /**
   * Indices must be mode 0..1, episode 0..2 and level 0..5, as for every accessor here; anything
   * else throws ArrayIndexOutOfBoundsException.
   */
  public final int getStars(int mode, int episode, int level) { return this.stars[mode][episode][level]; }
  
  // In mode 0 levels open by the episode's star total; after the last level the next episode opens.
  public final void unlockNext() {
    // The episode must be below this value for the next one to open; when it is 0 no episode
    // qualifies, and at most 2 keeps episode + 1 inside the 3 episodes.
    int limit = com.android.vending.billing.o.d ? 2 : 0;
    
    if (GameProgress.mode == 0) {
      // Level 5 is the last of the six, so any other level takes the star path.
      if (GameProgress.level != 5) {
        int stars = 0;
        
        for (int i = 0; i < 6; i++) {
          stars += this.stars[0][GameProgress.episode][i];
        }
        
        for (int i = 0; i < 6; i++) {
          // Each level whose stepTable threshold the total reaches is opened, e.g. a total of 7
          // against a threshold of 6 opens it; levels already at 1 or 2 are left as they are.
          if ((stars >= LevelTables.stepTable[GameProgress.episode][i]) && (this.unlocked[GameProgress.mode][GameProgress.episode][i] == 0)) {
            setUnlocked(GameProgress.mode, GameProgress.episode, i, 1);
          }
        }
        return;
      }
      // The next episode opens at level 0 only if this level was cleared and that level is still
      // locked.
      if ((GameProgress.episode < limit) && (GameProgress.isLevelCleared()) && (this.unlocked[GameProgress.mode][(GameProgress.episode + 1)][0] == 0)) {
        setUnlocked(GameProgress.mode, GameProgress.episode + 1, 0, 1);
      }
    }
  }
  
  /**
   * The key joins mode, episode and level, e.g. mode 0, episode 1, level 2 gives "level0_1_2";
   * commit() writes it synchronously.
   */
  public final void setUnlocked(int mode, int episode, int level, int val) {
    this.unlocked[mode][episode][level] = val;
    SharedPreferences.Editor editor = full.instance.getSharedPreferences("level", Context.MODE_PRIVATE).edit();
    editor.putInt("level" + mode + "_" + episode + "_" + level, val);
    editor.commit();
  }
  
  @Override
  public final void reset()
  {
    // Fresh zeroed arrays of 2 × 3 × 6 replace the old ones before stored values are read in.
    this.unlocked = ((int[][][])Array.newInstance(int.class, new int[] { 2, 3, 6 }));
    this.stars = ((int[][][])Array.newInstance(int.class, new int[] { 2, 3, 6 }));
    this.counts = new int[2][3][6];
    SharedPreferences prefs = full.instance.getSharedPreferences("level", Context.MODE_PRIVATE);
    
    for (int i = 0; i < 2; i++) {
      for (int j = 0; j < 3; j++) {
        for (int k = 0; k < 6; k++) {
          // Only mode 0, episode 0, level 0 defaults to 2, so with no saved data that single level
          // is open and all others are locked.
          if ((i == 0) && (j == 0) && (k == 0)) {
            this.unlocked[i][j][k] = prefs.getInt("level" + i + "_" + j + "_" + k, 2);
          } else {
            this.unlocked[i][j][k] = prefs.getInt("level" + i + "_" + j + "_" + k, 0);
          }
          this.stars[i][j][k] = prefs.getInt("levelstar" + i + "_" + j + "_" + k, 0);
          this.counts[i][j][k] = prefs.getInt("levelcount" + i + "_" + j + "_" + k, 0);
        }
      }
    }
    // Level 0 of episode 1 that has stars but is stored as 1 is raised to 2 and saved.
    if ((this.stars[0][1][0] > 0) && (this.unlocked[0][1][0] == 1)) {
      setUnlocked(0, 1, 0, 2);
    }
  }
  
  /**
   * Same storage pattern as setUnlocked, under the "levelstar" prefix.
   */
  public final void setStars(int mode, int episode, int level, int val) {
    this.stars[mode][episode][level] = val;
    SharedPreferences.Editor editor = full.instance.getSharedPreferences("level", Context.MODE_PRIVATE).edit();
    editor.putInt("levelstar" + mode + "_" + episode + "_" + level, val);
    editor.commit();
  }
  
  /**
   * The best kills of a story level, stored under "levelcount0_<episode>_<level>".
   */
  public final int getBestKills(int episode, int level) { return this.counts[0][episode][level]; }

  /**
   * The most waves survived on a survival level, stored under "levelcount1_<episode>_<level>".
   */
  public final int getMostWaves(int episode, int level) { return this.counts[1][episode][level]; }

  /**
   * Mode 0 cells are read back by getBestKills and mode 1 cells by getMostWaves.
   */
  public final void setCount(int mode, int episode, int level, int val) {
    this.counts[mode][episode][level] = val;
    SharedPreferences.Editor editor = full.instance.getSharedPreferences("level", Context.MODE_PRIVATE).edit();
    editor.putInt("levelcount" + mode + "_" + episode + "_" + level, val);
    editor.commit();
  }

  /**
   * Both unlock values, 1 and 2, count as unlocked.
   */
  public final boolean isUnlocked(int mode, int episode, int level) { return this.unlocked[mode][episode][level] > 0; }
}
