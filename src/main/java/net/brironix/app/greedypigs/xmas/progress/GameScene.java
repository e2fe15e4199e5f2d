/*
 * Draws the in-stage HUD each frame and turns touches and the back key into scene changes.
 * `update` is the per-frame entry and returns at once until `setActive(true)`. The private `mode`
 * picks what is drawn and which input counts: 0 idle, 1 tower buttons, 2 selected tower, 3
 * slide-down menu, 4 end-of-stage animation. `mode` changes only in `setState`, which also
 * prepares the menu slide or the end animation, so mode changes should go through it.
 * `layoutElements` must run before `update`, because every hit test and button rectangle is filled
 * there, and `setSlots` must supply the skill actors before the skill buttons can appear.
 */
package net.brironix.app.greedypigs.xmas.progress;

import android.graphics.RectF;

import net.brironix.app.greedypigs.xmas.R;
import net.brironix.app.greedypigs.xmas.full;
import net.brironix.app.greedypigs.xmas.anim.Animation;
import net.brironix.app.greedypigs.xmas.anim.Frame;
import net.brironix.app.greedypigs.xmas.balance.Balance;
import net.brironix.app.greedypigs.xmas.behavior.Animator;
import net.brironix.app.greedypigs.xmas.core.AppState;
import net.brironix.app.greedypigs.xmas.core.GameObject;
import net.brironix.app.greedypigs.xmas.core.PoolManager;
import net.brironix.app.greedypigs.xmas.core.Projection;
import net.brironix.app.greedypigs.xmas.core.Tower;
import net.brironix.app.greedypigs.xmas.core.Vector2;
import net.brironix.app.greedypigs.xmas.core.VectorPool;
import net.brironix.app.greedypigs.xmas.data.SaveData;
import net.brironix.app.greedypigs.xmas.data.ScoreEntry;
import net.brironix.app.greedypigs.xmas.data.ScoreGroup;
import net.brironix.app.greedypigs.xmas.draw.Actor;
import net.brironix.app.greedypigs.xmas.draw.DrawPaint;
import net.brironix.app.greedypigs.xmas.draw.TransformedQuad;
import net.brironix.app.greedypigs.xmas.graphics.Canvas2D;
import net.brironix.app.greedypigs.xmas.graphics.SpriteSheet;
import net.brironix.app.greedypigs.xmas.graphics.Texture;
import net.brironix.app.greedypigs.xmas.input.KeyState;
import net.brironix.app.greedypigs.xmas.input.TouchHold;
import net.brironix.app.greedypigs.xmas.input.TouchState;
import net.brironix.app.greedypigs.xmas.renderer.GameProgress;

public final class GameScene extends GameObject {
	/**
	 * Static, so constructing a new scene replaces the rectangles every instance reads; they stay
	 * empty until `layoutElements` sizes them.
	 */
	public static RectF leftButtonBounds;
	public static RectF rightButtonBounds;

	/**
	 * Indexed as `[tier][rank / 3]` to pick a sheet 4 frame for the selected tower's portrait:
	 * ranks 0 to 2 use column 0, 3 to 5 column 1, and rank 6 column 2.
	 */
	public static final int[][] tierSpriteIds = { { 39, 42, 45 },
			{ 40, 43, 46 }, { 41, 44, 47 } };
	/**
	 * Indexed by `ScoreEntry.getType()` to pick the sheet 4 frame for each timeline entry, so
	 * types must stay within 0 to 7.
	 */
	public static final int[] scoreSpriteIds = { 38, 32, 31, 33, 35, 36, 37,
			34 };

	/**
	 * `update` draws and reads input only while this is true; the constructor leaves it false.
	 */
	public boolean active;
	private int mode;
	/**
	 * Step counter of the end animations: `drawClearAnimation` steps through 0, 1, 2, 3 and then
	 * 5, `drawFailAnimation` through 0 to 4. `setState(4)` sets it back to 0.
	 */
	public int phase;
	/**
	 * Mode in effect when the menu opened; `setState(savedMode)` restores it once the menu has
	 * slid shut.
	 */
	public int savedMode;
	/**
	 * In mode 2, true shows the two-button panel in place of the tower stats; `setState(2)` clears
	 * it.
	 */
	public boolean inMenu;
	/**
	 * Skill icons fed by `setSlots`. For tier t, slots 4t+1 and 4t+2 are the unlocked icons of
	 * skills 1 and 2 and slots 4t+3 and 4t+4 their locked icons, e.g. tier 1 uses 5/7 for button A
	 * and 6/8 for button B.
	 */
	private Actor slot1;
	private Actor slot2;
	private Actor slot3;
	private Actor slot4;
	private Actor slot5;
	private Actor slot6;
	private Actor slot7;
	private Actor slot8;
	private Actor slot9;
	private Actor slot10;
	private Actor slot11;
	private Actor slot12;
	/**
	 * Drawn over a skill button while its sweep is not running; its zero width also marks all the
	 * actors as not yet sized.
	 */
	private Actor skillCover;
	private Actor skillFrame;
	/**
	 * True while a skill button's cool-down sweep runs; set by
	 * `startScrollingA`/`startScrollingB`, cleared when the tower is deselected and by `reset`.
	 */
	private boolean scrollingA;
	private boolean scrollingB;
	/**
	 * Frames since the sweep started; times the matching speed it gives the revealed width, capped
	 * at 64.
	 */
	private float scrollOffsetA;
	private float scrollOffsetB;
	/**
	 * Chosen from the selected tower's tier on every sweep frame, so it is 0 after `reset` until
	 * the first sweep is drawn.
	 */
	private float scrollSpeedA;
	private float scrollSpeedB;

	/**
	 * Working values of the end animations; what they hold depends on `phase`: positions, then
	 * rotation and scale, then a frame counter.
	 */
	public float animX;
	public float animY;

	/**
	 * Whether the melee (A), ranged (B) and tech (C) tower can be bought: written while the
	 * banners draw in mode 1 and read by the drag hint, which shows only for an enabled type.
	 */
	private boolean enabledA;
	private boolean enabledB;
	private boolean enabledC;

	/**
	 * Makes the clear or fail music start once per stage; `reset` clears it.
	 */
	private boolean endMusicPlayed;

	/**
	 * Drawn at the left and right edges only while `GameProgress.showCounters` is set.
	 */
	public int topCount;
	public int bottomCount;

	/**
	 * Confirmation panels inside the menu; opening the menu closes both, and while either is open
	 * the menu bar buttons are not drawn or read.
	 */
	public boolean restartPanelOpen;
	public boolean exitPanelOpen;
	/**
	 * Menu bar slide: `slideOffset` moves between `slideStart`, the negative height of sheet 4
	 * frame 52, and `slideEnd` (0) by `-slideStart / 5` per frame, so each slide takes five
	 * frames.
	 */
	public boolean slidingUp;
	public boolean slidingDown;
	public float slideOffset;
	public float slideStart;
	public float slideEnd;
	/**
	 * Plays the closing animation chosen in `setState(4)`; the end animations poll its `finished`
	 * flag.
	 */
	private Animator animator = new Animator();
	/**
	 * Bunker tower created by the latest `layoutElements` call.
	 */
	public Tower lastPlayer;

	/**
	 * Frames left for the number popup; `update` draws it and counts down while positive.
	 */
	public int popupTimer;
	public int popupValue;

	/**
	 * Counts frames while no tutorial shows and `mode` is not 5; tutorial steps fire when it
	 * reaches exactly 5 and 10.
	 */
	public int frameCounter;

	/**
	 * Tower purchase banners, stacked by `layoutElements` below the left corner button in A, B, C
	 * order.
	 */
	public RectF bannerA = new RectF();
	public RectF bannerB = new RectF();
	public RectF bannerC = new RectF();

	/**
	 * Sell button hit area; `hudRight` is the upgrade button and `centerRect` the area of the top
	 * bar frame.
	 */
	public RectF hudLeft = new RectF();
	public RectF panelLeftTop = new RectF();
	public RectF panelRightTop = new RectF();
	public RectF centerRect = new RectF();
	public RectF hudRight = new RectF();

	/**
	 * The four menu bar buttons; their top follows `slideOffset` while the bar slides.
	 */
	public RectF slideRectA = new RectF();
	public RectF slideRectB = new RectF();
	public RectF slideRectC = new RectF();
	public RectF slideRectD = new RectF();

	/**
	 * Yes/no buttons of the restart panel (A) and the exit panel (B); the `*Top` pair sits on the
	 * panel shown in mode 2 when `inMenu` is set.
	 */
	public RectF panelLeftA = new RectF();
	public RectF panelRightA = new RectF();
	public RectF panelLeftB = new RectF();
	public RectF panelRightB = new RectF();

	/**
	 * Right-hand column: A holds the zoom buttons, C fast-forward (only on screens at least 480
	 * wide) and B skip.
	 */
	public RectF bottomRectA = new RectF();
	public RectF bottomRectB = new RectF();
	public RectF bottomRectC = new RectF();

	/**
	 * Skill buttons, 64 pixels square and unscaled, with B above A below the right-hand column.
	 */
	public RectF backRectA = new RectF();
	public RectF backRectB = new RectF();
	public RectF centerBox = new RectF();

	/**
	 * Top-left corners of the skill buttons, copied from `backRectA`/`backRectB` in
	 * `layoutElements`.
	 */
	private Vector2 backPosA = new Vector2();
	private Vector2 backPosB = new Vector2();

	/**
	 * Sweep quads of buttons A and B, re-targeted on every frame a sweep draws.
	 */
	private TransformedQuad backgroundSpriteA = new TransformedQuad();
	private TransformedQuad backgroundSpriteB = new TransformedQuad();

	/**
	 * Drag hint animations, fetched lazily on the first drag that needs them.
	 */
	private Animation hintSpriteA;
	private Animation hintSpriteB;

	/**
	 * `reset` only reaches `setState(0)`, which just stores the mode, so no manager objects are
	 * needed yet.
	 */
	public GameScene(boolean debugging) {
		super();

		leftButtonBounds = new RectF();
		rightButtonBounds = new RectF();

		reset();

		active = false;
		enabledA = true;
		enabledB = true;
		enabledC = true;
		hintSpriteA = null;
		hintSpriteB = null;
	}

	public final int getMode() {
		return mode;
	}

