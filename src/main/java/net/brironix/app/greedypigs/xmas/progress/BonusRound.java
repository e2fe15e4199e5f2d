/*
 * Draws a level-results screen each frame while active, driven by the state field: a count-up of
 * the level's numbers (four status rows when GameProgress.mode is 0, three counters when it is 1),
 * a one-frame score label, then up to three prize reveals chosen by the level's stars, each state
 * redrawing the earlier layers at their final values. The counting and phase methods advance state
 * themselves, when every value reaches its target, when the shared countFramesLeft budget runs
 * out, or when a phase timer ends. After drawing, update tests the touch state against three
 * button rects, which updateRects must fill first, and calls full.renderer to open a level or show
 * a page. reset rewinds the whole sequence to counting.
 */
package net.brironix.app.greedypigs.xmas.progress;

import android.graphics.RectF;

import net.brironix.app.greedypigs.xmas.full;
import net.brironix.app.greedypigs.xmas.core.AppState;
import net.brironix.app.greedypigs.xmas.core.GameObject;
import net.brironix.app.greedypigs.xmas.graphics.Canvas2D;
import net.brironix.app.greedypigs.xmas.graphics.SpriteSheet;
import net.brironix.app.greedypigs.xmas.input.TouchState;
import net.brironix.app.greedypigs.xmas.renderer.GameProgress;

/**
 * Screen that counts up the results of a round and then reveals the bonus phases.
 */
public final class BonusRound extends GameObject {
	
	/**
	 * Gates all of update: while false nothing is drawn and no touch is handled.
	 */
	public boolean active = false;
	// Only Camera's static view is read through it.
	private Camera camera;
	/**
	 * The three button rects start zero-sized and are only sized by updateRects; update reads them
	 * every frame both to draw the buttons and to test touches.
	 */
	public RectF playRect = new RectF();
	public RectF homeRect = new RectF();
	public RectF replayRect = new RectF();

	/**
	 * Pushes most mode-0 rows and the logo down by 25 pixel-scale units (with pixelScale 2, by
	 * 50); update sets it to 0 in mode 1.
	 */
	private int bounceOffset;
	
	// 0 = counting up, 1 = score label, 2..4 = phases A..C, 5 = all phases shown
	public int state;
	private int phase;
	private int coinsAnimValue;
	private int bonusAnimValue;
	private int meterAnimValue;
	private int scoreAnimValue;
	private int timerValue;
	
	/**
	 * Row n is placed at centerY + viewHeight * n / rowSpacing, so with viewHeight 1500 row 3 sits
	 * 300 below the centre; drawBonusTimer also divides viewWidth by it.
	 */
	int rowSpacing = 15;
	/**
	 * Horizontal offset, in pixel-scale units, of the numbers in the status rows.
	 */
	int columnSpacing = 50;
	/**
	 * Per-frame step values for drawCounters, raised by 1 each counting frame and clamped to the
	 * config counts.
	 */
	private int countA;
	private int countB;
	private int countC;
	
	/**
	 * Each prize sound plays once per reset, although drawBonusPrize runs with show true on every
	 * frame of its phase.
	 */
	private boolean pigSoundPlayed0;
	private boolean pigSoundPlayed1;
	private boolean pigSoundPlayed2;
	
	/**
	 * One budget shared by drawStatusRows and drawCounters; mode picks which of them runs, so only
	 * one decrements it per frame.
	 */
	private int countFramesLeft;
	private int maxCountFrames;
	/**
	 * Frame countdowns for phases A and B, each starting at 10 in reset.
	 */
	private int timerA;
	private int timerB;
	private int timerC;
	private boolean flagged;
	
	/**
	 * tickSound plays on every counting frame that does not finish; prizeSound plays on each
	 * prize's first reveal.
	 */
	private Effect tickSound = null;
	private Effect exitListener = null;
	private Effect prizeSound = null;
	private Effect resultListener = null;
	
