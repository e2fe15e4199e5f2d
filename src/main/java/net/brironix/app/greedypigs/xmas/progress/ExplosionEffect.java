/*
 * Plays a short full-screen flash and then moves on to the next slot. While active, each update
 * below frame ten draws two view-sized rectangles and a centred sprite at depth 9300, then
 * advances the frame. When the frame reaches ten, it recycles the scene textures and selects slot
 * episode times 6 plus level. setActive(true) restarts the count and sets triggered, while
 * setActive(false) only clears triggered.
 */
package net.brironix.app.greedypigs.xmas.progress;

import net.brironix.app.greedypigs.xmas.core.AppState;
import net.brironix.app.greedypigs.xmas.core.GameObject;
import net.brironix.app.greedypigs.xmas.full;
import net.brironix.app.greedypigs.xmas.graphics.Canvas2D;
import net.brironix.app.greedypigs.xmas.draw.DrawPaint;
import net.brironix.app.greedypigs.xmas.renderer.GameProgress;

public final class ExplosionEffect extends GameObject
{
  private boolean active;
  public int frame = 0;
  private boolean triggered;
  
  public ExplosionEffect(boolean universal)
  {
    super();
    reset();
    // reset() clears only frame and triggered, so active is set false here and the effect starts
    // idle.
    active = false;
  }
  
  @Override
  public final void update(float dt, GameObject object)
  {
    if (!active) return;
    if (frame < 10)
    {
      Camera.resizeKeepingBar(AppState.screenWidth, AppState.screenHeight, false);
      Canvas2D.setDepth(9300);
      Canvas2D.draw(Camera.viewLeft, Camera.viewTop, Camera.viewRight, Camera.viewBottom);
      Canvas2D.draw(Camera.viewLeft, Camera.viewTop, Camera.viewRight, Camera.viewBottom, DrawPaint.highlight);
      Canvas2D.draw(7, 0, Camera.centerX, Camera.centerY, 3, Camera.pixelScale);
      frame++;
      // After this frame, update draws nothing more until setActive(true) puts frame back to 0.
      if (frame == 10)
      {
        // load next
        manager.manhuaScene.recycleTextures();
        // For example, episode 2 and level 4 give 16.
        full.renderer.selectSlot((GameProgress.episode * 6) + GameProgress.level);
      }
    }
  }
  
  public final void setActive(boolean b)
  {
    active = b;
    if (active)
    {
      triggered = true;
      frame = 0;
    }
    else
    {
      triggered = false;
    }
  }
  
  public final boolean isActive()
  {
    return active;
  }
  
  @Override
  public final void reset()
  {
    frame = 0;
    triggered = false;
  }

  public final boolean isTriggered()
  {
    return triggered;
  }
}
