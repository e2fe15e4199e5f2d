/*
 * Shows one-time tutorial steps over the game and records in the "tutorial" preferences which ones
 * were finished. trigger(index) or triggerAt picks a step, loads its sprite sheet into the
 * tutorial slot, places a confirm rectangle and pauses the game. update() then draws the step
 * every frame; when a press and release both land inside the rectangle (any release for step 18),
 * finishStep() stores the step as seen, resumes the game, frees the slot and may chain to a
 * follow-up step. A separate running phase, started by start(), draws a hint at the left HUD
 * button until the HUD enters mode 1 or a touch is released.
 */
package net.brironix.app.greedypigs.xmas.progress;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.RectF;

import net.brironix.app.greedypigs.xmas.full;
import net.brironix.app.greedypigs.xmas.graphics.Canvas2D;
import net.brironix.app.greedypigs.xmas.graphics.SpriteSheet;
import net.brironix.app.greedypigs.xmas.input.TouchState;
import net.brironix.app.greedypigs.xmas.core.AppState;
import net.brironix.app.greedypigs.xmas.core.Gauge;
import net.brironix.app.greedypigs.xmas.core.GameObject;
import net.brironix.app.greedypigs.xmas.core.Tower;
import net.brironix.app.greedypigs.xmas.renderer.GameProgress;

public final class TutorialState extends Gauge {
  /**
   * Set by a press inside the confirm rectangle; a release there finishes the step only after this
   * was set, so a drag that began elsewhere does not count.
   */
  public static boolean tapHeld;
  // true while the step has not been shown yet
  private boolean[] unseen;
  /**
   * start() works only while this is true; it clears it, and only reset() sets it again.
   */
  public boolean ready;
  public boolean running;
  private boolean showing;
  /**
   * Screen rectangle of the confirm button; for step 18 it covers the whole view.
   */
  private RectF highlight;
  /**
   * Frames left before the confirm button reacts; each step sets it to 20.
   */
  private int delay;
  /**
   * Index of the step on screen, or -1 when none is.
   */
  private int step;
  /**
   * Sheet and frame drawn for the step, also used to place the confirm button above it.
   */
  private int sprite;
  private int frame;
  private boolean enabled;
  /**
   * Set to 160 by start() and lowered by one per update while running, stopping at 0.
   */
  private int countdown;
  
  public TutorialState(boolean flag)
  {
    super(0.0F);
    enabled = false;
    // One slot per step, saved under the keys "t0".."t29", so trigger() and isUnseen() take only
    // 0..29.
    unseen = new boolean[30];
    highlight = new RectF();
    // Must follow the allocation of unseen, because reset() fills it from preferences.
    reset();
  }
  
  private static void showSprite(int sheet) {
    // The slot is freed by finishStep() and when the running hint ends.
    manager.sprites.load(sheet, manager.tutorialSlot);
  }
  
  public final void begin() {
    this.showing = true;
    GameProgress.pause();
  }
  