	/**
	 * Draws the end animation of sprite sheet 31.
	 */
	private void drawClearAnimation() {
		// Sheet 31 frame sizes fix the meeting points: `boomX` centres frame 3 horizontally and
		// `posX` sits half a frame 2 width right of centre; these are where the two sliding pieces
		// of phases 2 and 3 stop.
		SpriteSheet template = manager.sprites.getSheet(31);

		float frameHeight0 = template.frames[1].height * Camera.pixelScale;
		float frameWidth1 = template.frames[2].width * Camera.pixelScale;
		float frameHeight1 = template.frames[2].height * Camera.pixelScale;
		float frameWidth2 = template.frames[3].width * Camera.pixelScale;
		float boomX = Camera.centerX - frameWidth2 / 2.0f;
		float boomY = Camera.centerY - frameHeight1 / 2.0f;
		float posX = Camera.centerX + frameWidth1 / 2.0f;

		switch (phase) {
		case 0:
			animX += Camera.viewWidth / 20.0f;
			// Clamping to exactly `centerX` lets the equality test below end the phase without
			// float drift.
			if (animX >= Camera.centerX) {
				animX = Camera.centerX;
			}

			Canvas2D.drawSprite(31, 0, animX, Camera.centerY + frameHeight0, 33, Camera.pixelScale);
			// Mirrored around the centre, so the second piece enters from the right while the
			// first comes from the left; with `centerX` 400 and `animX` -400 it starts at 1200.
			Canvas2D.drawSprite(31, 1, (Camera.centerX * 2.0f) - animX, Camera.centerY, 33, Camera.pixelScale);

			if (animX == Camera.centerX) {
				animX = 0;
				animY = 0.1f;
				phase = 1;
			}
			break;
		case 1:
			// animX is the rotation, animY the growing scale
			animX += 60;
			// Scale grows from 0.1 to `pixelScale` in six equal steps; the clamp absorbs rounding
			// so the equality test below still fires.
			animY += (Camera.pixelScale - 0.1f) / 6;
			if (animY >= Camera.pixelScale) {
				animY = Camera.pixelScale;
			}

			Canvas2D.drawSprite(31, 5, Camera.centerX, Camera.centerY + frameHeight0, 33, Camera.pixelScale);
			Canvas2D.drawSprite(31, 4, Camera.centerX, Camera.centerY, 33, Camera.pixelScale);

			Canvas2D.drawSpriteRotated(31, 2, boomX, boomY, 3, animY, animX, boomX, boomY);

			if (animY == Camera.pixelScale) {
				phase = 2;
				// From here `animX` is the x of frame 2, held at `boomX`, and `animY` the x of
				// frame 3, entering from the right edge.
				animX = boomX;
				animY = Camera.viewRight;
			}
			break;
		case 2:
			Canvas2D.drawSprite(31, 5, Camera.centerX, Camera.centerY + frameHeight0, 33, Camera.pixelScale);
			Canvas2D.drawSprite(31, 4, Camera.centerX, Camera.centerY, 33, Camera.pixelScale);

			// When frame 3 passes `posX`, both pieces jump to overshoot positions. With
			// `viewWidth` 800, frame 3 restarts 80 right of `posX` and frame 2 160 left of
			// `boomX`, so phase 3 needs two and four 40-pixel steps.
			if (animY > posX) {
				animY -= Camera.viewWidth / 20.0f;
				if (animY <= posX) {
					animY = posX + (Camera.viewWidth / 10.0f);
					animX = boomX - Camera.viewWidth / 5.0f;

					phase = 3;
				}
			}
			Canvas2D.drawSprite(31, 2, animX, boomY, 3, Camera.pixelScale);
			Canvas2D.drawSprite(31, 3, animY, boomY, 3, Camera.pixelScale);
			break;
		case 3:
			Canvas2D.drawSprite(31, 5, Camera.centerX, Camera.centerY + frameHeight0, 33, Camera.pixelScale);
			Canvas2D.drawSprite(31, 4, Camera.centerX, Camera.centerY, 33, Camera.pixelScale);

			// Each piece is clamped to its stop so the exact comparison that ends phase 3 can
			// succeed.
			if (animX < boomX) {
				animX += Camera.viewWidth / 20.0f;
				if (animX > boomX) {
					animX = boomX;
				}
			}

			if (animY > posX) {
				animY -= Camera.viewWidth / 20.0f;
				if (animY < posX) {
					animY = posX;
				}
			}

			Canvas2D.drawSprite(31, 2, animX, boomY, 3, Camera.pixelScale);
			Canvas2D.drawSprite(31, 3, animY, boomY, 3, Camera.pixelScale);

			// Phase 4 is skipped; `animX` becomes the frame counter of phase 5.
			if (animY == posX && animX == boomX) {
				phase = 5;
				animX = 0;
			}
			break;
		case 5:
			Canvas2D.drawSprite(31, 5, Camera.centerX, Camera.centerY + frameHeight0, 33, Camera.pixelScale);
			Canvas2D.drawSprite(31, 4, Camera.centerX, Camera.centerY, 33, Camera.pixelScale);
			Canvas2D.drawSprite(31, 6, boomX, boomY, 3, Camera.pixelScale);
			Canvas2D.drawSprite(31, 7, posX, boomY, 3, Camera.pixelScale);

			// Until the animator reports finished it is only drawn; afterwards the animator is
			// played again at the same place each frame while the stage waits to close.
			if (animator.finished) {
				animator.play(5, Camera.centerX, Camera.centerY - frameHeight1 - 48 * Camera.pixelScale, false, false,
						Camera.pixelScale, true, 9200);

				// animX counts the frames shown after the animation; a touch skips the wait
				if (animX >= 10 || manager.input.getTouch().isTouched()) {
					manager.tutorial.finishStep();
					GameProgress.finishStage();
				} else {
					++animX;
				}
			} else {
				animator.draw(Camera.centerX, Camera.centerY - frameHeight1 - 48 * Camera.pixelScale, false, false,
						Camera.pixelScale, false, 9200);
			}
			break;
		}
	}

	/**
	 * Draws the end animation of sprite sheet 32.
	 */
	private void drawFailAnimation() {
		// Only frame heights matter here because every piece stays horizontally centred and moves
		// vertically.
		SpriteSheet template = manager.sprites.getSheet(32);

		float frameHeight0 = template.frames[1].height * Camera.pixelScale;
		float frameHeight1 = template.frames[2].height * Camera.pixelScale;

		switch (phase) {
		case 0:
			// The banner rises past its rest point and settles back. With `viewBottom` 480,
			// `viewHeight` 480 and `centerY` 240, steps of 24 take it from 480 to 192 in 12
			// frames, then two frames back down to 240.
			animX -= Camera.viewHeight / 20.0f;
			if (animX <= Camera.centerY - Camera.viewHeight / 10.0f) {
				animX = Camera.centerY - Camera.viewHeight / 10.0f;
			}

			Canvas2D.drawSprite(32, 0, Camera.centerX, animX + frameHeight0, 33, Camera.pixelScale);
			Canvas2D.drawSprite(32, 1, Camera.centerX, animX, 33, Camera.pixelScale);

			if (animX == Camera.centerY - Camera.viewHeight / 10.0f) {
				phase = 1;
			}
			break;
		case 1:
			animX += Camera.viewHeight / 20.0f;
			if (animX >= Camera.centerY) {
				animX = Camera.centerY;
			}

			Canvas2D.drawSprite(32, 0, Camera.centerX, animX + frameHeight0, 33, Camera.pixelScale);
			Canvas2D.drawSprite(32, 1, Camera.centerX, animX, 33, Camera.pixelScale);

			if (animX == Camera.centerY) {
				// Phase 2 repeats the rise-and-settle for frame 2, starting again at the bottom
				// edge.
				animX = Camera.viewBottom;
				phase = 2;
			}
			break;
		case 2:
			Canvas2D.drawSprite(32, 3, Camera.centerX, Camera.centerY + frameHeight0, 33, Camera.pixelScale);
			Canvas2D.drawSprite(32, 4, Camera.centerX, Camera.centerY, 33, Camera.pixelScale);

			animX -= Camera.viewHeight / 20.0f;
			if (animX <= Camera.centerY - Camera.viewHeight / 10.0f) {
				animX = Camera.centerY - Camera.viewHeight / 10.0f;
			}

			Canvas2D.drawSprite(32, 2, Camera.centerX, animX, 17, Camera.pixelScale);

			if (animX == Camera.centerY - Camera.viewHeight / 10.0f) {
				phase = 3;
			}
			break;
		case 3:
			Canvas2D.drawSprite(32, 3, Camera.centerX, Camera.centerY + frameHeight0, 33, Camera.pixelScale);
			Canvas2D.drawSprite(32, 4, Camera.centerX, Camera.centerY, 33, Camera.pixelScale);

			animX += Camera.viewHeight / 20.0f;
			if (animX >= Camera.centerY) {
				animX = Camera.centerY;
			}

			Canvas2D.drawSprite(32, 2, Camera.centerX, animX, 17, Camera.pixelScale);

			if (animX == Camera.centerY) {
				animX = 0;
				// Resets `animX` so phase 4 can count frames after the animator finishes.
				phase = 4;
			}
			break;
		case 4:
			Canvas2D.drawSprite(32, 3, Camera.centerX, Camera.centerY + frameHeight0, 33, Camera.pixelScale);
			Canvas2D.drawSprite(32, 4, Camera.centerX, Camera.centerY, 33, Camera.pixelScale);
			Canvas2D.drawSprite(32, 5, Camera.centerX, Camera.centerY, 17, Camera.pixelScale);

			if (animator.finished) {
				animator.play(6, Camera.centerX, Camera.centerY - frameHeight1 - 80 * Camera.pixelScale, false, false,
						Camera.pixelScale, true, 9200);
				// Ten frames after the animation, or a touch, finishes the tutorial step and the
				// stage, as in the clear animation.
				if (animX >= 10 || manager.input.getTouch().isTouched()) {
					manager.tutorial.finishStep();
					GameProgress.finishStage();
				} else {
					++animX;
				}
			} else {
				animator.draw(Camera.centerX, Camera.centerY - frameHeight1 - 80 * Camera.pixelScale, false, false,
						Camera.pixelScale, false, 9200);
			}
			break;
		}
	}