	/**
	 * Calls reset, so a new screen starts in state 0 with full timers and an unspent frame budget.
	 */
	public BonusRound(boolean board) {
		reset();
	}
	
	/**
	 * The icon's x is fixed at centerX - viewWidth / 10 + 20 * pixelScale, while y comes from the
	 * row band plus bounceOffset; for row 2 with viewHeight 1500 that is centerY + 200 +
	 * bounceOffset.
	 */
	private void drawRowIcon(int icon, int row) {
		float x = camera.centerX - camera.viewWidth / 10.0F;
		x += 20 * camera.pixelScale;
		float y = camera.centerY + camera.viewHeight * row / rowSpacing;
		y += bounceOffset;
		Canvas2D.drawSprite(33, icon, x, y, 6, camera.pixelScale);
	}
	
	/*
	 * @param index is 0,1,2 for a, b, c
	 */
	private void drawBonusPrize(boolean show, int index, int state) {
		// Mode 1 uses prize frame 1, every other mode frame 0.
		int prizeIndex = 0;
		if (GameProgress.mode == 1) {
			prizeIndex = 1;
		}
		float ox = camera.centerX;
		float oy = camera.centerY - camera.viewHeight * 4.0F / rowSpacing;

		SpriteSheet ss = manager.sprites.getSheet(33);
		float width = ss.frames[2].width;
		width = width * camera.pixelScale;
		
		int justify = 3;
		// Shifts by one prize width per index from centre: with a frame width of 40 and pixelScale
		// 2, index 0 lands at centerX - 80, index 1 at centerX and index 2 at centerX + 80.
		ox -= width * (1 - index);

		ox -= 2 * camera.pixelScale;
		oy -= 40 * camera.pixelScale;
		Canvas2D.drawSprite(25, prizeIndex, ox, oy, justify, camera.pixelScale);
		// Only with show true does the prize touch the flow: the state argument is written to the
		// field, which is how the phase methods advance.
		if (show) {
			this.state = state;
			if (index == 0) {
				if (!pigSoundPlayed0) {
					manager.sound.play(prizeSound, false, 1);
					pigSoundPlayed0 = true;
				}
			} else if (index == 1) {
				if (!pigSoundPlayed1) {
					manager.sound.play(prizeSound, false, 1);
					pigSoundPlayed1 = true;
				}
			} else if (index == 2) {
				if (!pigSoundPlayed2) {
					manager.sound.play(prizeSound, false, 1);
					pigSoundPlayed2 = true;
				}
			}
		}
	}

