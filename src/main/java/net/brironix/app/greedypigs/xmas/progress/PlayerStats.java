/*
 * Keeps the player's health, coins, kill and combo counts and totem limits, and each frame drives
 * the low-health pulse and the pay-to-heal grab. setCoins and addCoins cap coins at 99999, and
 * spendCoins refuses any cost above the balance. damage starts a pulse timer that update counts
 * down and draws from, and update does nothing while inactive or paused. grabPig starts a grab
 * that update turns into healing at two coins per hit point until coins or missing health run out.
 * save and load handle the same nine fields in the same order.
 */
package net.brironix.app.greedypigs.xmas.progress;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import net.brironix.app.greedypigs.xmas.core.FixedSizeArray;
import net.brironix.app.greedypigs.xmas.core.GameObject;
import net.brironix.app.greedypigs.xmas.core.Tower;
import net.brironix.app.greedypigs.xmas.graphics.Canvas2D;
import net.brironix.app.greedypigs.xmas.renderer.GameProgress;

public final class PlayerStats extends GameObject
{
  private float health;
  private boolean active;
  private Effect hurtSound;
  public int totemCount;
  public int maxedTowers; // towers raised to rank 6
  public int maxedTowerLimit;
  public int maxTotems;
  public float maxHealth;
  private float coins; // current money
  public float startCoins; // base money
  public int kills;
  public int combo;
  public int level;
  public Tower grabbedPig;
  public Tower targetPig;
  public boolean grabbing;
  public FixedSizeArray attachments;
  public int effectTimer; // used for pulse
  
  public PlayerStats(boolean universal)
  {
    super();
    reset();
    active = false;
  }
  
  public final float getCoins()
  {
    return coins;
  }
  
  public final void setCoins(float c)
  {
    coins = c;
    // The cap is applied after assignment, so any larger value is stored as 99999.
    if (coins > 99999) coins = 99999;
  }
  
  public final void addCoins(float c)
  {
    float before = coins;
    coins += c;
    if (coins > 99999) coins = 99999;
    // The unlock fires only on the call that crosses 100 from below, for example 90 plus 20 gives
    // 110, and it does not fire on later gains above 100.
    if (before < 100 && coins >= 100)
    {
      manager.achievements.unlock(12); // unlock achievement
    }
  }
  
  public final float getHealth()
  {
    return health;
  }
  
  public final boolean spendCoins(float cost)
  {
    boolean b;
    // A cost equal to the balance succeeds and leaves 0, and a refused cost deducts nothing.
    if (coins < cost)
    {
      b = false;
    }
    else
    {
      coins -= cost;
      b = true;
    }
    return b;
  }

  
  /**
   * Coins are left alone here, and reset() in turn leaves health alone, so a full restart needs
   * both calls.
   */
  public final void resetStats()
  {
    health = 200;
    maxHealth = 200;
    totemCount = 0;
  }
  
  public final void setBaseCoins(int c)
  {
    coins = c;
    // Storing startCoins as well makes a later reset() restore this amount.
    startCoins = c;
  }
  