	/**
	 * Draws the two skill buttons of the selected tower.
	 */
	private void drawSkillButtons() {
		// Skill buttons appear only for a selected tower of rank 6 or more; the sweeps use the
		// same rule written as rank above 5.
		if (currentTower == null || !currentTower.isSelectedTower()
				|| currentTower.getRank() < 6) {
			// Nothing to draw.
		} else {
			RenderQueue renderQueue = manager.renderQueue;
			VectorPool vectorPool = manager.vectorPool;
			AppState appState = manager.appState;
			PoolManager poolManager = manager.poolManager;

			// All of `setSlots`' actors are used below, though only `slot1` and `slot2` are
			// tested, so `setSlots` must have supplied all fourteen.
			if (slot1 == null || slot2 == null || renderQueue == null || vectorPool == null
					|| poolManager == null || appState == null) {
				// Nothing to draw without these objects.
			} else {
				// `skillCover` having zero width means the actors have not been sized yet. They are
				// sized from their textures on the first draw only, `skillCover` among them.
				if (skillCover.getWidth() == 0) { // take the sizes from the textures once
					Texture icon;

					icon = slot1.getTexture();
					slot1.setSize(icon.width, icon.height);
					icon = slot2.getTexture();
					slot2.setSize(icon.width, icon.height);
					icon = slot3.getTexture();
					slot3.setSize(icon.width, icon.height);
					icon = slot4.getTexture();
					slot4.setSize(icon.width, icon.height);
					icon = slot5.getTexture();
					slot5.setSize(icon.width, icon.height);
					icon = slot6.getTexture();
					slot6.setSize(icon.width, icon.height);
					icon = slot7.getTexture();
					slot7.setSize(icon.width, icon.height);
					icon = slot8.getTexture();
					slot8.setSize(icon.width, icon.height);
					icon = slot9.getTexture();
					slot9.setSize(icon.width, icon.height);
					icon = slot10.getTexture();
					slot10.setSize(icon.width, icon.height);
					icon = slot11.getTexture();
					slot11.setSize(icon.width, icon.height);
					icon = slot12.getTexture();
					slot12.setSize(icon.width, icon.height);
					icon = skillCover.getTexture();
					skillCover.setSize(icon.width, icon.height);
					icon = skillFrame.getTexture();
					skillFrame.setSize(icon.width, icon.height);
				}

				// Each skill's icon switches between its unlocked and locked actor from the
				// current coins and the tower's tier.
				float money = manager.stats.getCoins();
				int tier = currentTower.getTier();
				boolean unlocked1 = Balance.isSkillUnlocked(1, money, tier);
				boolean unlocked2 = Balance.isSkillUnlocked(2, money, tier);

				// Skill icon (unlocked or locked), frame, and cover while the skill is not running.
				if (currentTower.getTier() == 0) {
					if (unlocked1) {
						renderQueue.add(slot1, backPosA, 8001, false);
					} else {
						renderQueue.add(slot3, backPosA, 8001, false);
					}
					renderQueue.add(skillFrame, backPosA, 8000, false);
					if (!scrollingA) {
						renderQueue.add(skillCover, backPosA, 8000, false);
					}

					if (unlocked2) {
						renderQueue.add(slot2, backPosB, 8001, false);
					} else {
						renderQueue.add(slot4, backPosB, 8001, false);
					}
					renderQueue.add(skillFrame, backPosB, 8000, false);
					if (!scrollingB) {
						renderQueue.add(skillCover, backPosB, 8000, false);
					}
				} else if (currentTower.getTier() == 1) {
					if (unlocked1) {
						renderQueue.add(slot5, backPosA, 8001, false);
					} else {
						renderQueue.add(slot7, backPosA, 8001, false);
					}
					renderQueue.add(skillFrame, backPosA, 8000, false);
					if (!scrollingA) {
						renderQueue.add(skillCover, backPosA, 8000, false);
					}

					if (unlocked2) {
						renderQueue.add(slot6, backPosB, 8001, false);
					} else {
						renderQueue.add(slot8, backPosB, 8001, false);
					}
					renderQueue.add(skillFrame, backPosB, 8000, false);
					if (!scrollingB) {
						renderQueue.add(skillCover, backPosB, 8000, false);
					}
				} else if (currentTower.getTier() == 2) {
					if (unlocked1) {
						renderQueue.add(slot9, backPosA, 8001, false);
					} else {
						renderQueue.add(slot11, backPosA, 8001, false);
					}
					renderQueue.add(skillFrame, backPosA, 8000, false);
					if (!scrollingA) {
						renderQueue.add(skillCover, backPosA, 8000, false);
					}

					if (unlocked2) {
						renderQueue.add(slot10, backPosB, 8001, false);
					} else {
						renderQueue.add(slot12, backPosB, 8001, false);
					}
					renderQueue.add(skillFrame, backPosB, 8000, false);
					if (!scrollingB) {
						renderQueue.add(skillCover, backPosB, 8000, false);
					}
				}
			}
		}
	}

	/**
	 * Draws the cool-down sweep over skill button A.
	 */
	private void drawCooldownSweepA() {
		// Counts up before the checks, so the sweep keeps advancing for as long as `update` calls
		// this, even while no qualifying tower is selected.
		++scrollOffsetA;

		if (currentTower == null || !currentTower.isSelectedTower()
				|| currentTower.getRank() <= 5) {
			// Nothing to draw.
		} else {
			RenderQueue renderQueue = manager.renderQueue;

			// Sweep length is 64 divided by the speed: 640 frames for tier 0, 128 for tier 1 and
			// about 214 for tier 2.
			if (currentTower.getTier() == 0) {
				scrollSpeedA = 0.1f;
			} else if (currentTower.getTier() == 1) {
				scrollSpeedA = 0.5f;
			} else {
				scrollSpeedA = 0.3f;
			}

			float modifier = scrollOffsetA * scrollSpeedA;
			// The cap keeps the region inside the 64-pixel texture; `isScrollReadyA` treats
			// reaching it as the end of the sweep.
			if (modifier >= 64) {
				modifier = 64;
			}

			backgroundSpriteA.setRegion(modifier, 0, modifier, 64, 0, 64, 64);
			backgroundSpriteA.setTexture(manager.textures.getTexture(R.raw.background_tec_01));
			renderQueue.add(backgroundSpriteA, backPosA, 8000, false);
		}
	}

	/**
	 * Draws the cool-down sweep over skill button B.
	 */
	private void drawCooldownSweepB() {
		++scrollOffsetB;

		if (currentTower == null || !currentTower.isSelectedTower()
				|| currentTower.getRank() <= 5) {
			// Nothing to draw.
		} else {
			RenderQueue renderQueue = manager.renderQueue;

			// Tier 0 fills in 320 frames; every other tier at 0.05 takes 1280 frames.
			if (currentTower.getTier() == 0) {
				scrollSpeedB = 0.2f;
			} else {
				scrollSpeedB = 0.05f;
			}

			float modifier = scrollOffsetB * scrollSpeedB;
			if (modifier >= 64) {
				modifier = 64;
			}

			backgroundSpriteB.setRegion(modifier, 0, modifier, 64, 0, 64, 64);
			backgroundSpriteB.setTexture(manager.textures.getTexture(R.raw.background_tec_01));
			renderQueue.add(backgroundSpriteB, backPosB, 8000, false);
		}
	}