	private void drawCounters(boolean show) {
		LevelConfig bLevelConfig = manager.levelConfig;
		
		// Recomputed each frame; a flag turns true once its counter passes its target and is
		// clamped, and stays true on later frames because the clamped value passes again. A target
		// of 0 is reached on the first frame.
		boolean bonusA = false;
		boolean bonusB = false;
		boolean bonusC = false;
		float ox = camera.centerX - camera.viewWidth / 3.0F;
		ox -= 40 * camera.pixelScale;
		float oy = camera.centerY + camera.viewHeight * 3.0F / rowSpacing;
		int justify = 6;
		Canvas2D.drawSprite(25, 9, ox, oy, justify, camera.pixelScale);
		
		ox = camera.centerX - camera.viewWidth / 10.0F;
		ox += 30 * camera.pixelScale;
		Canvas2D.drawSprite(33, 4, ox, oy, justify, camera.pixelScale);
		
		ox = camera.centerX + 47 * camera.pixelScale;
		justify = 3;
		// Defaults to the config count, so when show is false the final value is printed rather
		// than countA.
		int counter = bLevelConfig.firstCount;
		if (show) {
			countA++;
			if (countA > bLevelConfig.firstCount) {
				countA = bLevelConfig.firstCount;
				bonusA = true;
			}
			counter = countA;
		}
		Canvas2D.drawText(22, "" + counter, ox, oy,
				justify, false);
		
		ox = camera.centerX - camera.viewWidth / 3.0F;
		ox -= 35 * camera.pixelScale;
		oy = camera.centerY + camera.viewHeight * 2.0F / rowSpacing;
		oy -= 10 * camera.pixelScale;
		justify = 6;
		Canvas2D.drawSprite(25, 2, ox, oy, justify, camera.pixelScale);
		
		ox = camera.centerX - camera.viewWidth / 10.0F;
		ox += 30 * camera.pixelScale;
		Canvas2D.drawSprite(33, 5, ox, oy, justify, camera.pixelScale);
		
		ox = camera.centerX + 47 * camera.pixelScale;
		justify = 3;
		counter = bLevelConfig.secondCount;
		if (show) {
			countB++;
			if (countB > bLevelConfig.secondCount) {
				countB = bLevelConfig.secondCount;
				bonusB = true;
			}
			counter = countB;
		}
		Canvas2D.drawText(22, "" + counter, ox, oy,
				justify, false);
		
		ox = camera.centerX - camera.viewWidth / 3.0F;
		ox -= 35 * camera.pixelScale;
		oy = camera.centerY + camera.viewHeight * 1.0F / rowSpacing;
		oy -= 15 * camera.pixelScale;
		justify = 6;
		Canvas2D.drawSprite(25, 10, ox, oy, justify, camera.pixelScale);
		
		ox = camera.centerX - camera.viewWidth / 10.0F;
		ox += 30 * camera.pixelScale;
		Canvas2D.drawSprite(33, 6, ox, oy, justify, camera.pixelScale);
		
		ox = camera.centerX + 47 * camera.pixelScale;
		justify = 3;
		counter = bLevelConfig.thirdCount;
		if (show) {
			countC++;
			if (countC > bLevelConfig.thirdCount) {
				countC = bLevelConfig.thirdCount;
				bonusC = true;
			}
			counter = countC;
		}
		Canvas2D.drawText(22, "" + counter, ox, oy,
				justify, false);
		
		if (show) {
			// Same frame budget as the status rows. These counters step by 1, so a target above
			// about 50 stops early on countFramesLeft and is then shown at its full value.
			if (bonusA && bonusB && bonusC || countFramesLeft <= 0) {
				state = 1;
			} else {
				countFramesLeft--;
				manager.sound.play(tickSound, false, 1);
			}
		}
	}

	private void drawBonusTimer() {
		// Drawn only for a cleared level, and only in mode 0, since update never calls it in mode
		// 1.
		if (GameProgress.isLevelCleared()) {
			LevelConfig bLevelConfig = manager.levelConfig;
			float x = camera.centerX - camera.viewWidth / rowSpacing;
			// Sprite frame follows the meter: 0 gives frame 6, any other value below 15 (negatives
			// too) gives 7, and 15 or more gives 8; all three sit at centerX - viewWidth /
			// rowSpacing + 130 * pixelScale.
			if (bLevelConfig.meter == 0) {
				x += 130 * camera.pixelScale;
				float y = camera.centerY + camera.viewHeight * 1.0F / rowSpacing;
				y += bounceOffset;
				Canvas2D.drawSprite(25, 6, x, y, 6, camera.pixelScale);
			} else if (bLevelConfig.meter < 15) {
				x += 130 * camera.pixelScale;
				float y = camera.centerY + camera.viewHeight * 1.0F / rowSpacing;
				y += bounceOffset;
				Canvas2D.drawSprite(25, 7, x, y, 6, camera.pixelScale);
			} else {
				x += 130 * camera.pixelScale;
				float y = camera.centerY + camera.viewHeight * 1.0F / rowSpacing;
				y += bounceOffset;
				Canvas2D.drawSprite(25, 8, x, y, 6, camera.pixelScale);
			}
		}
	}