  @Override
  public final void update(float delta, GameObject parent) {
    // While disabled nothing is drawn and no step can be finished, though trigger() still sets a
    // step and pauses.
    if (!this.enabled) return;
    
    if (this.running) {
      // HUD mode 1 or any touch release ends the hint and frees the slot.
      if ((manager.hud.getMode() == 1) || (manager.input.getTouch().isReleased())) {
        manager.tutorialSlot.release();
        this.running = false;
        return;
      }
      
      // HUD mode 3 hides the hint for this frame without ending it.
      if (manager.hud.getMode() == 3) return;
      
      if (this.countdown > 0) {
        this.countdown -= 1;
      }
      Canvas2D.setDepth(8012);
      Canvas2D.drawSprite(57, 0, manager.hud.leftButtonBounds.centerX(), manager.hud.leftButtonBounds.centerY(), 36, Camera.pixelScale);
      if (GameProgress.mode == 1) {
        Canvas2D.drawSprite(38, 0, Camera.centerX, Camera.centerY, 3, Camera.pixelScale);
      }
    } else {
      if (!this.showing) return;
      
      if (manager.hud.getMode() == 3) return;
      
      // Pausing again on every frame keeps the game stopped for as long as the step is shown.
      GameProgress.pause();
      TouchState touch = manager.input.getTouch();
      Canvas2D.setDepth(8012);
      float x;
      
      switch (this.step)
      {
      case 0: 
      case 3: 
      case 4: 
      case 5: 
      case 6: 
      case 7: 
      case 8: 
      case 9: 
      case 10: 
      case 11: 
      case 13: 
      case 14: 
      case 15: 
      case 16: 
      case 17: 
      case 19: 
      case 20: 
      case 21: 
      case 22: 
      case 23: 
      case 24: 
      case 25: 
      case 26: 
      case 27: 
      case 28: 
      case 29: 
        Canvas2D.drawSprite(this.sprite, this.frame, Camera.centerX, Camera.centerY, 3, Camera.pixelScale);
        // The 20 frames from trigger() pass first, so a touch made as the step appears is ignored.
        if (this.delay > 0) {
          this.delay -= 1; break;
        }
        // Frame 0 of sheet 6 is drawn while pressed inside, frame 1 otherwise.
        if (touch.isPressedIn(this.highlight)) {
          Canvas2D.drawSpriteInRect(6, 0, this.highlight);
          tapHeld = true;
        } else {
          Canvas2D.drawSpriteInRect(6, 1, this.highlight);
        }
        if ((touch.isReleasedIn(this.highlight)) && (tapHeld)) {
          tapHeld = false;
          // Input is cleared before finishStep(), which may chain straight into another step.
          manager.input.reset();
          finishStep();
        }
        break;
      
      case 1: 
        // Steps 1 and 2 only draw pointers; nothing in this switch finishes them.
        Canvas2D.drawSprite(48, 1, manager.hud.leftButtonBounds.centerX(), manager.hud.leftButtonBounds.bottom - 20.0F * Camera.pixelScale, 36, Camera.pixelScale);
        break;
      
      case 2: 
        x = manager.hud.bannerA.centerX();
        float y = manager.hud.bannerA.bottom;
        Canvas2D.drawSprite(48, 3, Camera.centerX, Camera.viewTop, 33, Camera.pixelScale);
        // The arrow to bannerA shows only while getSelection() is negative.
        if (manager.dragState.getSelection() < 0) {
          Canvas2D.drawSprite(48, 2, x, y, 36, Camera.pixelScale);
        }
        
        break;
      
      case 12: 
        // The sprite hangs from the bottom centre of the confirm rectangle; unlike the main group
        // this step does not clear input on finish.
        Canvas2D.drawSprite(this.sprite, this.frame, this.highlight.centerX(), this.highlight.bottom, 33, Camera.pixelScale);
        if (this.delay > 0) {
          this.delay -= 1; break;
        }
        if (touch.isPressedIn(this.highlight)) {
          Canvas2D.drawSpriteInRect(6, 0, this.highlight);
          tapHeld = true;
        } else {
          Canvas2D.drawSpriteInRect(6, 1, this.highlight);
        }
        if ((touch.isReleasedIn(this.highlight)) && (tapHeld)) {
          tapHeld = false;
          finishStep();
        }
        break;
      
      case 18: 
        Canvas2D.drawSprite(47, 0, Camera.viewLeft + 20.0F * Camera.pixelScale, Camera.viewBottom - 19.0F * Camera.pixelScale, 20, Camera.pixelScale);
        Canvas2D.drawSprite(47, 1, Camera.viewLeft + 20.0F * Camera.pixelScale, Camera.viewBottom - 60.0F * Camera.pixelScale, 20, Camera.pixelScale);
        Canvas2D.drawSprite(47, 2, Camera.viewLeft, Camera.viewBottom - 100.0F * Camera.pixelScale, 20, Camera.pixelScale);
        Canvas2D.drawSprite(47, 3, Camera.viewRight, Camera.viewBottom - 60.0F * Camera.pixelScale, 24, Camera.pixelScale);
        Canvas2D.drawSprite(47, 4, Camera.viewLeft + 15.0F * Camera.pixelScale, Camera.viewTop + 20.0F * Camera.pixelScale, 36, Camera.pixelScale);
        Canvas2D.drawSprite(47, 5, Camera.viewRight, manager.hud.bottomRectB.centerY(), 40, Camera.pixelScale);
        // Frame 6 is drawn only when the screen is at least 480 wide.
        boolean largeScreen = AppState.screenWidth >= 480;
        if (largeScreen) {
          Canvas2D.drawSprite(47, 6, manager.hud.bottomRectC.left, manager.hud.bottomRectC.centerY(), 40, Camera.pixelScale);
        }
        Canvas2D.drawSprite(47, 7, manager.hud.bottomRectA.left, manager.hud.bottomRectA.centerY(), 40, Camera.pixelScale);
        Canvas2D.drawSprite(47, 8, manager.hud.bottomRectA.left, Camera.viewTop, 40, Camera.pixelScale);
        if (this.delay > 0) {
          this.delay -= 1; break;
        }
        // Because the rectangle covers the whole view, any release ends this step.
        if (!touch.isReleased()) break;
        finishStep();
        break;
      default: 
        break;
      }
      
      super.update(delta, parent);
    }
  }
  