	/**
	 * Draws the scene and handles its input.
	 */
	@Override
	public final void update(float time, GameObject parent) {
		if (!active) {
			return;
		}

		// The camera is refit to the screen every frame before any drawing, so the `Camera` values
		// used below are current.
		Camera.resizeKeepingBar(AppState.screenWidth, AppState.screenHeight, true);
		Canvas2D.fillRect(Camera.viewLeft, Camera.viewTop,
				Camera.viewRight, Camera.viewBottom, 7000);

		TutorialState tutor = manager.tutorial;
		// The counter pauses while a tutorial is showing, so triggers wait until it closes.
		if (mode != 5 && !tutor.isShowing()) {
			++frameCounter;
		}

		// Tutorial steps of the current stage
		if (frameCounter == 5) {
			if (GameProgress.mode == 0) {
				// Stage index with six levels per episode: episode 3, level 0 gives 18 and episode
				// 4, level 0 gives 24. Only `GameProgress.mode` 0 triggers steps.
				int i = GameProgress.episode * 6 + GameProgress.level;
				if (i == 0) {
					// Stage 0 shows at most one step per visit, the first of 18, 0, 1 still
					// unseen.
					if (!tutor.isShowing()) {
						if (tutor.isUnseen(18)) {
							tutor.trigger(18);
							tutor.ready = false;
						} else if (tutor.isUnseen(0)) {
							tutor.trigger(0);
							tutor.ready = false;
						} else if (tutor.isUnseen(1)) {
							tutor.trigger(1);
							tutor.ready = false;
						}
					}
				} else if (i == 1) {
					tutor.trigger(5);
				} else if (i == 2 || i == 3) {
					tutor.trigger(6);
				} else if (i == 4) {
					// no tutorial step for this stage
				} else if (i == 5) {
					tutor.trigger(8);
				} else if (i == 18) {
					tutor.trigger(20);
				} else if (i == 24) {
					tutor.trigger(29);
				}
			}
		} else if (frameCounter == 10) {
			if (GameProgress.mode == 0) {
				// Both modes start the tutorial the same way five frames after the triggers were
				// queued.
				tutor.start();
			} else if (GameProgress.mode == 1) {
				tutor.start();
			}
		}

		TouchState touch = manager.input.getTouch();
		KeyState keys = manager.input.getKeys();

		SpriteSheet[] templates = manager.sprites.getSheets();

		// Depth for everything drawn until the drag hints change it.
		Canvas2D.setDepth(8000);

		switch (mode) {
		case 0:
			// A short tap (drag under 32) on the left button opens the tower buttons. Finishing
			// step 1 first lets the same tap pass the check below, which also lets the tap through
			// while the tutorial runs even if step 1 is unseen.
			if (touch.isReleasedIn(leftButtonBounds) && touch.getDistance() < 32) {
				if (tutor.isStepShowing(1)) {
					tutor.finishStep();
				}

				if (!tutor.isShowing() && (!tutor.isUnseen(1) || tutor.running)) {
					setState(1);

					// Step 2 follows only once step 1 has been seen and nothing else is showing.
					if (!tutor.isShowing() && !tutor.isUnseen(1)) {
						tutor.trigger(2);
					}
				}
			}

			// The right button or back key pauses the stage and opens the menu; `setState(3)`
			// saves mode 0 to return to.
			if ((touch.isReleasedIn(rightButtonBounds) && touch.getDistance() < 32)
					|| keys.isPressed(KeyState.BACK)) {
				// Open the menu
				GameProgress.pause();
				setState(3);
			}

			break;
		case 1: // tower buttons
			if (!manager.dragState.isDragging()) {
				// A banner is buyable when coins cover its price (100, 90 or 110) and the totem
				// count is below its maximum; otherwise the greyed frame three further on is
				// drawn. Banners are hidden during a drag so the held choice stays as it was.
				if (manager.stats.getCoins() - 100 >= 0
						&& (manager.stats.totemCount < manager.stats.maxTotems)) {
					Canvas2D.drawSpriteInRect(4, 0, bannerA);
					enabledA = true;
				} else {
					Canvas2D.drawSpriteInRect(4, 3, bannerA);
					enabledA = false;
				}
			}

			// Banners B and C show only when `Balance.towerUnlocks` has a positive entry for this
			// stage index.
			if (Balance.towerUnlocks[1][GameProgress.episode * 6 + GameProgress.level] > 0
					&& !manager.dragState.isDragging()) {
				if (manager.stats.getCoins() - 90 >= 0
						&& (manager.stats.totemCount < manager.stats.maxTotems)) {
					Canvas2D.drawSpriteInRect(4, 1, bannerB);
					enabledB = true;
				} else {
					Canvas2D.drawSpriteInRect(4, 4, bannerB);
					enabledB = false;
				}
			}

			if (Balance.towerUnlocks[2][GameProgress.episode * 6 + GameProgress.level] > 0
					&& !manager.dragState.isDragging()) {
				if (manager.stats.getCoins() - 110 >= 0
						&& (manager.stats.totemCount < manager.stats.maxTotems)) {
					Canvas2D.drawSpriteInRect(4, 2, bannerC);
					enabledC = true;
				} else {
					Canvas2D.drawSpriteInRect(4, 5, bannerC);
					enabledC = false;
				}
			}

			// Any release on the left button, whatever the drag distance, or a dismiss gesture
			// closes the banners, but not while a tutorial covers them.
			if (!tutor.isShowing()) {
				if (touch.isReleasedIn(leftButtonBounds)) {
					setState(0);
				} else if (touch.isDismissGesture()) {
					setState(0);
				}
			}

			// Here the right button accepts drags up to 100 rather than 32.
			if ((touch.isReleasedIn(rightButtonBounds) && touch.getDistance() < 100)
					|| keys.isPressed(KeyState.BACK)) {
				GameProgress.pause();
				setState(3);
			}

			break;
		case 2: // selected tower
			if (inMenu) {
				Canvas2D.drawSprite(39, 0, Camera.centerX, Camera.viewTop, 33, Camera.pixelScale);

				if (touch.isPressedIn(panelLeftTop)) {
					Canvas2D.drawSpriteInRect(5, 1, panelLeftTop);
				} else {
					Canvas2D.drawSpriteInRect(5, 0, panelLeftTop);
				}

				if (touch.isPressedIn(panelRightTop)) {
					Canvas2D.drawSpriteInRect(5, 3, panelRightTop);
				} else {
					Canvas2D.drawSpriteInRect(5, 2, panelRightTop);
				}
			} else {
				Canvas2D.drawSprite(4, 51, Camera.centerX, Camera.viewTop, 33, Camera.pixelScale);

				// Stat rows start 13 scaled units left of centre; each row stacks under the
				// previous one by its frame height.
				float barX = Camera.centerX - 13.0f * Camera.pixelScale;
				float barTop = Camera.viewTop;
				if (currentTower != null) {
					int tier = currentTower.getTier();
					int rank = currentTower.getRank();
					// `count` is in half stars: `count / 2` whole stars, then the left half of one
					// more for an odd count. For 5 that is two whole stars and a half star drawn
					// half as wide.
					int count = Balance.powerStars[tier][rank];
					Frame star = manager.sprites.getSheet(4).frames[18];

					float starX = barX;
					for (int i = 0; i < count / 2; ++i) {
						Canvas2D.drawSprite(4, 18, starX, barTop, 36, Camera.pixelScale);
						starX += star.width * Camera.pixelScale;
					}
					if (count % 2 == 1) {
						// half a star
						Canvas2D.drawSpriteRegion(4, 18, star.srcLeft, star.srcLeft + star.width / 2,
								star.srcTop, star.srcBottom, starX, starX + star.width
								* Camera.pixelScale / 2.0f, barTop,
								barTop + star.height * Camera.pixelScale);
					}
				}

				float rangeTop = barTop + templates[4].frames[18].height * Camera.pixelScale;
				Canvas2D.drawSprite(4, 20, barX, rangeTop, 36, Camera.pixelScale);
				float secondTop = rangeTop + templates[4].frames[20].height * Camera.pixelScale;
				if (currentTower != null) {
					int tier = currentTower.getTier();
					int rank = currentTower.getRank();
					int count = Balance.rangeStars[tier][rank];
					Frame star = manager.sprites.getSheet(4).frames[17];

					float starX = barX;
					for (int i = 0; i < count / 2; ++i) {
						Canvas2D.drawSprite(4, 17, starX, secondTop, 36, Camera.pixelScale);
						starX += star.width * Camera.pixelScale;
					}
					if (count % 2 == 1) {
						Canvas2D.drawSpriteRegion(4, 17, star.srcLeft, star.srcLeft + star.width / 2,
								star.srcTop, star.srcBottom, starX, starX + star.width
								* Camera.pixelScale / 2.0f, secondTop,
								secondTop + star.height * Camera.pixelScale);
					}
				}
				Canvas2D.drawSprite(4, 19, barX, secondTop
						+ templates[4].frames[17].height * Camera.pixelScale, 36, Camera.pixelScale);

				// Frame 39 stands in when no tower is selected; otherwise the portrait comes from
				// `tierSpriteIds` and the rank badge is frame `rank + 23`.
				int leftSpriteId = 39;
				float offsetX = Camera.centerX - 35.0f * Camera.pixelScale;
				float offsetY = 25.0f * Camera.pixelScale + Camera.viewTop;
				float centerBoxX = centerBox.centerX();
				float rightSpriteY = Camera.viewTop + 50.0f * Camera.pixelScale;
				int rightSpriteId;
				if (currentTower != null) {
					leftSpriteId = tierSpriteIds[currentTower.getTier()][currentTower
					                                               .getRank() / 3];
					rightSpriteId = currentTower.getRank() + 23;
				} else {
					rightSpriteId = 23;
				}
				Canvas2D.drawSprite(4, leftSpriteId, offsetX, offsetY, 3, Camera.pixelScale);

				// progress towards the next rank
				if (currentTower != null) {
					Frame barFill = manager.sprites.getSheet(4).frames[21];
					// Progress towards the next rank fills `centerBox` in proportion. With
					// required 200, score 50, frame width 60 and a box 63 wide, 15 source pixels
					// stretch over 15.75; scores above `required` show a full bar.
					int required = Balance.requiredScore(currentTower.getTier(), currentTower.getRank() + 1);
					float dstWidth;
					float srcWidth;

					if (required != 0) {
						int score;
						if (currentTower.getScore() <= required) {
							score = currentTower.getScore();
						} else {
							score = required;
						}

						srcWidth = barFill.width * score / required;
						dstWidth = score * centerBox.width() / required;
					} else {
						// A required score of 0 leaves the bar empty and avoids dividing by zero.
						dstWidth = 0;
						srcWidth = 0;
					}
					Canvas2D.drawSpriteRegion(4, 21, barFill.srcLeft, srcWidth + barFill.srcLeft, barFill.srcTop,
							barFill.srcBottom, centerBox.left, dstWidth + centerBox.left, centerBox.top,
							centerBox.bottom);
				}

				Canvas2D.drawSprite(4, rightSpriteId, centerBoxX, rightSpriteY, 3, Camera.pixelScale);

				// sell button
				Canvas2D.drawSprite(4, 11, hudLeft.centerX(), hudLeft.centerY(), 3, Camera.pixelScale);
				Canvas2D.drawText(18, "a" + Balance.sellPrice(currentTower.getTier(), currentTower.getRank()),
						hudLeft.centerX(), Camera.viewTop + 10.0f * Camera.pixelScale, 3, false);

				// upgrade button
				if (currentTower.getRank() != 6) {
					if (currentTower.getRank() == 5 && manager.stats.maxedTowers == manager.stats.maxedTowerLimit) {
						Canvas2D.drawSprite(4, 13, hudRight.centerX(), hudRight.centerY(), 3, Camera.pixelScale);
						if (currentTower.canAfford()) {
							Canvas2D.drawText(19, "a" + currentTower.getCost(), hudRight.centerX(),
									Camera.viewTop + 10.0f * Camera.pixelScale, 3, false);
						} else {
							Canvas2D.drawText(21, "a" + currentTower.getCost(), hudRight.centerX(),
									Camera.viewTop + 10.0f * Camera.pixelScale, 3, false);
						}
					} else {
						if (currentTower.isActive() && currentTower.canAfford()) {
							Canvas2D.drawSprite(4, 12, hudRight.centerX(), hudRight.centerY(), 3, Camera.pixelScale);
						} else {
							Canvas2D.drawSprite(4, 13, hudRight.centerX(), hudRight.centerY(), 3, Camera.pixelScale);
						}
						// Text style 19 marks an affordable cost and 21 one that is not.
						if (currentTower.canAfford()) {
							Canvas2D.drawText(19, "a" + currentTower.getCost(), hudRight.centerX(),
									Camera.viewTop + 10.0f * Camera.pixelScale, 3, false);
						} else {
							Canvas2D.drawText(21, "a" + currentTower.getCost(), hudRight.centerX(),
									Camera.viewTop + 10.0f * Camera.pixelScale, 3, false);
						}
					}
				}
			}

			// Deselect the tower
			if ((touch.isReleasedIn(leftButtonBounds) && !tutor.isShowing() && touch.getDistance() < 32)) {
				if (currentTower != null) {
					currentTower = null;
					scrollingA = false;
					scrollingB = false;
					scrollOffsetA = 0;
					scrollOffsetB = 0;
				}
				setState(1);
			}

			if ((touch.isReleasedIn(rightButtonBounds) && touch.getDistance() < 100)
					|| keys.isPressed(KeyState.BACK)) {
				GameProgress.pause();
				setState(3);
			}

			break;
		}

		// Hint under the finger while dragging
		TouchHold rHeld = manager.dragState;
		TouchState dragTouch = manager.input.getTouch();
		// A hint follows the finger only while a selection is held. The point is moved 128 / zoom
		// along y (64 at zoom 2) and converted to world and back to screen, so `worldY` can order
		// it by depth.
		if (dragTouch.isDown() && rHeld.getSelection() >= 0) {
			// Convert to view coordinates.
			float worldX = Projection.toWorldX(dragTouch.position.x);
			float worldY = Projection.toWorldY(dragTouch.position.y + 128.0f / Camera.zoom);
			float left = Projection.toScreenX(worldX);
			float top = Projection.toScreenY(worldY);

			Canvas2D.setDepth(4001);

			if (rHeld.isDraggingRanged() && enabledB) {
				if (hintSpriteA == null) {
					hintSpriteA = manager.animations.getAnimation(36);
				}
				VectorPool vectorPool = manager.vectorPool;
				RenderQueue renderQueue = manager.renderQueue;
				PoolManager poolManager = manager.poolManager;
				// An invalid spot switches the ranged hint to sequence 7 and the other hints to
				// sequence 1.
				int index = !rHeld.isPlacementValid() ? 7 : 0;
				if (hintSpriteA != null && poolManager != null) {
					// The pooled vector goes back to the pool in the same frame it was taken.
					Vector2 loc = (Vector2) vectorPool.obtain();
					float hintWorldX = Projection.toWorldX(dragTouch.position.x);
					float hintWorldY = Projection.toWorldY(dragTouch.position.y + 128.0f / Camera.zoom);
					float hintX = Projection.toScreenX(hintWorldX);
					loc.set(hintX, Projection.toScreenY(hintWorldY));
					DrawPaint es = poolManager.getEffect();
					es.setAnimation(hintSpriteA);
					es.setFrame(hintSpriteA.sequences[index].getFrame(0));
					renderQueue.add(es, loc, 4001, true);

					vectorPool.release(loc);
				}

				// Depth falls as `worldY` grows, e.g. `worldY` 250 gives 5750, so the hint orders
				// with the field objects at that height.
				Canvas2D.setDepth(6000 - (int) worldY);
				Canvas2D.drawSpriteOverlay(30, 2, left, top - 14.0f, 33, 1.0f, true);
			} else if (rHeld.isDraggingMelee() && enabledA) {
				if (hintSpriteB == null) {
					hintSpriteB = manager.animations.getAnimation(37);
				}
				VectorPool vectorPool = manager.vectorPool;
				RenderQueue renderQueue = manager.renderQueue;
				PoolManager poolManager = manager.poolManager;
				int index = !rHeld.isPlacementValid() ? 1 : 0;
				if (hintSpriteB != null && poolManager != null) {
					Vector2 loc = (Vector2) vectorPool.obtain();
					float hintWorldX = Projection.toWorldX(dragTouch.position.x);
					float hintWorldY = Projection.toWorldY(dragTouch.position.y + 128.0f / Camera.zoom);
					float hintX = Projection.toScreenX(hintWorldX);
					loc.set(hintX, Projection.toScreenY(hintWorldY));
					DrawPaint es = poolManager.getEffect();
					es.setAnimation(hintSpriteB);
					es.setScale(0.5555556f);
					es.setFrame(hintSpriteB.sequences[index].getFrame(0));
					renderQueue.add(es, loc, 4001, true);

					vectorPool.release(loc);
				}

				Canvas2D.setDepth(6000 - (int) worldY);
				Canvas2D.drawSpriteOverlay(30, 1, left, top - 14.0f, 33, 1.0f, true);
			} else if (rHeld.isDraggingTech() && enabledC) {
				if (hintSpriteB == null) {
					hintSpriteB = manager.animations.getAnimation(37);
				}
				VectorPool vectorPool = manager.vectorPool;
				RenderQueue renderQueue = manager.renderQueue;
				PoolManager poolManager = manager.poolManager;
				int index = !rHeld.isPlacementValid() ? 1 : 0;
				if (hintSpriteB != null && poolManager != null) {
					Vector2 loc = (Vector2) vectorPool.obtain();
					float hintWorldX = Projection.toWorldX(dragTouch.position.x);
					float hintWorldY = Projection.toWorldY(dragTouch.position.y + 128.0f / Camera.zoom);
					float hintX = Projection.toScreenX(hintWorldX);
					loc.set(hintX, Projection.toScreenY(hintWorldY));
					DrawPaint es = poolManager.getEffect();
					es.setAnimation(hintSpriteB);
					es.setScale(0.7222222f);
					es.setFrame(hintSpriteB.sequences[index].getFrame(0));
					renderQueue.add(es, loc, 4001, true);

					vectorPool.release(loc);
				}

				Canvas2D.setDepth(6000 - (int) worldY);
				Canvas2D.drawSpriteOverlay(30, 3, left, top - 14.0f, 33, 1.0f, true);
			} else if (rHeld.isDraggingSkillA()) {
				if (hintSpriteB == null) {
					hintSpriteB = manager.animations.getAnimation(37);
				}
				VectorPool vectorPool = manager.vectorPool;
				RenderQueue renderQueue = manager.renderQueue;
				PoolManager poolManager = manager.poolManager;
				int index = !rHeld.isSkillAValid() ? 1 : 0;
				if (hintSpriteB != null && poolManager != null) {
					Vector2 loc = (Vector2) vectorPool.obtain();
					// Skill drags use the raw touch position plus the offset and a fixed depth of
					// 8000 rather than the world round trip.
					loc.set(dragTouch.position.x, dragTouch.position.y
							+ 128.0f / Camera.zoom);
					DrawPaint es = poolManager.getEffect();
					es.setAnimation(hintSpriteB);
					// The hint is drawn smaller when the camera is at maximum zoom.
					es.setScale(Camera.isAtMaxZoom() ? 0.3f : 0.44444445f);
					es.setFrame(hintSpriteB.sequences[index].getFrame(0));
					renderQueue.add(es, loc, 8000, false);
					vectorPool.release(loc);
				}

				// Skill A's overlay uses a lower base depth, 3950, than the other hints.
				Canvas2D.setDepth(3950 - (int) worldY);
				Canvas2D.drawSpriteOverlay(30, 5, left, top - 11.0f, 33, 1.0f, true);
			} else if (rHeld.isDraggingSkillB()) {
				if (hintSpriteB == null) {
					hintSpriteB = manager.animations.getAnimation(37);
				}
				VectorPool vectorPool = manager.vectorPool;
				RenderQueue renderQueue = manager.renderQueue;
				PoolManager poolManager = manager.poolManager;
				int index = !rHeld.isSkillBValid() ? 1 : 0;
				if (hintSpriteB != null && poolManager != null) {
					Vector2 loc = (Vector2) vectorPool.obtain();
					loc.set(dragTouch.position.x, dragTouch.position.y
							+ 128.0f / Camera.zoom);
					DrawPaint es = poolManager.getEffect();
					es.setAnimation(hintSpriteB);
					es.setScale(Camera.isAtMaxZoom() ? 0.5f : 0.8888889f);
					es.setFrame(hintSpriteB.sequences[index].getFrame(0));
					renderQueue.add(es, loc, 8000, false);
					vectorPool.release(loc);
				}

				Canvas2D.setDepth(6000 - (int) worldY);
				Canvas2D.drawSpriteOverlay(30, 4, left, top - 11.0f, 33, 1.0f, true);
			}
		}

		Canvas2D.setDepth(8000);

		// Skill buttons and sweeps queue after the hints, at the depth reset just above.
		drawSkillButtons();

		if (scrollingA) {
			drawCooldownSweepA();
		}
		if (scrollingB) {
			drawCooldownSweepB();
		}

		// HUD info (left)
		float x = Camera.viewLeft;
		float y = Camera.viewBottom;
		Canvas2D.drawSprite(4, 14, x, y, 20, Camera.pixelScale);
		float iconWidth = templates[4].frames[14].width * Camera.pixelScale;
		float iconHeight = templates[4].frames[14].height * Camera.pixelScale;
		float textWidth = iconWidth / 3.0f;
		float textHeight = 2.0f * iconHeight / 3.0f;

		Canvas2D.drawTextScaled(11, "" + (int) manager.stats.getHealth(), x + iconWidth, y - iconHeight / 2.0f, 6, textWidth,
				textHeight, false);
		Canvas2D.drawTextScaled(10, "a" + (int) manager.stats.maxHealth, x + iconWidth + Canvas2D.lastTextWidth,
				y - iconHeight / 2.0f, 6, textWidth, textHeight, false);
		y -= iconHeight;

		Canvas2D.drawSprite(4, 15, x, y, 20, Camera.pixelScale);
		iconWidth = templates[4].frames[15].width * Camera.pixelScale;
		iconHeight = templates[4].frames[15].height * Camera.pixelScale;
		Canvas2D.drawTextScaled(11, "" + (int) manager.stats.getCoins(), x + iconWidth, y - iconHeight / 2.0f, 6, textWidth,
				textHeight, false);
		y -= iconHeight;

		Canvas2D.drawSprite(4, 16, x, y, 20, Camera.pixelScale);
		iconWidth = templates[4].frames[16].width * Camera.pixelScale;
		iconHeight = templates[4].frames[16].height * Camera.pixelScale;
		Canvas2D.drawTextScaled(11, "" + manager.stats.totemCount, x + iconWidth, y - iconHeight / 2.0f, 6, textWidth,
				textHeight, false);
		Canvas2D.drawTextScaled(10, "a" + manager.stats.maxTotems, iconWidth + x + Canvas2D.lastTextWidth,
				y - iconHeight / 2.0f, 6, textWidth, textHeight, false);

		Canvas2D.drawSprite(4, 56, Camera.viewRight, Camera.viewBottom, 24, Camera.pixelScale);

		// Entries on the bar at the bottom right
		float xOffset = templates[4].frames[30].width * Camera.pixelScale - 20 * Camera.pixelScale;
		float yOffset = templates[4].frames[30].height * Camera.pixelScale;

		SaveData save = manager.saveData;
		int m = save.activeGroupCount();
		for (int i = 0; i < m; ++i) {
			ScoreGroup group = (ScoreGroup) save.activeGroup(i);
			int n = group.entries.size();
			for (int j = 0; j < n; ++j) {
				ScoreEntry score = (ScoreEntry) group.entries.get(j);
				int index = score.getType();
				// Entries of active groups are drawn only while their time is positive.
				if (score.getTime() > 0) {
					int spriteId = scoreSpriteIds[index];
					float barStart = Camera.viewRight - xOffset;
					Canvas2D.drawSprite(4, spriteId, (score.getTime() + j * 10)
							* xOffset / 1200.0f + barStart, Camera.viewBottom, 20,
							Camera.pixelScale);
				}
			}
		}

		int total = save.groupCount();
		if (save.nextGroup < total) {
			int cumulativeDelay = 0;
			// Upcoming groups are placed by their summed delays, and the first group whose sum
			// reaches 1200 stops the loop. Delays 500, 400, 400 draw the first two groups at 500
			// and 900 and stop at 1300.
			for (int i = save.nextGroup; i < total; ++i) {
				cumulativeDelay += save.group(i).delay;
				if (cumulativeDelay >= 1200) {
					break;
				}
				int n = save.group(i).entries.size();
				for (int j = 0; j < n; ++j) {
					ScoreEntry score = (ScoreEntry) save.group(i).entries.get(j);
					int index = score.getType();
					int spriteId = scoreSpriteIds[index];
					float barStart = Camera.viewRight - xOffset;
					Canvas2D.drawSprite(4, spriteId, (score.getTime() + cumulativeDelay + j * 10)
							* xOffset / 1200.0f + barStart, Camera.viewBottom, 20,
							Camera.pixelScale);
				}
			}
		}

		Canvas2D.drawSprite(4, 30, Camera.viewRight, Camera.viewBottom, 24, Camera.pixelScale);

		// Corner buttons
		if (touch.isPressedIn(rightButtonBounds) && !GameProgress.isPaused()
				&& !tutor.isShowing()) {
			Canvas2D.drawSpriteInRect(8, 13, rightButtonBounds);
		} else {
			Canvas2D.drawSpriteInRect(8, 12, rightButtonBounds);
		}

		if (touch.isPressedIn(leftButtonBounds) && !GameProgress.isPaused()
				&& !tutor.isShowing()) {
			Canvas2D.drawSpriteInRect(8, 11, leftButtonBounds);
		} else {
			Canvas2D.drawSpriteInRect(8, 10, leftButtonBounds);
		}

		// Zoom buttons
		if (!Camera.zoomInLocked) {
			if (Camera.zoom == Camera.maxZoom) {
				if (GameProgress.isPaused()
						|| tutor.isShowing()) {
					Canvas2D.drawSpriteInRect(4, 9, bottomRectA);
				} else if (touch.isPressedIn(bottomRectA)) {
					Canvas2D.drawSpriteInRect(4, 59, bottomRectA);
				} else {
					Canvas2D.drawSpriteInRect(4, 9, bottomRectA);
				}
			}
		} else {
			Canvas2D.drawSpriteInRect(4, 9, bottomRectA);
		}

		if (!Camera.zoomOutLocked) {
			if (Camera.zoom == Camera.minZoom) {
				if (GameProgress.isPaused()
						|| tutor.isShowing()) {
					Canvas2D.drawSpriteInRect(4, 10, bottomRectA);
				} else if (touch.isPressedIn(bottomRectA)) {
					Canvas2D.drawSpriteInRect(4, 58, bottomRectA);
				} else {
					Canvas2D.drawSpriteInRect(4, 10, bottomRectA);
				}
			}
		} else {
			Canvas2D.drawSpriteInRect(4, 10, bottomRectA);
		}

		// While skipping, the button shows its busy frame and ignores touches; otherwise a tap
		// moving under 64 starts the skip.
		if (manager.saveData.isSkipping()) {
			Canvas2D.drawSpriteInRect(4, 63, bottomRectB);
		} else if (!GameProgress.isPaused()
				&& !tutor.isShowing()) {
			if (touch.isPressedIn(bottomRectB)) {
				Canvas2D.drawSpriteInRect(4, 62, bottomRectB);
			} else {
				Canvas2D.drawSpriteInRect(4, 57, bottomRectB);
			}
			if (touch.isReleasedIn(bottomRectB) && touch.getDistance() < 64) {
				manager.saveData.skip();
			}
		} else {
			Canvas2D.drawSpriteInRect(4, 57, bottomRectB);
		}

		// Fast-forward exists only when `screenWidth` is at least 480. `layoutElements` lays out
		// `bottomRectC` under the same condition.
		if (AppState.screenWidth >= 480) {
			if (!GameProgress.isPaused()
					&& !tutor.isShowing()) {
				Canvas2D.drawSpriteInRect(4, GameProgress.fastForward ? 55
						: 54, bottomRectC);
				// Only a short tap toggles, and only while the stage runs with no tutorial
				// showing.
				if (touch.isReleasedIn(bottomRectC) && touch.getDistance() < 64) {
					GameProgress.toggleFastForward();
				}
			} else {
				Canvas2D.drawSpriteInRect(4, GameProgress.fastForward ? 55
						: 54, bottomRectC);
			}
		}

		// The wave shown is clamped to the group count, so after the last group it reads 10 for a
		// stage of 10 rather than 11. Mode 0 also draws the total; mode 1 draws the current wave
		// alone.
		int count = manager.saveData.nextGroup;
		int high = manager.saveData.groupCount();
		if (count > high) {
			count = high;
		}
		if (GameProgress.mode == 0) {
			Canvas2D.drawNumber(11, count, Camera.centerX, Camera.viewBottom - yOffset,
					40, 20.0f, 30.0f, false);
			Canvas2D.drawTextScaled(10, "a" + high, Camera.centerX, Camera.viewBottom
					- yOffset, 48, 20.0f, 30.0f, false);
		} else if (GameProgress.mode == 1) {
			Canvas2D.drawNumber(11, count, Camera.centerX, Camera.viewBottom - yOffset,
					33, 20.0f, 30.0f, false);
		}

		// `showPopup` sets 100, so the number stays for 100 frames; a new call restarts the count.
		if (popupTimer > 0) {
			--popupTimer;

			Canvas2D.drawSprite(34, 0, Camera.centerX, Camera.centerY, 3, Camera.pixelScale);
			Canvas2D.drawText(12, "" + popupValue, Camera.centerX, Camera.centerY, 3,
					false);
		}

		// Overlays run after the HUD so they draw over it; the menu and end screens also dim the
		// whole view.
		switch (mode) {
		case 3: // menu
			Canvas2D.setDepth(9200);

			Canvas2D.fillRect(Camera.viewLeft, Camera.viewTop,
					Camera.viewRight, Camera.viewBottom,
					DrawPaint.dimColor);

			float difficulty1Y = templates[17].frames[0].height * Camera.pixelScale;
			float difficulty2Y = templates[41].frames[0].height * Camera.pixelScale;

			if (GameProgress.mode == 0) {
				Canvas2D.drawSprite(4, 65, Camera.centerX, Camera.centerY + difficulty1Y,
						33, Camera.pixelScale);
			} else if (GameProgress.mode == 1) {
				Canvas2D.drawSprite(4, 64, Camera.centerX, Camera.centerY + difficulty1Y,
						33, Camera.pixelScale);
			}
			// Shows the one-based episode and level around a fixed separator.
			Canvas2D.drawText(17, (GameProgress.episode + 1) + "ab"
					+ (GameProgress.level + 1), Camera.centerX, Camera.centerY,
					17, false);

			if (GameProgress.mode == 0) {
				Canvas2D.drawSprite(41, 0, Camera.centerX, Camera.centerY, 17, Camera.pixelScale);
				if (GameProgress.difficulty == 0) {
					Canvas2D.drawSprite(41, 1, Camera.centerX, Camera.centerY - difficulty2Y, 17, Camera.pixelScale);
				} else if (GameProgress.difficulty == 1) {
					Canvas2D.drawSprite(41, 2, Camera.centerX, Camera.centerY - difficulty2Y, 17, Camera.pixelScale);
				}
			}

			// While a confirmation panel is open the menu bar is neither drawn nor read. Yes
			// restarts the current stage index; `break` ends the menu handling for this frame.
			if (restartPanelOpen) {
				Canvas2D.drawSprite(26, 0, Camera.centerX, Camera.centerY, 3, Camera.pixelScale);

				if (touch.isPressedIn(panelLeftA)) {
					Canvas2D.drawSpriteInRect(5, 1, panelLeftA);
				} else {
					Canvas2D.drawSpriteInRect(5, 0, panelLeftA);
				}

				if (touch.isPressedIn(panelRightA)) {
					Canvas2D.drawSpriteInRect(5, 3, panelRightA);
				} else {
					Canvas2D.drawSpriteInRect(5, 2, panelRightA);
				}

				// Button selections
				if (touch.isReleasedIn(panelLeftA)) {
					GameProgress.restartStage(GameProgress.episode * 6 + GameProgress.level);
					break;
				} else if (touch.isReleasedIn(panelRightA)) {
					restartPanelOpen = false;
				}
			} else if (exitPanelOpen) {
				Canvas2D.drawSprite(28, 0, Camera.centerX, Camera.centerY, 3, Camera.pixelScale);

				if (touch.isPressedIn(panelLeftB)) {
					Canvas2D.drawSpriteInRect(5, 1, panelLeftB);
				} else {
					Canvas2D.drawSpriteInRect(5, 0, panelLeftB);
				}

				if (touch.isPressedIn(panelRightB)) {
					Canvas2D.drawSpriteInRect(5, 3, panelRightB);
				} else {
					Canvas2D.drawSpriteInRect(5, 2, panelRightB);
				}

				// Button selections
				if (touch.isReleasedIn(panelLeftB)) {
					GameProgress.exitStage(0);
					break;
				} else if (touch.isReleasedIn(panelRightB)) {
					exitPanelOpen = false;
				}
			} else {
				// With `slideStart` -60 the step is 12, so the bar comes down in five frames and
				// is clamped at `slideEnd`.
				if (slidingUp) {
					slideOffset += -slideStart / 5.0f;
					if (slideOffset >= slideEnd) {
						slideOffset = slideEnd;
						slidingUp = false;
					}

					slideRectA.offsetTo(slideRectA.left, Camera.viewTop + slideOffset);
					slideRectB.offsetTo(slideRectB.left, Camera.viewTop + slideOffset);
					slideRectC.offsetTo(slideRectC.left, Camera.viewTop + slideOffset);
					slideRectD.offsetTo(slideRectD.left, Camera.viewTop + slideOffset);
				}

				// Closing reverses the slide; only when the bar is fully back up does the stage
				// resume and the saved mode return.
				if (slidingDown) {
					slideOffset -= -slideStart / 5.0f;
					if (slideOffset <= slideStart) {
						slideOffset = slideStart;
						slidingDown = false;

						// Menu closed: resume and return to the previous mode.
						GameProgress.resume();
						setState(savedMode);
					}

					slideRectA.offsetTo(slideRectA.left, Camera.viewTop + slideOffset);
					slideRectB.offsetTo(slideRectB.left, Camera.viewTop + slideOffset);
					slideRectC.offsetTo(slideRectC.left, Camera.viewTop + slideOffset);
					slideRectD.offsetTo(slideRectD.left, Camera.viewTop + slideOffset);
				}

				Canvas2D.drawSprite(4, 52, Camera.centerX, Camera.viewTop + slideOffset, 33, Camera.pixelScale);
				// Pressed highlights are suppressed while the bar moves, matching the buttons
				// being inactive then.
				if (touch.isPressedIn(slideRectA) && !slidingUp && !slidingDown) {
					Canvas2D.drawSpriteInRect(8, 17, slideRectA);
				} else {
					Canvas2D.drawSpriteInRect(8, 16, slideRectA);
				}

				if (touch.isPressedIn(slideRectB) && !slidingUp && !slidingDown) {
					Canvas2D.drawSpriteInRect(8, 9, slideRectB);
				} else {
					Canvas2D.drawSpriteInRect(8, 8, slideRectB);
				}

				if (touch.isPressedIn(slideRectC) && !slidingUp && !slidingDown) {
					if (manager.sound.isMusicOn()) {
						Canvas2D.drawSpriteInRect(8, 1, slideRectC);
					} else {
						Canvas2D.drawSpriteInRect(8, 7, slideRectC);
					}
				} else {
					if (manager.sound.isMusicOn()) {
						Canvas2D.drawSpriteInRect(8, 0, slideRectC);
					} else {
						Canvas2D.drawSpriteInRect(8, 6, slideRectC);
					}
				}

				if (touch.isPressedIn(slideRectD) && !slidingUp && !slidingDown) {
					Canvas2D.drawSpriteInRect(8, 5, slideRectD);
				} else {
					Canvas2D.drawSpriteInRect(8, 4, slideRectD);
				}

				// Button selections
				if (!slidingUp && !slidingDown) {
					if (touch.isReleasedIn(slideRectA)) {
						restartPanelOpen = true;
						break;
					} else if (touch.isReleasedIn(slideRectB)) {
						exitPanelOpen = true;
						break;
					} else if (touch.isReleasedIn(slideRectC)) {
						// Toggle music on and off
						if (manager.sound.isMusicOn()) {
							manager.sound.setMusicOn(false);
							Catapult.stopMusic();
						} else {
							manager.sound.setMusicOn(true);
							// Turning music on restarts it only when neither the app nor the stage
							// is paused, suspended or interrupted.
							if (!full.paused &&
									!GameProgress.suspended &&
									!GameProgress.interrupted) {
								Catapult.playGameMusic(true);
							}
						}
						break;
					} else if (touch.isReleasedIn(slideRectD) || keys.isPressed(KeyState.BACK)) {
						// Exit this menu.
						slidingDown = true;
						break;
					} else if (touch.isDismissGesture()) {
						slidingDown = true;
						break;
					}
				}
			}
			break;
		case 4: // end of stage
			Canvas2D.setDepth(8002);

			Canvas2D.fillRect(Camera.viewLeft, Camera.viewTop,
					Camera.viewRight, Camera.viewBottom,
					DrawPaint.dimColor);

			// Clear is tested before fail; each test runs its own animation.
			if (GameProgress.isStageCleared()) {
				drawClearAnimation();
			}
			if (GameProgress.isStageFailed()) {
				drawFailAnimation();
			}
			break;
		}

		// The end delay counts down one per frame while a clear or fail is pending.
		if ((GameProgress.isClearPending() || GameProgress.isFailPending())
				&& GameProgress.endDelay > 0) {
			--GameProgress.endDelay;
		}

		// Stage over: play the end music once and show the end animation.
		if (GameProgress.isStageCleared() || GameProgress.isStageFailed()) {
			// Runs every frame once the stage is over; `setState(4)` sets up the animation only
			// when leaving another mode, so repeating it does not restart anything.
			GameProgress.pause();

			// If the music is off or playback is blocked, `endMusicPlayed` stays false and the
			// check repeats each frame until playback is allowed.
			if (GameProgress.isStageCleared() && !endMusicPlayed) {
				if (manager.sound.isMusicOn() &&
						!full.paused &&
						!GameProgress.suspended &&
						!GameProgress.interrupted) {
					Catapult.playClearMusic(false);
					Catapult.stopMusic();
					Catapult.applyMusic();
					endMusicPlayed = true;
				}
			} else if (GameProgress.isStageFailed() && !endMusicPlayed &&
					!full.paused &&
					!GameProgress.suspended &&
					!GameProgress.interrupted &&
					manager.sound.isMusicOn()) {
				Catapult.playFailMusic(false);
				Catapult.stopMusic();
				Catapult.applyMusic();
				endMusicPlayed = true;
			}
			setState(4);
		}

		// Keep the game music going while the stage runs and no message is shown.
		if (!GameProgress.isStageCleared() && !GameProgress.isStageFailed() &&
				!manager.popup.isShowing() && manager.sound.isMusicOn()) {
			if (!full.paused &&
					!GameProgress.suspended &&
					!GameProgress.interrupted) {
				Catapult.playGameMusic(true);
			}
			Catapult.applyMusic();
		}

		if (GameProgress.showCounters) {
			Canvas2D.drawNumber(17, topCount, Camera.viewLeft, Camera.centerY, 6, 30.0f,
					60.0f, false);
			Canvas2D.drawNumber(17, bottomCount, Camera.viewRight, Camera.centerY, 10, 30.0f,
					60.0f, false);
		}
	}