	private void drawStatusRows(boolean show) {
		LevelConfig levelConfig = manager.levelConfig;
		boolean statusA = false;
		boolean statusB = false;
		boolean statusC = false;
		boolean statusD = false;
		float x = camera.centerX - camera.viewWidth / 3.0F;
		x -= 20 * camera.pixelScale;
		float y = camera.centerY + camera.viewHeight * 3.0F / rowSpacing;
		y += bounceOffset;
		int justify = 6;
		Canvas2D.drawSprite(25, 5, x, y, justify, camera.pixelScale);

		int type = 5;
		// A nonzero level switches these rows to the alternate icon frames.
		if (GameProgress.level != 0) {
			type = 8;
		}
		drawRowIcon(type, 3);
		justify = 6;
		int counter = levelConfig.coins;
		if (show) {
			// Counts up in steps of 10 and clamps: a coins value of 35 shows 10, 20, 30, then 35
			// on the fourth frame, which sets statusA.
			coinsAnimValue += 10;
			if (coinsAnimValue > levelConfig.coins) {
				coinsAnimValue = levelConfig.coins;
				statusA = true;
			} else {
				statusA = false;
			}
			counter = coinsAnimValue;
		}
		x = camera.centerX - camera.viewWidth / 10.0F;
		x += columnSpacing * camera.pixelScale;
		Canvas2D.drawText(22, "" + counter, x, y, justify, false);

		y = camera.centerY + camera.viewHeight * 2.0F / rowSpacing;
		y += bounceOffset;
		x = camera.centerX - camera.viewWidth / 3.0F;
		x -= 20 * camera.pixelScale;
		Canvas2D.drawSprite(25, 4, x, y, justify, camera.pixelScale);

		type = 6;
		if (GameProgress.level != 0) {
			type = 9;
		}
		drawRowIcon(type, 2);
		justify = 6;
		counter = levelConfig.bonus;
		if (show) {
			bonusAnimValue += 10;
			if (bonusAnimValue > levelConfig.bonus) {
				bonusAnimValue = levelConfig.bonus;
				statusB = true;
			} else {
				statusB = false;
			}
			counter = bonusAnimValue;
		}
		x = camera.centerX - camera.viewWidth / 10.0F;
		x += columnSpacing * camera.pixelScale;
		Canvas2D.drawText(22, "" + counter, x, y, justify, false);

		y = camera.centerY + camera.viewHeight * 1.0F / rowSpacing;
		y += bounceOffset;
		x = camera.centerX - camera.viewWidth / 3.0F;
		x -= 20 * camera.pixelScale;
		Canvas2D.drawSprite(25, 3, x, y, justify, camera.pixelScale);

		// The meter row keeps icon frame 5 whatever the level.
		type = 5;
		drawRowIcon(type, 1);
		justify = 6;
		// this row always shows the animated value
		if (show) {
			// statusC has no else branch; it starts false each frame and only turns true on
			// clamping. If the budget runs out first, meterAnimValue keeps its last animated value
			// in later states.
			meterAnimValue += 10;
			if (meterAnimValue > levelConfig.meter) {
				meterAnimValue = levelConfig.meter;
				statusC = true;
			}
		}
		x = camera.centerX - camera.viewWidth / 10.0F;
		x += columnSpacing * camera.pixelScale;
		Canvas2D.drawText(22, "b" + meterAnimValue, x, y, justify, false);

		y = camera.centerY + camera.viewHeight * 0.0F / rowSpacing;
		y += bounceOffset;
		x = camera.centerX - camera.viewWidth / 3.0F;
		x -= 40 * camera.pixelScale;
		Canvas2D.drawSprite(25, 2, x, y, justify, camera.pixelScale);

		type = 3;
		drawRowIcon(type, 0);
		justify = 6;
		// The ratio is shown as a truncated whole percent: 0.456 gives 45.
		counter = (int) (levelConfig.ratio * 100.0F);
		if (show) {
			scoreAnimValue += 10;
			if (scoreAnimValue > (int) (levelConfig.ratio * 100.0F)) {
				scoreAnimValue = (int) (levelConfig.ratio * 100.0F);
				statusD = true;
			} else {
				statusD = false;
			}
			counter = scoreAnimValue;
		}
		x = camera.centerX - camera.viewWidth / 10.0F;
		x += columnSpacing * camera.pixelScale;
		Canvas2D.drawText(22, "" + counter + "a", x, y, justify, false);

		if (show) {
			// Each counting frame either finishes or takes one from countFramesLeft (50 in reset()), so
			// state 0 lasts at most about 51 frames, however large the targets are. Once show is
			// false the coin, bonus and ratio rows print their final config values, not the
			// animated ones.
			if (statusA && statusB && statusC && statusD || countFramesLeft <= 0) {
				state = 1;
			} else {
				countFramesLeft--;
				manager.sound.play(tickSound, false, 1);
			}
		}
	}