  public final void trigger(int index) {
    // Returns for a step already seen, and in mode 1 for every step except 14 and 19; e.g.
    // trigger(5) in mode 1 does nothing, while an unseen trigger(14) is shown.
    if ((!this.unseen[index]) || (GameProgress.mode == 1) && (index != 14) && (index != 19)) return;
    this.showing = true;
    this.step = index;
    
    SpriteSheet[] sheets = manager.sprites.getSheets();
    float x; float y;
    switch (this.step) {
    case 0: 
      showSprite(48);
      x = ((Tower)manager.gauge.getObjects().get(0)).getPosition().x;
      y = ((Tower)manager.gauge.getObjects().get(0)).getPosition().y;
      x = manager.projection.toScreenX(x);
      y = manager.projection.toScreenY(y);
      manager.camera.cameraX -= (Camera.viewRight - Camera.viewWidth / 10.0F - x) / Camera.zoom;
      manager.camera.cameraY -= (Camera.viewBottom - Camera.viewHeight / 5.0F - y) / Camera.zoom;
      manager.camera.cameraX = 0.0F;
      manager.camera.cameraY = 0.0F;
      // The marker sits one frame 14 of sheet 4 in from the bottom-left corner.
      x = Camera.viewLeft + sheets[4].frames[14].width * Camera.pixelScale;
      y = Camera.viewBottom - sheets[4].frames[14].height * Camera.pixelScale;
      attach(manager.markers.spawn(x, y, false, false, false));
      this.sprite = 48;
      this.frame = 0;
      break;
    case 1: 
      showSprite(48);
      // Steps 1 and 2 set no sprite or frame, so the previous values stay.
      manager.camera.cameraX = 0.0F;
      manager.camera.cameraY = 0.0F;
      break;
    case 2: 
      showSprite(48); break;
    case 3: 
      showSprite(48);
      this.sprite = 48;
      this.frame = 4;
      break;
    case 4: 
      showSprite(48);
      x = manager.hud.bottomRectB.left;
      y = manager.hud.bottomRectB.top;
      attach(manager.markers.spawn(x, y, true, false, false));
      this.sprite = 48;
      this.frame = 5;
      break;
    case 5: 
      showSprite(49);
      this.sprite = 49;
      this.frame = 0;
      break;
    case 6: 
      showSprite(50);
      this.sprite = 50;
      this.frame = 0;
      break;
    case 7: 
      showSprite(51);
      this.sprite = 51;
      this.frame = 0;
      break;
    case 8: 
      showSprite(52);
      this.sprite = 52;
      this.frame = 0;
      break;
    case 9: 
      showSprite(53);
      this.sprite = 53;
      this.frame = 0;
      break;
    case 10: 
      showSprite(54);
      this.sprite = 54;
      this.frame = 0;
      break;
    case 11: 
      showSprite(54);
      this.sprite = 54;
      this.frame = 1;
      break;
    case 12: 
      showSprite(55);
      x = Camera.viewLeft + sheets[4].frames[14].width * Camera.pixelScale;
      // Twice the frame height up, so one frame higher than step 0's marker.
      y = Camera.viewBottom - 2.0F * (sheets[4].frames[14].height * Camera.pixelScale);
      attach(manager.markers.spawn(x, y, false, false, false));
      this.sprite = 55;
      this.frame = 0;
      break;
    case 13: 
      showSprite(56);
      x = Tower.manager.hud.hudRight.centerX();
      y = Tower.manager.hud.hudRight.bottom;
      attach(manager.markers.spawn(x, y, true, true, false));
      this.sprite = 56;
      this.frame = 0;
      break;
    case 14: 
      // Sheet 57 is skipped here; start() uses it for the running hint.
      showSprite(58);
      this.sprite = 58;
      this.frame = 0;
      break;
    case 15: 
      showSprite(59);
      this.sprite = 59;
      this.frame = 0;
      break;
    case 16: 
      showSprite(60);
      this.sprite = 60;
      this.frame = 0;
      break;
    case 17: 
      showSprite(61);
      this.sprite = 61;
      this.frame = 0;
      break;
    case 19: 
      showSprite(62);
      this.sprite = 62;
      this.frame = 0;
      break;
    case 20: 
      showSprite(63);
      this.sprite = 63;
      this.frame = 0;
      break;
    case 21: 
      showSprite(64);
      this.sprite = 64;
      this.frame = 0;
      break;
    case 22: 
      showSprite(65);
      this.sprite = 65;
      this.frame = 0;
      break;
    case 23: 
      showSprite(66);
      this.sprite = 66;
      this.frame = 0;
      break;
    case 24: 
      showSprite(67);
      this.sprite = 67;
      this.frame = 0;
      break;
    case 25: 
      showSprite(68);
      this.sprite = 68;
      this.frame = 0;
      break;
    case 26: 
      showSprite(69);
      this.sprite = 69;
      this.frame = 0;
      break;
    case 27: 
      showSprite(70);
      this.sprite = 70;
      this.frame = 0;
      break;
    case 28: 
      showSprite(71);
      this.sprite = 71;
      this.frame = 0;
      break;
    // Step 18 has no case here; the next switch loads its sheet.
    case 29: 
      showSprite(72);
      this.sprite = 72;
      this.frame = 0;
    }
    
    // place the confirm button under the step's sprite
    switch (this.step) {
    case 0: 
    case 3: 
    case 4: 
    case 5: 
    case 6: 
    case 7: 
    case 8: 
    case 9: 
    case 10: 
    case 11: 
    case 12: 
    case 13: 
    case 14: 
    case 15: 
    case 16: 
    case 17: 
    case 19: 
    case 20: 
    case 21: 
    case 22: 
    case 23: 
    case 24: 
    case 25: 
    case 26: 
    case 27: 
    case 28: 
    case 29: 
      // The button's bottom edge sits at the sprite's top edge and is pushed down to stay on
      // screen, e.g. centerY 240, sprite height 300 and button height 100 at scale 1 give y = 90,
      // and since 90 − 100 < 0, y becomes 100 with the button spanning 0..100.
      this.delay = 20;
      x = Camera.centerX;
      y = Camera.centerY - sheets[this.sprite].frames[this.frame].height * Camera.pixelScale / 2.0F;
      float w = sheets[6].frames[0].width * Camera.pixelScale;
      float h = sheets[6].frames[0].height * Camera.pixelScale;
      if (y - h < 0.0F) {
        y = h;
      }
      this.highlight.set(x - w / 2.0F, y - h, x + w / 2.0F, y);
      break;
    case 18: 
      showSprite(47);
      this.delay = 20;
      this.highlight.set(Camera.viewLeft, Camera.viewTop, Camera.viewRight, Camera.viewBottom);
      break;
    default: 
      break;
    }
    // This marks the step seen only in memory; the key is written by finishStep(), so a step that
    // is shown but not finished returns after reset().
    this.unseen[index] = false;
    GameProgress.pause();
  }
  