	public final void setTopCount(int top) {
		topCount = top;
	}

	/**
	 * Assigns the skill button actors.
	 */
	public final void setSlots(Actor a1, Actor a2, Actor a3, Actor a4,
			Actor a5, Actor a6, Actor a7, Actor a8, Actor a9, Actor a10,
			Actor a11, Actor a12, Actor cover, Actor frame) {
		slot1 = a1;
		slot2 = a2;
		slot3 = a3;
		slot4 = a4;
		slot5 = a5;
		slot6 = a6;
		slot7 = a7;
		slot8 = a8;
		slot9 = a9;
		slot10 = a10;
		slot11 = a11;
		slot12 = a12;
		skillCover = cover;
		skillFrame = frame;
	}

	public final void setActive(boolean on) {
		active = on;
	}

	/**
	 * Returns to mode 0 with sweeps stopped, popup cleared, tutorial frame count at 0 and end
	 * music allowed again; `phase`, `animX` and the menu panels are left as they are.
	 */
	@Override
	public final void reset() {
		scrollOffsetA = 0;
		scrollOffsetB = 0;

		scrollSpeedA = 0;
		scrollSpeedB = 0;

		scrollingA = false;
		scrollingB = false;

		endMusicPlayed = false;

		lastPlayer = null;

		frameCounter = 0;
		popupTimer = 0;
		popupValue = 0;

		setState(0);
	}

