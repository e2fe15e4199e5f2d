/*
 * Runs the player's coin-priced tower powers each frame and places totems and mines from touches.
 * When active, update reads the block, tap and long-press flags from the shared drag state and
 * clears them before acting, so each gesture is seen once. With no block and a current tower, a
 * tap on tier 0 stuns nearby pigs, and a long press on tier 0, 1 or 2 changes the tower's
 * cooldown, speed and stun, spawns a blast, or spawns an area effect. trySpawnTotem checks the
 * totem limit and the 110-coin price, and its first success loads the sound that placeTotem plays.
 */
package net.brironix.app.greedypigs.xmas.progress;

import android.content.Context;
import android.os.Vibrator;

import net.brironix.app.greedypigs.xmas.R;
import net.brironix.app.greedypigs.xmas.balance.Balance;
import net.brironix.app.greedypigs.xmas.behavior.Animator;
import net.brironix.app.greedypigs.xmas.components.Resource;
import net.brironix.app.greedypigs.xmas.components.Sign;
import net.brironix.app.greedypigs.xmas.behavior.Stunnable;
import net.brironix.app.greedypigs.xmas.core.AppState;
import net.brironix.app.greedypigs.xmas.core.FixedSizeArray;
import net.brironix.app.greedypigs.xmas.core.GameObject;
import net.brironix.app.greedypigs.xmas.core.Gauge;
import net.brironix.app.greedypigs.xmas.core.Grid;
import net.brironix.app.greedypigs.xmas.core.Tower;
import net.brironix.app.greedypigs.xmas.input.TouchHold;
import net.brironix.app.greedypigs.xmas.input.TouchState;
import net.brironix.app.greedypigs.xmas.types.Kind;
import net.brironix.app.greedypigs.xmas.types.Tier;
import net.brironix.app.geometry.CollisionUtils;

public final class TotemSkill extends GameObject
{
  private boolean active;
  private Effect sfx = null;
  
  public TotemSkill(boolean universal)
  {
    super();
    active = false;
  }
  
  /**
   * Both label helpers return silently when the grid or gauge is missing. The grid builds the
   * floating label and the gauge takes ownership of it.
   */
  public static void showMoneyLoss(float x, float y, int money)
  {
    Grid grid = manager.grid;
    Gauge gauge = manager.gauge;
    if (grid == null || gauge == null) return;
    GameObject label = grid.createLabel(x, y, money, Sign.MINUS, Resource.MONEY);
    gauge.add(label);
  }
  
  public static void showPeopleGain(float x, float y, int people)
  {
    Grid grid = manager.grid;
    Gauge gauge = manager.gauge;
    if (grid == null || gauge == null) return;
    GameObject label = grid.createLabel(x, y, 1, Sign.ADD, Resource.PEOPLE);
    gauge.add(label);
  }
  