  public final void triggerAt(int index, Tower tower) {
    // Shows step 13 as trigger(13) does, but without the mode 1 check or the top-of-screen clamp;
    // it also makes the tower current and sets HUD state 2.
    if (!this.unseen[13]) return;
    showSprite(56);
    this.showing = true;
    this.step = 13;
    float x = Tower.manager.hud.hudRight.centerX();
    float y = Tower.manager.hud.hudRight.bottom;
    attach(manager.markers.spawn(x, y, true, true, false));
    this.sprite = 56;
    this.frame = 0;
    
    SpriteSheet[] sheets = manager.sprites.getSheets();
    this.delay = 20;
    x = Camera.centerX;
    y = Camera.centerY - sheets[this.sprite].frames[this.frame].height * Camera.pixelScale / 2.0F;
    float w = sheets[6].frames[0].width * Camera.pixelScale;
    float h = sheets[6].frames[0].height * Camera.pixelScale;
    this.highlight.set(x - w / 2.0F, y - h, x + w / 2.0F, y);
    GameObject.currentTower = tower;
    GameObject.manager.hud.setState(2);
    this.unseen[13] = false;
    GameProgress.pause();
  }
  
  public final void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }
  
  @Override
  public final void reset()
  {
    this.showing = false;
    this.step = -1;
    this.delay = 0;
    this.ready = true;
    this.running = false;
    SharedPreferences prefs = full.instance.getSharedPreferences("tutorial", Context.MODE_PRIVATE);
    for (int i = 0; i < this.unseen.length; i++) {
      // A missing key reads as true, so steps with no stored flag count as unseen.
      this.unseen[i] = prefs.getBoolean(new StringBuilder().append("t").append(i).toString(), true);
    }
    invalidate();
  }
  
  public final boolean isStepShowing(int index) {
    return (this.showing) && (this.step == index);
  }
  
  public final void finishStep() {
    // Kept locally because the field is cleared below, before any chained step starts.
    int step = this.step;
    this.showing = false;
    SharedPreferences.Editor editor = full.instance.getSharedPreferences("tutorial", Context.MODE_PRIVATE).edit();
    // With no step showing, step is -1 and nothing is stored, though commit() still runs.
    if (step >= 0) editor.putBoolean("t" + step, false);
    editor.commit();
    invalidate();
    this.step = -1;
    // Resume runs before chaining; a chained trigger() pauses again only if its step is still
    // unseen.
    GameProgress.resume();
    manager.tutorialSlot.release();
    // some steps lead straight into the next one
    if (step == 0) {
      trigger(1);
    } else if (step == 18) {
      trigger(0);
    } else if (step == 20) {
      trigger(21);
    }
  }
  
  public final boolean isUnseen(int idx) {
    return this.unseen[idx];
  }
  
  public final boolean isShowing() {
    return this.showing;
  }
  
  public final void start() {
    // Runs only once per reset(), because ready is cleared here.
    if (!this.ready) return;
    showSprite(57);
    this.ready = false;
    this.running = true;
    this.countdown = 160;
  }
}