	public final void setBottomCount(int bottom) {
		bottomCount = bottom;
	}

	/**
	 * Restarts the sweep only when none runs or the running one has reached 64; otherwise the call
	 * is ignored. With speed 0.5 and offset 100, 50 is below 64, so nothing changes.
	 */
	public final void startScrollingA(boolean direct) {
		if (!scrollingA || !(scrollOffsetA * scrollSpeedA < 64.0f)) {
			scrollingA = true;
			scrollOffsetA = 0.0f;
		}
	}

	/**
	 * Returns the live rectangle, which the next `layoutElements` overwrites.
	 */
	public final RectF getCenterRect() {
		return centerRect;
	}

	/**
	 * Shows a number popup for 100 frames.
	 */
	public final void showPopup(int value) {
		popupTimer = 100;
		popupValue = value;
	}

	public final void startScrollingB(boolean direct) {
		if (!scrollingB || !(scrollOffsetB * scrollSpeedB < 64.0f)) {
			scrollingB = true;
			scrollOffsetB = 0.0f;
		}
	}

	/**
	 * Fills every hit and button rectangle from the current camera and sprite sizes, so it must
	 * run after the camera is set and before `update`. Each call also creates a new bunker tower
	 * and adds it to the gauge.
	 */
	public final void layoutElements() {
		SpriteSheet[] templates = manager.sprites.getSheets();

		float rightArrowX = templates[8].frames[12].width * Camera.pixelScale;
		float rightArrowY = templates[8].frames[12].height * Camera.pixelScale;
		// Right corner button hugs the top-right corner, sized from sheet 8 frame 12; the left one
		// mirrors it from frame 10.
		rightButtonBounds.set(Camera.viewRight - rightArrowX, Camera.viewTop, Camera.viewRight,
				Camera.viewTop + rightArrowY);

		float leftArrowX = templates[8].frames[10].width * Camera.pixelScale;
		float leftArrowY = templates[8].frames[10].height * Camera.pixelScale;
		leftButtonBounds.set(Camera.viewLeft, Camera.viewTop, Camera.viewLeft + leftArrowX,
				Camera.viewTop + leftArrowY);

		float bannerX = templates[4].frames[0].width * Camera.pixelScale;
		float bannerHeight = templates[4].frames[0].height * Camera.pixelScale;
		bannerA.set(Camera.viewLeft, leftButtonBounds.bottom, Camera.viewLeft + bannerX,
				leftButtonBounds.bottom + bannerHeight);

		bannerX = templates[4].frames[1].width * Camera.pixelScale;
		bannerHeight = templates[4].frames[1].height * Camera.pixelScale;
		bannerB.set(Camera.viewLeft, bannerA.bottom, Camera.viewLeft + bannerX,
				bannerA.bottom + bannerHeight);

		bannerX = templates[4].frames[2].width * Camera.pixelScale;
		bannerHeight = templates[4].frames[2].height * Camera.pixelScale;
		bannerC.set(Camera.viewLeft, bannerB.bottom, Camera.viewLeft + bannerX,
				bannerB.bottom + bannerHeight);

		float hudX = templates[4].frames[52].width * Camera.pixelScale;
		float hudY = templates[4].frames[52].height * Camera.pixelScale;

		// Sell and upgrade buttons sit 82 scaled units left and 85 right of centre, 29 down. Each
		// extends by a full frame width and height on every side of that point, so its hit area is
		// twice the frame size.
		float hudPosX = Camera.centerX - 82 * Camera.pixelScale;
		float hudPosY = Camera.viewTop + 29 * Camera.pixelScale;
		float hudHalfX = templates[4].frames[11].width * Camera.pixelScale;
		float hudHalfY = templates[4].frames[11].height * Camera.pixelScale;
		hudLeft.set(hudPosX - hudHalfX, hudPosY - hudHalfY, hudPosX
				+ hudHalfX, hudPosY + hudHalfY);
		centerRect.set(Camera.centerX - hudX / 2.0f, Camera.viewTop, Camera.centerX + hudX / 2.0f, Camera.viewTop + hudY);

		hudPosX = Camera.centerX + 85 * Camera.pixelScale;
		hudPosY = Camera.viewTop + 29 * Camera.pixelScale;
		hudHalfX = templates[4].frames[12].width * Camera.pixelScale;
		hudHalfY = templates[4].frames[12].height * Camera.pixelScale;
		hudRight.set(hudPosX - hudHalfX, hudPosY - hudHalfY, hudPosX
				+ hudHalfX, hudPosY + hudHalfY);

		// The progress bar box spans 63 by 12 scaled units, from 13 left to 50 right of centre.
		centerBox.set(Camera.centerX - 13 * Camera.pixelScale, Camera.viewTop + 43 * Camera.pixelScale,
				Camera.centerX + 50 * Camera.pixelScale, Camera.viewTop + 55 * Camera.pixelScale);

		// Right side buttons
		float pauseWidth = templates[4].frames[9].width * Camera.pixelScale;
		float pauseHeight = templates[4].frames[9].height * Camera.pixelScale;

		bottomRectA.set(Camera.viewRight - pauseWidth, rightButtonBounds.bottom,
				Camera.viewRight, rightButtonBounds.bottom + pauseHeight);

		// Skip goes directly below zoom when fast-forward has no room, keeping the column
		// contiguous.
		if (AppState.screenWidth >= 480) {
			bottomRectC.set(Camera.viewRight - pauseWidth, bottomRectA.bottom,
					Camera.viewRight, bottomRectA.bottom + pauseHeight);
			bottomRectB.set(Camera.viewRight - pauseWidth, bottomRectC.bottom,
					Camera.viewRight, bottomRectC.bottom + pauseHeight);
		} else {
			bottomRectB.set(Camera.viewRight - pauseWidth, bottomRectA.bottom,
					Camera.viewRight, bottomRectA.bottom + pauseHeight);
		}

		// Skill buttons
		backRectB.set(Camera.viewRight - 64.0f, bottomRectB.bottom,
				Camera.viewRight, bottomRectB.bottom + 64.0f);
		backRectA.set(Camera.viewRight - 64.0f, backRectB.bottom, Camera.viewRight,
				backRectB.bottom + 64.0f);

		// `drawSkillButtons` and the sweeps draw the skill buttons at these top-left corners.
		backPosA.set(backRectA.left, backRectA.top);
		backPosB.set(backRectB.left, backRectB.top);

		Tower player = manager.grid.createBunker();
		manager.gauge.add(player);
		lastPlayer = player;

		// Menu buttons
		hudHalfX = templates[8].frames[16].width * Camera.pixelScale;
		hudHalfY = templates[8].frames[16].height * Camera.pixelScale;
		// The four menu buttons are centred at -3/10, -1/10, +1/10 and +3/10 of the top bar width
		// from centre; with a 400-wide bar that is -120, -40, 40 and 120.
		slideRectA.set(Camera.centerX - hudX / 5.0f - hudX
				/ 10.0f - hudHalfX / 2.0f, Camera.viewTop, Camera.centerX
				- hudX / 5.0f - hudX / 10.0f
				+ hudHalfX / 2.0f, Camera.viewTop + hudHalfY);

		hudHalfX = templates[8].frames[8].width * Camera.pixelScale;
		hudHalfY = templates[8].frames[8].height * Camera.pixelScale;

		slideRectB.set(Camera.centerX - hudX / 10.0f - hudHalfX
				/ 2.0f, Camera.viewTop, Camera.centerX - hudX / 10.0f
				+ hudHalfX / 2.0f, Camera.viewTop + hudHalfY);

		hudHalfX = templates[8].frames[0].width * Camera.pixelScale;
		hudHalfY = templates[8].frames[0].height * Camera.pixelScale;
		slideRectC.set(Camera.centerX + hudX / 10.0f - hudHalfX
				/ 2.0f, Camera.viewTop, Camera.centerX + hudX / 10.0f
				+ hudHalfX / 2.0f, Camera.viewTop + hudHalfY);
		hudHalfX = templates[8].frames[4].width * Camera.pixelScale;
		hudHalfY = templates[8].frames[4].height * Camera.pixelScale;
		slideRectD.set(Camera.centerX + hudX / 5.0f + hudX
				/ 10.0f - hudHalfX / 2.0f, Camera.viewTop, hudX / 10.0f
				+ (Camera.centerX + hudX / 5.0f) + hudHalfX / 2.0f,
				Camera.viewTop + hudHalfY);

		// Confirmation panels
		hudHalfX = templates[26].frames[0].width * Camera.pixelScale;
		hudHalfY = templates[26].frames[0].height * Camera.pixelScale;
		float barSquareX = templates[5].frames[0].width * Camera.pixelScale;
		float barSquareY = templates[5].frames[0].height * Camera.pixelScale;

		// Yes and no buttons sit 0.35 of the panel width either side of centre, one button height
		// below a point 0.4 of the panel height above centre; the exit panel uses 0.45.
		panelLeftA.set(Camera.centerX - hudHalfX * 0.35f, Camera.centerY
				- hudHalfY * 0.4f + barSquareY, Camera.centerX
				- hudHalfX * 0.35f + barSquareX, Camera.centerY
				- hudHalfY * 0.4f + barSquareY * 2);
		panelRightA.set(Camera.centerX + hudHalfX * 0.35f - barSquareX,
				Camera.centerY - hudHalfY * 0.4f + barSquareY, Camera.centerX
				+ hudHalfX * 0.35f, Camera.centerY - hudHalfY
				* 0.4f + barSquareY * 2);

		hudHalfX = templates[39].frames[0].width * Camera.pixelScale;
		hudHalfY = templates[39].frames[0].height * Camera.pixelScale;

		// The mode 2 panel buttons sit two to three button heights below the view top, raised by a
		// tenth of the sheet 39 frame height.
		panelLeftTop.set(Camera.centerX - hudHalfX * 0.35f, Camera.viewTop
				+ barSquareY * 2 - hudHalfY * 0.1f, Camera.centerX
				- hudHalfX * 0.35f + barSquareX, Camera.viewTop + barSquareY
				* 3 - hudHalfY * 0.1f);
		panelRightTop.set(Camera.centerX + hudHalfX * 0.35f - barSquareX,
				Camera.viewTop + barSquareY * 2 - hudHalfY * 0.1f,
				Camera.centerX + hudHalfX * 0.35f, Camera.viewTop + barSquareY * 3
				- hudHalfY * 0.1f);

		hudHalfX = templates[28].frames[0].width * Camera.pixelScale;
		hudHalfY = templates[28].frames[0].height * Camera.pixelScale;

		panelLeftB.set(Camera.centerX - hudHalfX * 0.35f, Camera.centerY
				- hudHalfY * 0.45f + barSquareY, Camera.centerX
				- hudHalfX * 0.35f + barSquareX, Camera.centerY
				- hudHalfY * 0.45f + barSquareY * 2);
		panelRightB.set(Camera.centerX + hudHalfX * 0.35f - barSquareX,
				Camera.centerY - hudHalfY * 0.45f + barSquareY, Camera.centerX
				+ hudHalfX * 0.35f, Camera.centerY - hudHalfY
				* 0.45f + barSquareY * 2);
	}