	private void drawTitleIcons(boolean show) {
		// The three sprites share centerX; the second and third are both 20 pixel-scale units
		// below the band at centerY - viewHeight * 2 / rowSpacing, so the level-dependent frame is
		// drawn over the second.
		float ox = camera.centerX;
		float oy = camera.centerY - camera.viewHeight * 2.0F / rowSpacing;
		oy -= 10 * camera.pixelScale;
		oy += 60 * camera.pixelScale;
		Canvas2D.drawSprite(33, 7, ox, oy, 3, camera.pixelScale);
		
		ox = camera.centerX;
		oy = camera.centerY - camera.viewHeight * 2.0F / rowSpacing;
		oy -= 10 * camera.pixelScale;
		oy += 30 * camera.pixelScale;
		Canvas2D.drawSprite(33, 3, ox, oy, 3, camera.pixelScale);
		
		int justify = 3;
		// DEPENDING ON THE STAGE
		int color = 11;
		if (GameProgress.level != 0) {
			color = 12;
		}
		ox = camera.centerX;
		oy = camera.centerY - camera.viewHeight * 2.0F / rowSpacing;
		oy -= 10 * camera.pixelScale;
		oy += 30 * camera.pixelScale;
		Canvas2D.drawSprite(25, color, ox, oy, justify, camera.pixelScale);
	}

	private void drawScoreLabel(boolean show) {
		LevelConfig bLevelConfig = manager.levelConfig;
		float ox = camera.centerX;
		float oy = camera.centerY - camera.viewHeight * 2.0F / rowSpacing;
		oy += -10 * camera.pixelScale;
		Canvas2D.drawSprite(33, 1, ox, oy, 3, camera.pixelScale);
		
		// Clamping writes into the shared config, so a negative score is 0 from here on for every
		// reader of manager.levelConfig.
		if (bLevelConfig.score < 0) {
			bLevelConfig.score = 0;
		}
		ox = camera.centerX;
		oy = camera.centerY - camera.viewHeight * 2.0F / rowSpacing;
		oy += -53 * camera.pixelScale;
		Canvas2D.drawText(16, "" + bLevelConfig.score, ox, oy, 3, false);
		
		// Moves straight to phase A, so state 1 lasts a single frame.
		if (show) {
			state = 2;
		}
	}
	
	/*
	 * Phase 1
	 */
	private void drawPhaseA(boolean show) {
		LevelConfig bLevelConfig = manager.levelConfig;
		if (show) {
			// timerA drops once per state-2 frame, so with its starting value of 10 the phase
			// advances on the tenth frame.
			timerA--;
			if (bLevelConfig.stars > 0) {
				// This local shadows the field: drawBonusPrize writes it back, keeping state 2
				// until the timer ends, then 5 for one star or 3 for more.
				int state = 2;
				if (bLevelConfig.stars == 1) {
					if (timerA <= 0) {
						state = 5;
					}
				} else {
					if (timerA <= 0) {
						state = 3;
					}
				}
				drawBonusPrize(show, 0, state);
			} else {
				// Outside the inner block state is the field again: with no stars there is no
				// prize, and the screen jumps to state 5 at once.
				state = 5;
			}
		} else {
			// Once past phase A the prize stays drawn; with show false the 5 passed along is not
			// applied.
			if (bLevelConfig.stars > 0) {
				drawBonusPrize(show, 0, 5);
			}
		}
	}

