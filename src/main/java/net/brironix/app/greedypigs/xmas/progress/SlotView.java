/*
 * Lays out and draws one page of six level slots within a scrolling chain, and turns taps on that
 * page into level choices. The constructor fixes six rectangles in two rows of three from the
 * camera and a slot sprite's size. update draws every slot by its unlocked state (0 locked, 1
 * unsolved, 2 solved), using side 0 in mode 0 and side 1 in mode 1, with stars and a best-kills or
 * most-waves figure. setPosition takes a point, and on the focused page at rest it sets
 * GameProgress.level and raises the menu, popup or info flag on the owning LevelScreen.
 */
package net.brironix.app.greedypigs.xmas.progress;

import android.graphics.RectF;

import net.brironix.app.greedypigs.xmas.LevelTables;
import net.brironix.app.greedypigs.xmas.core.GameObject;
import net.brironix.app.greedypigs.xmas.full;
import net.brironix.app.greedypigs.xmas.graphics.Canvas2D;
import net.brironix.app.greedypigs.xmas.renderer.GameProgress;
import net.brironix.app.geometry.GeometryUtils;
import net.brironix.app.geometry.track.ChainNode;

final class SlotView extends ChainNode
{
  final LevelScreen screen;
  float slotSpriteWidth;
  float slotSpriteHeight;
  RectF[] slotRects;
  
  public SlotView(LevelScreen screen, float width, float height, float slotSpriteWidth, float slotSpriteHeight)
  {
    super(width, height);
    this.screen = screen;
    this.slotSpriteWidth = slotSpriteWidth;
    this.slotSpriteHeight = slotSpriteHeight;
    slotRects = new RectF[6]; // 6 slots
    // layout on screen (2 rows x 3 columns)
    float centerX, centerY;
    float spacingY = 0;
    centerX = Camera.centerX;
    // The slot block is centred horizontally and placed at 11/20 of the view height.
    centerY = Camera.viewHeight * 11 / 20f;
    // Column centres are one third of the page width apart, and the two rows are 1.5 times that
    // apart.
    final float margin = this.width / 3;
    float slotWidth;
    spacingY = margin * 1.5f;
    // Rectangle size comes from frame 0 of sprite 2 scaled by pixelScale, so hit areas match the
    // drawn slot.
    slotWidth = GameObject.manager.sprites.get(2).frames[0].width * Camera.pixelScale;
    float slotHeight = GameObject.manager.sprites.get(2).frames[0].height * Camera.pixelScale; 
    for (int i = 0; i < 3; i++)
    {
      for (int j = 0; j < 2; j++)
      {
        // get slot pos
        float x = centerX + (i - 1) * margin;
        // j = 0 gives the row at centerY − spacingY/2 and j = 1 the row at centerY + spacingY/2.
        float y = centerY - spacingY / 2 + j * spacingY;
        // create bounding box
        RectF rect = new RectF(x - slotWidth  / 2, y - slotHeight / 2, x + slotWidth / 2, y + slotHeight / 2);
        // Slots 0–2 take the j = 1 row and slots 3–5 the j = 0 row, so for example i = 2, j = 0 is
        // stored at index 5.
        slotRects[(1 - j) * 3 + i] = rect;
      }
    }
  }
  