  @Override
  public final void update(float dt, GameObject object)
  {
    if (!active) return;
    if (GameProgress.isPaused()) return;
    // render timer pulse effect
    if (effectTimer > 0)
    {
      effectTimer--;
      // A pulse that ends while health is below 50 restarts at 80, so it keeps looping until
      // health rises.
      if (effectTimer == 0 && health < 50) effectTimer = 80; // repeat if health low
      
      final int t = effectTimer;
      int r = 5;
      // r follows a triangle wave between 5 and 25 that repeats every 40 ticks, using integer
      // division. For example, t = 30 gives (15 − 10) × 4 / 2 = 10, so r is 15, and t = 40 gives
      // 25.
      if (t <= 20)
      {
        r += (10 - (t / 2)) * 4 / 2;
      }
      else if (t <= 40)
      {
        r += ((t / 2) - 10) * 4 / 2;
      }
      else if (t <= 60)
      {
        r += (30 - (t / 2)) * 4 / 2;
      }
      else
      {
        r += ((t / 2) - 30) * 4 / 2;
      }
      Canvas2D.setDepth(0x23EF);
      // r is scaled as a percentage of view width, so r = 15 on a 1000-wide view grows the
      // rectangle by 150 on every side.
      float factor = Camera.viewWidth / 100f;
      Canvas2D.draw(30, 0, Camera.viewLeft - r * factor, Camera.viewRight + r * factor, Camera.viewTop - r * factor, Camera.viewBottom + r * factor);
    }
    
    // check death
    if (health <= 0)
    {
      // Health is clamped and the depletion callback is called on every active, unpaused update
      // while health stays at or below 0.
      health = 0;
      GameProgress.onHealthDepleted();
    }
    // heal by spending coins while grabbing a pig
    if (grabbing)
    {
      if (GameProgress.isPanelOpen() == false && GameProgress.isSliding() == false)
      {
        float coinsPerHp = 2;
        float diff = maxHealth - health;
        // At most 1 hp is healed per update, bought at 2 coins per hp and limited by the balance.
        // For example, 1.5 coins left buys 0.75 hp.
        float heal = Math.min(diff, 1);
        float maxCost = coinsPerHp * heal;
        maxCost = Math.min(maxCost, coins); // check cost
        // With health at or above maxHealth, or with no coins, maxCost is not positive, so the
        // grab ends and the hand's level is set to 0 before its references are dropped.
        if (maxCost > 0)
        {
          coins -= maxCost;
          health += maxCost / 2; // 2 coins give 1 hp
        }
        else
        {
          grabbing = false;
          grabbedPig.level = 0;
          grabbedPig = null;
          targetPig = null;
        }
      }
    }
  }
  
  /**
   * The field order must match load() exactly. A write failure is printed and passed on.
   */
  public final void save(DataOutputStream stream) throws IOException
  {
    try
    {
      stream.writeFloat(health);
      stream.writeFloat(maxHealth);
      stream.writeFloat(coins);
      stream.writeFloat(startCoins);
      stream.writeInt(combo);
      stream.writeInt(level);
      stream.writeInt(totemCount);
      stream.writeInt(maxTotems);
      stream.writeInt(kills);
    }
    catch (IOException e)
    {
      e.printStackTrace();
      throw e;
    }
  }
  
  /**
   * A read error is printed and swallowed, and fields read before the failure keep their new
   * values.
   */
  public final void load(DataInputStream stream)
  {
    try
    {
      health = stream.readFloat();
      maxHealth = stream.readFloat();
      coins = stream.readFloat();
      startCoins = stream.readFloat();
      combo = stream.readInt();
      level = stream.readInt();
      totemCount = stream.readInt();
      maxTotems = stream.readInt();
      kills = stream.readInt();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    
  }
  public final void setHurtSound(Effect e)
  {
    hurtSound = e;
  }
  
  public final void grabPig(Tower pig)
  {
    // The grab is refused at full health or with fewer than 2 coins, which is the price of one hit
    // point.
    if (health >= manager.stats.maxHealth) return;
    if (coins < 2) return; // check min cost    
    grabbing = true;
    grabbedPig = manager.grid.createGrabHand(pig);
    targetPig = pig;
    manager.gauge.add(grabbedPig);
  }
  
  public final void setActive(boolean b)
  {
    active = b;
  }

  @Override
  public final void reset()
  {
    // reset() runs from the constructor, so the array is created on first use and only cleared
    // after that.
    if (attachments == null)
    {
      attachments = new FixedSizeArray(4);
    }
    attachments.clear();
    grabbedPig = null;
    targetPig = null;
    grabbing = false;
    // Coins go back to the base amount set by setBaseCoins, and level restarts at 1.
    coins = startCoins;
    effectTimer = 0;
    kills = 0;
    combo = 0;
    level = 1;
  }
  
  public final void damage(float dmg)
  {
    health -= dmg;
    // A pulse that is already running is not restarted, so repeated hits don't stretch it.
    if (effectTimer == 0)
    {
      effectTimer = 40;
    }
    // This check is strictly below zero, and exactly 0 is left to the check in update.
    if (health < 0)
    {
      health = 0;
      GameProgress.onHealthDepleted();
    }
    // play sfx
    // The sound plays only after setHurtSound has been given an effect.
    if (hurtSound != null) manager.sound.play(hurtSound, false, 1);
    
  }

}