	/*
	 * Phase 2
	 */
	private void drawPhaseB(boolean show) {
		LevelConfig bLevelConfig = manager.levelConfig;
		if (show) {
			timerB--;
			// Two stars ends the sequence at state 5 once timerB runs out; three or more moves to
			// phase C (state 4).
			if (bLevelConfig.stars >= 2) {
				int state = 3;
				if (bLevelConfig.stars == 2) {
					if (timerB <= 0) {
						state = 5;
					}
				} else {
					if (timerB <= 0) {
						state = 4;
					}
				}
				drawBonusPrize(show, 1, state);
			} else {
				// Fewer than two stars skips straight to the final state.
				state = 5;
			}
		} else {
			if (bLevelConfig.stars >= 2) {
				drawBonusPrize(show, 1, 5);
			}
		}
	}

	/*
	 * Phase 3
	 */
	private void drawPhaseC(boolean show) {
		LevelConfig bLevelConfig = manager.levelConfig;
		// Phase C has no timer: with three or more stars the prize call sets state 5 on its first
		// frame.
		if (bLevelConfig.stars >= 3) {
			drawBonusPrize(show, 2, 5);
		}
	}

	public final void setActive(boolean active) {
		this.active = active;
	}

	public final void updateRects() {
		// Each rect takes the scaled size of the sheet-8 frame that update draws in it (16, 8 and
		// 22), so the touch area matches the sprite: play at the top-left, home centred on the top
		// edge, replay at the top-right. Call it after the camera view is known.
		SpriteSheet[] ss = manager.sprites.getSheets();

		float width = ss[8].frames[16].width;
		float height = ss[8].frames[16].height;
		width = width * camera.pixelScale;
		height = height * camera.pixelScale;
		playRect.set(camera.viewLeft, camera.viewTop,
				camera.viewLeft + width, camera.viewTop + height);
		
		width = ss[8].frames[8].width;
		height = ss[8].frames[8].height;
		width = width * camera.pixelScale;
		height = height * camera.pixelScale;
		homeRect.set(camera.centerX - width / 2, camera.viewTop,
				camera.centerX + width / 2, camera.viewTop + height);

		width = ss[8].frames[22].width;
		height = ss[8].frames[22].height;
		width = width * camera.pixelScale;
		height = height * camera.pixelScale;
		replayRect.set(camera.viewRight - width, camera.viewTop,
				camera.viewRight, camera.viewTop + height);
	}
	