	public final void setState(int newMode) {
		// Opening the menu saves the current mode, places the bar fully above the view and starts
		// sliding it down, with both confirmation panels closed.
		if (newMode == 3) { // open the menu
			savedMode = mode;

			SpriteSheet template = manager.sprites.getSheet(4);

			slideOffset = slideStart = -template.frames[52].height * Camera.pixelScale;
			slideEnd = 0.0f;

			slidingUp = true;
			slidingDown = false;

			restartPanelOpen = false;
			exitPanelOpen = false;

			slideRectA.offsetTo(slideRectA.left, Camera.viewTop + slideOffset);
			slideRectB.offsetTo(slideRectB.left, Camera.viewTop + slideOffset);
			slideRectC.offsetTo(slideRectC.left, Camera.viewTop + slideOffset);
			slideRectD.offsetTo(slideRectD.left, Camera.viewTop + slideOffset);
		} else if (newMode == 4) {
			// The guard keeps repeated `setState(4)` calls from restarting the animation or the
			// tutorial reset.
			if (mode != 4) {
				if (GameProgress.isStageCleared()) {
					phase = 0;
					// Starting point for `drawClearAnimation` phase 0, half a view width left of the
					// view. With viewLeft 0 and width 800 it starts at -400 and needs 20 steps of
					// 40 to reach centerX 400.
					animX = Camera.viewLeft - Camera.viewWidth / 2.0f;
					animY = 0.0f;

					animator.animation = manager.animations.getAnimation(39);
					animator.start(0);
				} else if (GameProgress.isStageFailed()) {
					phase = 0;
					// Starting point for `drawFailAnimation` phase 0: the sprite rises from the
					// bottom edge.
					animX = Camera.viewBottom;
					// Sets the animator's animation and starts it at 0; `drawFailAnimation` then
					// waits on its `finished` flag in phase 4.
					animY = Camera.centerY;

					animator.animation = manager.animations.getAnimation(40);
					animator.start(0);
				}

				// The tutorial is reset when the end screen starts.
				manager.tutorial.reset();
			}
		} else if (newMode == 2) {
			// Entering mode 2 always shows the tower stats rather than the panel.
			inMenu = false;
		}

		mode = newMode;
	}

	/**
	 * True when button A's sweep is idle or complete, the same test `startScrollingA` uses before
	 * restarting it.
	 */
	public final boolean isScrollReadyA() {
		return !scrollingA || !(scrollOffsetA * scrollSpeedA < 64.0f);
	}

	public final boolean isScrollReadyB() {
		return !scrollingB || !(scrollOffsetB * scrollSpeedB < 64.0f);
	}
}