  @Override
  public final void update()
  {
    // get unlocked levels and draw icon
    LevelProgress levelProgress = GameObject.manager.levelProgress;
    if (GameProgress.mode == 0)
    {
      for (int i = 0; i < slotRects.length; i++)
      {
        int side;
        // side is assigned inside the first test and reused by the following branches. A state
        // other than 0, 1 or 2 draws nothing.
        if (levelProgress.unlocked[side = 0][GameProgress.episode][i] == 0) // check lock
        {
          Canvas2D.draw(2, 1, slotRects[i].centerX(), slotRects[i].centerY(), 3, Camera.pixelScale);
          Canvas2D.draw(2, 2, slotRects[i].centerX(), slotRects[i].centerY(), 3, Camera.pixelScale);
          // A locked normal slot shows the stepTable entry for this episode and slot index.
          Canvas2D.draw(20, "" + LevelTables.stepTable[GameProgress.episode][i], slotRects[i].centerX(), slotRects[i].centerY(), 3, false);
        }
        else if (levelProgress.unlocked[side][GameProgress.episode][i] == 1) // unsolved
        {
          Canvas2D.draw(2, 0, slotRects[i].centerX(), slotRects[i].centerY(), 3, Camera.pixelScale);
          Canvas2D.draw(2, 16, slotRects[i].centerX(), slotRects[i].centerY(), 3, Camera.pixelScale);
        }
        else if (levelProgress.unlocked[side][GameProgress.episode][i] == 2) // solved
        {
          Canvas2D.draw(2, 0, slotRects[i].centerX(), slotRects[i].centerY(), 3, Camera.pixelScale);
          // Solved slots show frame i + 1 of sprite 17, sized to a twelfth of the page width and a
          // sixth of its height.
          Canvas2D.draw(17, i + 1, slotRects[i].centerX(), slotRects[i].centerY(), 3, width / 12, height / 6, false);
          // draw stars
          for (int j = 0; j < 3; j++)
          {
            // Up to three stars sit along the slot's top edge at offsets of −w/3, 0 and +w/3 from
            // its centre, one for each star earned.
            if (j < levelProgress.getStars(side, GameProgress.episode, i)) // draw white star
            {
              Canvas2D.draw(2, 14, slotRects[i].centerX() - slotRects[i].width() / 3 + slotRects[i].width() / 3 * j, 
              slotRects[i].top, 17, Camera.pixelScale);
            }
          }
          // draw achievement
          int achievements = GameObject.manager.levelProgress.getBestKills(GameProgress.episode, i);
          // A best-kills count of 0 draws no figure.
          if (achievements != 0)
          {
            // draw marker
            Canvas2D.draw(24, "" + achievements, slotRects[i].centerX() - slotRects[i].width() / 6 + 10 * Camera.pixelScale, 
              slotRects[i].top - 40 * Camera.pixelScale, 3, false);
          }
        }
      }
    }
    else if (GameProgress.mode == 1) // draw bonus levels instead
    {
      for (int i = 0; i < slotRects.length; i++)
      {
        int side;
        // Bonus mode reads side 1 and marks locked slots with frame 18 instead of a step number.
        if (levelProgress.unlocked[side = 1][GameProgress.episode][i] == 0) // check lock
        {
          Canvas2D.draw(2, 1, slotRects[i].centerX(), slotRects[i].centerY(), 3, Camera.pixelScale);
          Canvas2D.draw(2, 18, slotRects[i].centerX(), slotRects[i].centerY(), 3, Camera.pixelScale);
        }
        else if (levelProgress.unlocked[side][GameProgress.episode][i] == 1) // unsolved
        {
          Canvas2D.draw(2, 0, slotRects[i].centerX(), slotRects[i].centerY(), 3, Camera.pixelScale);
          Canvas2D.draw(2, 16, slotRects[i].centerX(), slotRects[i].centerY(), 3, Camera.pixelScale);
        }
        else if (levelProgress.unlocked[side][GameProgress.episode][i] == 2) // solved
        {
          Canvas2D.draw(2, 0, slotRects[i].centerX(), slotRects[i].centerY(), 3, Camera.pixelScale);
          Canvas2D.draw(17, i + 1, slotRects[i].centerX(), slotRects[i].centerY(), 3, width / 12, height / 6, false);
          // draw stars
          for (int j = 0; j < 3; j++)
          {
            if (j < levelProgress.getStars(side, GameProgress.episode, i)) // draw white star
            {
              // Bonus stars use frame 15 where normal slots use frame 14.
              Canvas2D.draw(2, 15, slotRects[i].centerX() - slotRects[i].width() / 3 + slotRects[i].width() / 3 * j, 
              slotRects[i].top, 17, Camera.pixelScale);
            }
          }
          // draw achievement for bonus
          int bonuses = GameObject.manager.levelProgress.getMostWaves(GameProgress.episode, i);
          // The figure is the most waves recorded for this slot, and the marker is drawn beside it
          // only when that is non-zero.
          if (bonuses != 0)
          {
            Canvas2D.draw(24, "" + bonuses, slotRects[i].centerX() - slotRects[i].width() / 6 - 10 * Camera.pixelScale, 
              slotRects[i].top - 30 * Camera.pixelScale, 33, false);
            // draw marker
            Canvas2D.draw(2, 20, slotRects[i].centerX() + slotRects[i].width() / 4 + 10 * Camera.pixelScale - 10 * Camera.pixelScale,
            slotRects[i].top - 30 * Camera.pixelScale, 17, Camera.pixelScale);
          }
        }
      }
    }
  }
  @Override
  public final void setPosition(float x, float y)
  {
    // Only the page in focus handles slot hits. The page the chain is moving to ignores touches,
    // and a tap on any other page brings it to the centre.
    if (contains(x, y))
    {
      // The focused page handles slot hits, the selected page ignores touches, and any other page
      // asks the chain to select it.
      if (this.index == owner.focusIndex)
      {
        // Slots react only while the chain is at rest.
        if (owner.isFarFromSelected(10) == false)
        {
          // The break after a hit means only the first matching slot is handled.
          for (int i = 0; i < slotRects.length; i++)
          {
            // check if valid touch pos
            if (GeometryUtils.isInsideRect(x, y, slotRects[i]))
            {
              if (GameProgress.mode == 0)
              {
                // select button
                GameProgress.level = i + (owner.focusIndex * 6);
                // The level index adds six per page, so slot 4 on page 2 chooses level 16.
                if (GameObject.manager.levelProgress.isUnlocked(GameProgress.mode, GameProgress.episode, GameProgress.level)) // check unlock
                {
                  // Input is reset on both branches so the same touch is not handled again by the
                  // opened menu or popup.
                  screen.menuOpen = true;
                  GameObject.manager.input.reset();
                }
                else
                {
                  GameObject.manager.input.reset();
                  screen.popupOpen = true;
                }
              }
              else if (GameProgress.mode == 1)
              {
                // select bonus button
                GameProgress.level = i + (owner.focusIndex * 6);
                // A bonus slot opens only when the normal level with the same index has at least
                // one star, and otherwise the tap does nothing.
                if (GameObject.manager.levelProgress.getStars(0, GameProgress.episode, GameProgress.level) > 0) // check unlock
                {
                  // infoOpen is set only while settings.vibrateOn is true, and otherwise the
                  // renderer shows its no-token warning.
                  if (GameObject.manager.settings.vibrateOn)
                  {
                    screen.infoOpen = true;
                    GameObject.manager.input.reset();
                  }
                  else
                  {
                    full.renderer.showNoTokenWarning();
                  }
                }
              }
              break;
            }
          }
        }
      }
      else if (this.index == owner.selectedIndex)
      {
        // do nothing
      }
      else
      {
        owner.selectNode(this.index);
      }
    }
  }
}