	@Override
	public final void update(float dt, GameObject game) {
		if (active) {
			if (GameProgress.mode == 0) {
				// Scaled by pixelScale so the offset keeps the same share of the screen on any
				// density.
				bounceOffset = (int) (25 * camera.pixelScale);

				Canvas2D.setDepth(9000); //RESET THE CANVAS TO BEGIN RENDERING
				
				camera.resize(AppState.screenWidth, AppState.screenHeight); // CHECK TO SEE IF THE SCREEN HAS RESIZED
				Canvas2D.setClip(camera.viewLeft, camera.viewTop,
						camera.viewRight, camera.viewBottom);
				Canvas2D.drawSprite(0, 0, camera.centerX, camera.centerY, 3, camera.pixelScale);
				
				camera.resize(AppState.screenWidth, AppState.screenHeight); // CHECK TO SEE IF THE SCREEN HAS RESIZED
				Canvas2D.setClip(camera.viewLeft, camera.viewTop,
						camera.viewRight, camera.viewBottom);
				// Logo centre is 22% of the view height above the bottom, plus bounceOffset; frame
				// 2 for a cleared level, 3 otherwise.
				float logoCenterY = camera.viewBottom - camera.viewHeight * 2.2f / 10;
				logoCenterY += bounceOffset;
				if (GameProgress.isLevelCleared()) {
					Canvas2D.drawSprite(9, 2, camera.centerX, logoCenterY, 3, camera.pixelScale);
				} else {
					Canvas2D.drawSprite(9, 3, camera.centerX, logoCenterY, 3, camera.pixelScale);
				}
			
				// DRAW IMAGES AFTER BACKGROUND
				switch (state) {
				case 0:
					drawStatusRows(true);
					drawTitleIcons(true);
					break;
	
				case 1: // COUNTING DONE - SHOW SCORE LABEL
					drawStatusRows(false);
					drawTitleIcons(false);
					drawScoreLabel(true);
					break;
				
				case 2: // PHASE A
					drawStatusRows(false);
					drawTitleIcons(false);
					drawScoreLabel(false);
					drawBonusTimer();
					drawPhaseA(true);
					break;
	
				case 3: // PHASE B
					drawStatusRows(false);
					drawTitleIcons(false);
					drawScoreLabel(false);
					drawBonusTimer();
					drawPhaseA(false);
					drawPhaseB(true);
					break;
	
				case 4: // PHASE C
					drawStatusRows(false);
					drawTitleIcons(false);
					drawScoreLabel(false);
					drawBonusTimer();
					drawPhaseA(false);
					drawPhaseB(false);
					drawPhaseC(true);
					break;
				
				case 5: // ALL PHASES SHOWN
					drawStatusRows(false);
					drawTitleIcons(false);
					drawScoreLabel(false);
					drawBonusTimer();
					drawPhaseA(false);
					drawPhaseB(false);
					drawPhaseC(false);
					break;
				}
			} else if (GameProgress.mode == 1) {
				// Mode 1 has no bounce, no bonus timer and uses drawCounters in place of the
				// status rows and title icons.
				bounceOffset = 0;

				Canvas2D.setDepth(9000); //RESET THE CANVAS TO BEGIN RENDERING
				
				camera.resize(AppState.screenWidth, AppState.screenHeight); // CHECK TO SEE IF THE SCREEN HAS RESIZED
				Canvas2D.setClip(camera.viewLeft, camera.viewTop,
						camera.viewRight, camera.viewBottom);
				Canvas2D.drawSprite(0, 0, camera.centerX, camera.centerY, 3, camera.pixelScale);
				
				Canvas2D.setClip(camera.viewLeft, camera.viewTop,
						camera.viewRight, camera.viewBottom);
				// Logo sits 20% of the view height above the bottom.
				float logoCenterY = camera.viewBottom - camera.viewHeight * 2.0F / 10.0F;
				Canvas2D.drawSprite(9, 4, camera.centerX, logoCenterY, 3, camera.pixelScale);

				switch (state) {
				case 0:
					drawCounters(true);
					break;
				
				case 1: // COUNTING DONE - SHOW SCORE LABEL
					drawCounters(false);
					drawScoreLabel(true);
					break;
				
				case 2: // PHASE A
					drawCounters(false);
					drawScoreLabel(false);
					drawPhaseA(true);
					break;
	
				case 3: // PHASE B
					drawCounters(false);
					drawScoreLabel(false);
					drawPhaseA(false);
					drawPhaseB(true);
					break;
	
				case 4: // PHASE C
					drawCounters(false);
					drawScoreLabel(false);
					drawPhaseA(false);
					drawPhaseB(false);
					drawPhaseC(true);
					break;
				
				case 5: // ALL PHASES SHOWN
					drawCounters(false);
					drawScoreLabel(false);
					drawPhaseA(false);
					drawPhaseB(false);
					drawPhaseC(false);
					break;
				}
			}
			
			// PROCESS TOUCH EVENTS TO MOVE BETWEEN PAGES
			
			// PLAY BUTTON
			TouchState touchState = manager.input.getTouch();
			// The pressed frame (one past the normal frame) shows while a touch is held in the
			// rect; the open popup blocks both the highlight and the action.
			if (touchState.isPressedIn(playRect) && !manager.popup.isShowing()) {
				Canvas2D.drawSpriteInRect(8, 17, playRect);
			} else {
				Canvas2D.drawSpriteInRect(8, 16, playRect);
			}
			if (touchState.isReleasedIn(playRect) && !manager.popup.isShowing()) {
				// Six levels per episode: episode 2, level 3 gives index 15.
				int progressIndex = GameProgress.episode * 6 + GameProgress.level;
				full.renderer.openLevel(progressIndex);
				// The banner is hidden only when the level was not cleared.
				if (!GameProgress.isLevelCleared()) {
					manager.banner.setVisible(false);
				}
			}
			
			// HOME BUTTON
			if (touchState.isPressedIn(homeRect) && !manager.popup.isShowing()) {
				Canvas2D.drawSpriteInRect(8, 9, homeRect);
			} else {
				Canvas2D.drawSpriteInRect(8, 8, homeRect);
			}
			if (touchState.isReleasedIn(homeRect) && !manager.popup.isShowing()) {
				full.renderer.showPage(0);
				if (!GameProgress.isLevelCleared()) {
					manager.banner.setVisible(false);
				}
			}
				
			// REPLAY BUTTON
			if (GameProgress.isLevelCleared()) {
				// The replay button exists only for a cleared level.
				if (touchState.isPressedIn(replayRect) && !manager.popup.isShowing()) {
					Canvas2D.drawSpriteInRect(8, 23, replayRect);
				} else {
					Canvas2D.drawSpriteInRect(8, 22, replayRect);
				}
				if (GameProgress.mode == 0) {
					if (touchState.isReleasedIn(replayRect) && !manager.popup.isShowing()) {
						// LOAD THE NEXT LEVEL
						int progressIndex = GameProgress.episode * 6 + GameProgress.level;
						// Index 17 (episode 2, level 5) and a false
						// com.android.vending.billing.o.d both show page 2 without changing
						// progress.
						if (progressIndex == 17) {
							full.renderer.showPage(2);
						} else if (!com.android.vending.billing.o.d) {
							full.renderer.showPage(2);
						} else {
							// Advances and splits the index back: 11 becomes 12, episode 2 level
							// 0, which opens the next row; 13 becomes episode 2 level 1 and shows
							// page 2.
							progressIndex++;
							GameProgress.episode = progressIndex / 6;
							GameProgress.level = progressIndex % 6;
							if (progressIndex % 6 == 0) {
								// FIRST LEVEL OF THE NEXT ROW
								full.renderer.nextRow();
							} else {
								full.renderer.showPage(2);
							}
						}
					}				
				} else if (GameProgress.mode == 1) {
					// In mode 1 the button shows page 2 and leaves progress unchanged.
					if (touchState.isReleasedIn(replayRect) && !manager.popup.isShowing()) {
						full.renderer.showPage(2);
					}				
				}
			}
		}
	}
	
	public final void setTickSound(Effect sound) {
		tickSound = sound;
	}

	@Override
	public final void reset() {
		// Rewinds to counting and clears every animated value, so the next update starts the
		// count-up over; clearing the sound flags lets each prize sound play again.
		state = 0;
		phase = 0;
		coinsAnimValue = 0;
		bonusAnimValue = 0;
		meterAnimValue = 0;
		scoreAnimValue = 0;
		timerValue = 0;
		countA = 0;
		countB = 0;
		countC = 0;
		// countFramesLeft caps the count-up's frames, and the timers give each phase 10
		// frames before it advances.
		countFramesLeft = 50;
		maxCountFrames = 50;
		timerA = 10;
		timerB = 10;
		timerC = 10;
		flagged = false;
		pigSoundPlayed0 = false;
		pigSoundPlayed1 = false;
		pigSoundPlayed2 = false;
	}

	public final void setExitListener(Effect listener) {
		exitListener = listener;
	}

	/**
	 * Played once per prize index between resets.
	 */
	public final void setPrizeSound(Effect sound) {
		prizeSound = sound;
	}
	
	public final void setResultListener(Effect listener) {
		resultListener = listener;
	}
}