  @Override
  public final void update(float dt, GameObject object)
  {
    if (!active) return;
 
    final TouchHold input = manager.dragState;
    final boolean hasBlock = input.isBlocked();
    final boolean hasTap = input.isTapped();
    final boolean hasHold = input.isLongPressed();
    // The flags are cleared even when input is blocked, so a blocked gesture is dropped rather
    // than kept for later.
    input.clearInput();
    if (!hasBlock)
    {
      if (hasTap && GameObject.currentTower != null)
      {
        // tap skill (stun)
        switch (GameObject.currentTower.getTier())
        {
          case 0:
            {
              manager.hud.startScrollingA(true);
              Grid grid = manager.grid;
              Gauge gauge = manager.gauge;
              if (grid != null && gauge != null)
              {
                GameObject marker = grid.createHitMarker(GameObject.currentTower.getPosition().x, GameObject.currentTower.getPosition().y);
                gauge.add(marker);
              }
              Camera camera = manager.camera;
              if (camera != null)
              {
                // The camera shake, like the hit marker and vibration, is skipped when its object
                // is missing.
                camera.shake(0.8f, 15);
              }
              // Vibrates for 100 ms only when the input system exists and a context is available.
              if (manager.input != null)
              {
                final AppState state = manager.appState;
                if (state != null && state.context != null)
                {
                  Vibrator vibrator = (Vibrator) state.context.getSystemService(Context.VIBRATOR_SERVICE);
                  if (vibrator != null) vibrator.vibrate(100);
                }
              }
              // play animation (one shot)
              Animator ani = (Animator) GameObject.currentTower.getComponent(Animator.class);
              if (ani != null)
              {
                ani.play(26);
              }
              Tower chosen = GameObject.currentTower;
              if (chosen != null)
              {
                FixedSizeArray array = this.manager.enemies.getObjects();
                Object[] items = array.getItems();
                int size = array.size();
                float sx = chosen.getPosition().x;
                float sy = chosen.getPosition().y;
                // Every pig within 150 world units is tried. Each successful stun pays its
                // reward and hides that pig.
                for (int i = 0; i < size; i++)
                {
                  Tower pig = (Tower) items[i]; // stun pigs nearby
                  float distance = CollisionUtils.distance(sx, sy, pig.getPosition().x, pig.getPosition().y);
                  // Distance is measured from the chosen tower's position in world units. For
                  // example, a pig 160 away is skipped.
                  if (distance > 150) continue;
                  Stunnable stun = (Stunnable) pig.getComponent(Stunnable.class);
                  if (stun != null)
                  {
                    // Only a stun reported as successful pays its reward and hides the pig. The
                    // reward goes through addCoins, so it can cross the 100-coin unlock and is
                    // capped at 99999.
                    boolean success = stun.applyDamage(0.3f, 60, Tier.STUN, Kind.INVALID);
                    if (success)
                    {
                      int reward = stun.getReward();
                      manager.stats.addCoins(reward);
                      pig.setHidden(true);
                    }
                  }
                }
              }
              // The 150 is charged after the stun and its rewards, so coins earned in the loop
              // above count toward the balance spendCoins checks.
              manager.stats.spendCoins(150); // cost 150
            }
            break;
            
        }
        input.setTapped(false);
      }
      else if (hasHold && GameObject.currentTower != null)
      {
        // tap-hold skill
        switch (GameObject.currentTower.getTier())
        {
          case 0:
            {
              manager.hud.startScrollingB(true);
              if (GameObject.currentTower != null)
              {
                // The tier 0 hold sets a cooldown of 2, the hold animation speed from Balance, and
                // a stun of 200 on the current tower.
                GameObject.currentTower.setCooldown(2);
                Animator animator = (Animator) GameObject.currentTower.getComponent(Animator.class);
                animator.setSpeed(Balance.holdAnimationSpeed);
                GameObject.currentTower.setStun(200);
              }
              manager.stats.spendCoins(100); // cost 100
            }
            break;
          case 1:
            {
              manager.hud.startScrollingB(true);
              Grid grid = manager.grid;
              Gauge gauge = manager.gauge;
              if (grid != null && gauge != null)
              {
                // The blast is created at the camera centre, not at the tower.
                GameObject marker = grid.createBlast(Camera.centerX, Camera.centerY);
                gauge.add(marker);
              }
              manager.stats.spendCoins(180); // cost 180
            }
            break;
          case 2:
            {
              manager.hud.startScrollingB(true);
              Grid grid = manager.grid;
              Gauge gauge = manager.gauge;
              if (grid != null && gauge != null)
              {
                // Like the blast, the area effect is centred on the camera.
                GameObject effect = grid.createAreaEffect(Camera.centerX, Camera.centerY);
                gauge.add(effect);
              }
              manager.stats.spendCoins(200); // cost 200
            }
            break;
        }
        input.setLongPressed(false);
      }
    }
  }

  public final void placeTotem(TouchState touch)
  {
    Grid grid = manager.grid;
    Gauge gauge = manager.gauge;
    if (grid == null || gauge == null) return;
    
    float x = manager.projection.toWorldX(touch.position.x);
    // The 128-pixel offset is divided by zoom before projection, so at zoom 2 the point sits 64
    // screen pixels lower than the touch.
    float y = manager.projection.toWorldY(touch.position.y + 128 / Camera.zoom);
    // The mine is created with the current tower, which may be null here.
    GameObject marker = grid.createMine(x, y, GameObject.currentTower);
    gauge.add(marker);
    manager.sound.play(sfx, false, 1);
    
    // play animation (one shot)
    if (GameObject.currentTower != null && GameObject.currentTower.isSelectedTower())
    {
      Animator ani = (Animator) GameObject.currentTower.getComponent(Animator.class);
      if (ani != null)
      {
        ani.play(26);
      }
    }
    
    manager.hud.startScrollingA(true);
    // The 80-coin cost is charged after the mine is placed, and spendCoins takes nothing if fewer
    // than 80 coins remain.
    manager.stats.spendCoins(80);
  }
  public final boolean trySpawnTotem(TouchState touch)
  {
    boolean success = false;
    // The totem count is checked first, so at the limit nothing is created or charged.
    if (manager.stats.totemCount >= manager.stats.maxTotems) return success;
    Grid grid = manager.grid;
    Gauge gauge = manager.gauge;
    PlayerStats stats = this.manager.stats;
    if (grid == null || gauge == null) return success;
    // At least 110 coins must be held, so for example a balance of 109.5 is refused.
    if (stats.getCoins() - 110 < 0) return success;
    
    float x = manager.projection.toWorldX(touch.position.x);
    float y = manager.projection.toWorldY(touch.position.y + 128 / Camera.zoom);
    Tower totem = grid.spawnTower(x, y, 2, false);
    stats.spendCoins(110);
    // The count raised here is what the limit check above compares against maxTotems.
    manager.stats.totemCount++;
    manager.settings.onTotemPlaced();
    gauge.add(totem);
    // The sound is loaded once, on the first successful spawn, and then reused by placeTotem.
    if (sfx == null) sfx = manager.sound.load(R.raw.sfx_totem);
    TotemSkill.showMoneyLoss(x, y, 110);
    // The people label is drawn 30 units above the money label so the two don't overlap.
    TotemSkill.showPeopleGain(x, y - 30, 1);
    success = true;
    return success;
  }
  /**
   * Nothing is reset here, so active and the loaded sound carry over.
   */
  @Override
  public final void reset()
  {
  }
  
  public final void setActive(boolean b)
  {
    active = b;
  }
}
