/*
 * Draws one menu screen per frame and handles its touches and BACK key, choosing what to show from
 * the integer `state`. Each frame, update fills the view and then branches on that state. State -1
 * waits before unlocking progress, state 0 is the main menu with a slide-in intro and a quit
 * panel, state 1 is a swipeable chain of three pages, state 2 is a page with two mode tabs and
 * several overlay panels, and state 3 has only a back button. enterState lays out the button
 * rectangles and rebuilds the node chains for the target state before storing it, so the
 * rectangles update reads always come from the last enterState call. reset allocates the chains
 * and rectangles that enterState later fills. After the switch, update keeps game music going
 * whenever music is on and nothing is paused, suspended or interrupted.
 */
package net.brironix.app.greedypigs.xmas.progress;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.RectF;
import android.net.Uri;

import net.brironix.app.geometry.track.NodeChain;
import net.brironix.app.greedypigs.xmas.LevelTables;
import net.brironix.app.greedypigs.xmas.full;
import net.brironix.app.greedypigs.xmas.core.AppState;
import net.brironix.app.greedypigs.xmas.core.GameObject;
import net.brironix.app.greedypigs.xmas.graphics.Canvas2D;
import net.brironix.app.greedypigs.xmas.graphics.SpriteSheet;
import net.brironix.app.greedypigs.xmas.draw.DrawPaint;
import net.brironix.app.greedypigs.xmas.input.KeyState;
import net.brironix.app.greedypigs.xmas.input.TouchState;
import net.brironix.app.greedypigs.xmas.renderer.GameProgress;
import net.brironix.app.greedypigs.xmas.renderer.StageLoader;

public final class LevelScreen extends GameObject {
	/**
	 * Static, so it is shared by every instance. State -1 sets it once its wait ends, and
	 * enterState(-1) clears it again.
	 */
	public static boolean introDone;
	public static int counter = 0;
	/**
	 * Chain used by state 1. enterState(1) rebuilds it with three ShakeAction nodes, but only when
	 * coming from state 0.
	 */
	public NodeChain leftChain;
	/**
	 * Chain swiped in state 2 while GameProgress.mode is 0.
	 */
	public NodeChain rightChain;
	/**
	 * Chain swiped in state 2 while GameProgress.mode is 1. It has a wider snap tolerance (100)
	 * than rightChain (50).
	 */
	public NodeChain survivalChain;
	/**
	 * Difficulty panel in state 2. While set, it blocks chain swipes, the tabs and the bottom
	 * buttons.
	 */
	boolean menuOpen;
	/**
	 * Ten rectangles whose meaning depends on the state. Indices 0 to 3 are laid out differently
	 * for states 0, 1, 2 and 3, while indices 4 to 7 are set only by enterState(2). They stay
	 * empty RectF objects until enterState first lays them out.
	 */
	private RectF[] buttons;
	private RectF menuButtonTop;
	private RectF menuButtonBottom;
	/**
	 * Shared by the quit panel in state 0 and the new-game confirmation in state 2. Each of those
	 * enterState cases places it anew.
	 */
	private RectF leftButton;
	private RectF rightButton;
	private RectF newGameButton;
	private RectF continueButton;
	private boolean newGameConfirmOpen;
	/**
	 * Info panel in state 2. It stays set while the difficulty menu it opens is showing, so
	 * closing that menu with BACK shows this panel again.
	 */
	boolean infoOpen;
	private boolean quitPanelOpen;
	/**
	 * While true, state 0 only plays the slide-in animation and ignores all touches and the BACK
	 * key.
	 */
	private boolean intro;
	/**
	 * Progress within the current intro step. In steps 0 and 1 it is a pixel offset that grows by
	 * 8 each frame. In steps 2 and 3 it is a scale factor that moves by 0.1 each frame.
	 */
	private float introTime;
	private int introStep;
	private boolean enabled;
	boolean popupOpen;
	private boolean challengeOpen;
	/**
	 * Counts the frames in state -1 during which progress is still locked.
	 */
	private int waitFrames = 0;
	/**
	 * Starts at 0 without a layout. enterState writes it last, so its cases can still read the
	 * previous state.
	 */
	private int state = 0;

	/**
	 * Builds the chains and rectangles through reset and starts enabled.
	 */
	public LevelScreen(boolean flag) {
		reset();
		enabled = true;
	}

	public final void setEnabled(boolean flag) {
		enabled = flag;
	}

	/**
	 * Runs once per frame. It returns without drawing while disabled.
	 */
	@Override
	public final void update(float elapsedSeconds, GameObject allButCamera) {
		if (!enabled) {
			return;
		}
		Canvas2D.fill(Camera.viewLeft, Camera.viewTop, Camera.viewRight, Camera.viewBottom, 7000);
		Canvas2D.setDepth(9001);
		switch(state) {
			// Draws the title and sheet 73 and waits for progress to unlock.
			case -1:
				drawTitle();
				Canvas2D.draw(73, 1, Camera.centerX, Camera.viewTop, 33, Camera.pixelScale);
				// waitFrames only grows while progress is locked, so the branch fires on the 41st
				// locked frame. It then starts the sprite sheets, marks progress unlocked and sets
				// introDone. If progress is already unlocked on entry, waitFrames stays 0 and this
				// branch never fires.
				if (!introDone) {
					if (!full.renderer.getProgress().unlocked) {
						waitFrames++;
					}
					if (waitFrames > 40) {
						manager.sprites.playSheets(manager.timer);
						full.renderer.getProgress().unlocked = true;
						introDone = true;
						manager.sprites.playSheet(46, manager.timer);
						manager.sprites.playSheet(43, manager.timer);
						manager.sprites.playSheet(44, manager.timer);
						manager.sprites.playSheet(45, manager.timer);
					}
					break;
				}
				// Once the intro is done, progress found locked again drops GameProgress into mode
				// 0.
				if (!full.renderer.getProgress().unlocked) {
					GameProgress.setMode(0);
				}
				break;
			case 0: {
				// Touch and sound are fetched once here and shared by the intro, the quit panel
				// and the normal menu below.
				TouchState touch = manager.input.getTouch();
				Catapult catapult = manager.sound;

				// Draw the GreedyPigs logo title at top of screen
				drawTitle();

				// Slide the title and the buttons in before the menu can be used
				if (intro) {
					// Step 0 raises the title by 8 per frame up to 44 × pixelScale, then clamps it
					// there. With pixelScale 1 it draws at offsets 0, 8, 16, 24, 32 and 40, and on
					// the 7th frame reaches 48, which clamps to 44 and moves on to step 1.
					if (introStep == 0) {
						if (introTime >= (44.0f * Camera.pixelScale)) {
							introTime = (44.0f * Camera.pixelScale);
							Canvas2D.draw(73, 1, Camera.centerX, Camera.viewTop - (introTime), 33, Camera.pixelScale);
							introStep = 1;
							introTime = 0.0f;
						} else {
							Canvas2D.draw(73, 1, Camera.centerX, Camera.viewTop - (introTime), 33, Camera.pixelScale);
							introTime += (8.0f * 1.0f);
						}
					} else if (introStep == 1) {
						if (introTime >= (buttons[0].bottom)) {
							introTime = buttons[0].bottom;
							Canvas2D.draw(1, 0, Camera.centerX, Camera.viewTop + (introTime), 17, Camera.pixelScale);
							introStep = 2;
							introTime = 0.0f;
						} else {
							Canvas2D.draw(1, 0, Camera.centerX, Camera.viewTop + (introTime), 17, Camera.pixelScale);
							introTime += (8.0f * 1.0f);
						}
					} else if (introStep == 2) {
						Canvas2D.drawIn(1, 0, buttons[0]);

						// Float steps of 0.1 may reach 1.2 only after the twelfth or thirteenth
						// increment. The value is then clamped to exactly 1.2.
						if (introTime >= (1.2f)) {
							introTime = 1.2f;
							introStep = 3;
							Canvas2D.draw(8, 14, buttons[1].centerX(), buttons[1].centerY(), 3, Camera.pixelScale * introTime);
							if (catapult.isMusicOn()) {
								Canvas2D.draw(8, 0, buttons[2].centerX(), buttons[2].centerY(), 3, Camera.pixelScale * introTime);
							} else {
								Canvas2D.draw(8, 6, buttons[2].centerX(), buttons[2].centerY(), 3, Camera.pixelScale * introTime);
							}
							Canvas2D.draw(8, 20, buttons[3].centerX(), buttons[3].centerY(), 3, Camera.pixelScale * introTime);
						} else {
							Canvas2D.draw(8, 14, buttons[1].centerX(), buttons[1].centerY(), 3, Camera.pixelScale * introTime);
							if (catapult.isMusicOn()) {
								Canvas2D.draw(8, 0, buttons[2].centerX(), buttons[2].centerY(), 3, Camera.pixelScale * introTime);
							} else {
								Canvas2D.draw(8, 6, buttons[2].centerX(), buttons[2].centerY(), 3, Camera.pixelScale * introTime);
							}
							Canvas2D.draw(8, 20, buttons[3].centerX(), buttons[3].centerY(), 3, Camera.pixelScale * introTime);
							introTime += (0.1f * 1.0f);
						}
					} else if (introStep == 3) {
						Canvas2D.drawIn(1, 0, buttons[0]);

						// Step 3 shrinks the buttons by 0.1 per frame until the scale is at or
						// below 1.0. It then pins the scale to 1.0 and ends the intro, which hands
						// control to the touch handling in the else branch.
						if (introTime <= (1.0f)) {
							introTime = 1.0f;
							Canvas2D.draw(8, 14, buttons[1].centerX(), buttons[1].centerY(), 3, Camera.pixelScale * introTime);
							if (catapult.isMusicOn()) {
								Canvas2D.draw(8, 0, buttons[2].centerX(), buttons[2].centerY(), 3, Camera.pixelScale * introTime);
							} else {
								Canvas2D.draw(8, 6, buttons[2].centerX(), buttons[2].centerY(), 3, Camera.pixelScale * introTime);
							}
							Canvas2D.draw(8, 20, buttons[3].centerX(), buttons[3].centerY(), 3, Camera.pixelScale * introTime);
							intro = false;
						} else {
							Canvas2D.draw(8, 14, buttons[1].centerX(), buttons[1].centerY(), 3, Camera.pixelScale * introTime);
							if (catapult.isMusicOn()) {
								Canvas2D.draw(8, 0, buttons[2].centerX(), buttons[2].centerY(), 3, Camera.pixelScale * introTime);
							} else {
								Canvas2D.draw(8, 6, buttons[2].centerX(), buttons[2].centerY(), 3, Camera.pixelScale * introTime);
							}
							Canvas2D.draw(8, 20, buttons[3].centerX(), buttons[3].centerY(), 3, Camera.pixelScale * introTime);
							introTime -= (0.1f * 1.0f);
						}
					}
				} else {
					// The menu is still drawn unpressed under a full-view shadow, so touches reach
					// only the two panel buttons.
					if (quitPanelOpen) {
						Canvas2D.drawIn(1, 0, buttons[0]);
						Canvas2D.drawIn(8, 14, buttons[1]);
						if (catapult.isMusicOn()) {
							Canvas2D.drawIn(8, 0, buttons[2]);
						} else {
							Canvas2D.drawIn(8, 6, buttons[2]);
						}
						Canvas2D.drawIn(8, 20, buttons[3]);

						Canvas2D.fill(Camera.viewLeft, Camera.viewTop, Camera.viewRight, Camera.viewBottom, DrawPaint.shadow);
						Canvas2D.draw(27, 0, Camera.centerX, Camera.centerY, 3, Camera.pixelScale);

						if (touch.isPressedIn(leftButton)) {
							Canvas2D.drawIn(5, 1, leftButton);
						} else {
							Canvas2D.drawIn(5, 0, leftButton);
						}

						if (touch.isPressedIn(rightButton)) {
							Canvas2D.drawIn(5, 3, rightButton);
						} else {
							Canvas2D.drawIn(5, 2, rightButton);
						}

						// Releasing the left button finishes the activity, and releasing the right
						// button only closes the panel.
						if (touch.isReleasedIn(leftButton)) {
							// Quit GreedyPigs Activity
							full.instance.finish();
						} else if (touch.isReleasedIn(rightButton)) {
							quitPanelOpen = false;
						}
					} else {
						// Each button shows its idle frame, or the next frame (idle + 1) while a
						// finger is held on it.
						if (touch.isPressedIn(buttons[0])) {
							Canvas2D.drawIn(1, 1, buttons[0]);
						} else {
							Canvas2D.drawIn(1, 0, buttons[0]);
						}

						if (touch.isPressedIn(buttons[1])) {
							Canvas2D.drawIn(8, 15, buttons[1]);
						} else {
							Canvas2D.drawIn(8, 14, buttons[1]);
						}

						if (touch.isPressedIn(buttons[2])) {
							if (catapult.isMusicOn()) {
								Canvas2D.drawIn(8, 1, buttons[2]);
							} else {
								Canvas2D.drawIn(8, 7, buttons[2]);
							}
						} else {
							if (catapult.isMusicOn()) {
								Canvas2D.drawIn(8, 0, buttons[2]);
							} else {
								Canvas2D.drawIn(8, 6, buttons[2]);
							}
						}

						if (touch.isPressedIn(buttons[3])) {
							Canvas2D.drawIn(8, 21, buttons[3]);
						} else {
							Canvas2D.drawIn(8, 20, buttons[3]);
						}

						// Turning music on starts it only when the game is not paused, suspended
						// or interrupted. Turning it off stops it at once.
						if (touch.isReleasedIn(buttons[2])) {
							if (!catapult.isMusicOn()) {
								catapult.setMusicOn(true);
								if (!full.paused && !GameProgress.suspended && !GameProgress.interrupted) {
									Catapult.playGameMusic(true);
								}
							} else {
								catapult.setMusicOn(false);
								Catapult.stopMusic();
							}
						}

						// Opens a view intent for a fixed store search URI. Any exception, such as
						// no activity to handle the intent, is caught and printed so the menu
						// keeps running.
						if (touch.isReleasedIn(buttons[3])) {
							String url = "market://search?q=pub:\"Example Publisher\"";
							try {
								Uri uri = Uri.parse(url);
								Intent intent = new Intent(Intent.ACTION_VIEW, uri);
								full.instance.startActivity(intent);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}

						// These release checks are not chained with else. If more than one matched
						// in a frame, each enterState would run and the last one would set the
						// state.
						if (touch.isReleasedIn(buttons[0])) {
							enterState(1);
						}

						if (touch.isReleasedIn(buttons[1])) {
							enterState(3);
						}

						// BACK on the main menu opens the quit panel instead of leaving.
						if (manager.input.getKeys().isPressed(KeyState.BACK)) {
							quitPanelOpen = true;
						}
					}
				}
				break;
			}
			case 1:
				drawWorldSelect();
				break;
			case 2:
				drawLevelSelect();
				break;
			// A page with only a back button, laid out by enterState(3).
			case 3: {
				TouchState touch = manager.input.getTouch();
				KeyState keys = manager.input.getKeys();

				drawBackground();

				// Narrow screens resize the camera and stretch the image over the view, stopping
				// 65 units short of the bottom. Wider screens draw it bottom-anchored at
				// pixelScale.
				if (AppState.screenWidth >= 480) {
					Canvas2D.draw(1, 6, Camera.centerX, Camera.viewBottom - (85.0f * Camera.pixelScale), 17, Camera.pixelScale);
				} else {
					Camera.resize(AppState.screenWidth, AppState.screenHeight);
					Canvas2D.drawStretched(1, 6, Camera.viewLeft, Camera.viewRight, Camera.viewTop, Camera.viewBottom - 65.0f);
				}

				if (touch.isPressedIn(buttons[0])) {
					Canvas2D.drawIn(8, 5, buttons[0]);
				} else {
					Canvas2D.drawIn(8, 4, buttons[0]);
				}

				// Either the back button or the BACK key returns to the main menu.
				if (touch.isReleasedIn(buttons[0]) || keys.isPressed(KeyState.BACK)) {
					enterState(0);
				}
				break;
			}
			default:
				break;
		}
		// Runs every frame in every enabled state, not only when the music button is toggled.
		if (manager.sound.isMusicOn() && !full.paused && !GameProgress.suspended && !GameProgress.interrupted) {
			Catapult.playGameMusic(true);
			Catapult.applyMusic();
		}
	}

	/**
	 * The world-select page for state 1. It swipes leftChain, draws one indicator dot per node and
	 * handles back navigation.
	 */
	private void drawWorldSelect() {
		TouchState touch = manager.input.getTouch();
		KeyState keys = manager.input.getKeys();
		SpriteSheet[] sheets = manager.sprites.getSheets();
		Camera.resize(AppState.screenWidth, AppState.screenHeight);
		// The clip is set again after drawBackground, because on narrow screens drawBackground
		// resizes the camera itself.
		Canvas2D.setClip(Camera.viewLeft, Camera.viewTop, Camera.viewRight, Camera.viewBottom);
		drawBackground();
		Canvas2D.setClip(Camera.viewLeft, Camera.viewTop, Camera.viewRight, Camera.viewBottom);
		Canvas2D.draw(9, 1, Camera.centerX, Camera.viewHeight * 7.85f / 10.0f, 3, Camera.pixelScale);
		if (touch.isPressedIn(buttons[0])) {
			Canvas2D.drawIn(8, 5, buttons[0]);
		} else {
			Canvas2D.drawIn(8, 4, buttons[0]);
		}
		// While dragging, the chain moves by the finger's horizontal change since the last frame.
		// Once the finger lifts, selectNode on the current selection lets the chain settle.
		if (touch.isDragging()) {
			leftChain.shiftNodesX(touch.current.x - touch.last.x);
			leftChain.animating = true;
		} else if (!touch.isDown()) {
			leftChain.selectNode(leftChain.selectedIndex);
		}
		leftChain.update();
		leftChain.updateAll();

		// Page indicator dots below the chain
		int size = leftChain.nodes.size();
		float spacing = sheets[2].frames[4].width * Camera.pixelScale * 1.5f;
		// Centres the row of dots. With 3 nodes and a spacing of 30, startX is centerX − 30, so
		// the dots fall at centerX − 30, centerX and centerX + 30. The dot at focusIndex uses
		// frame 4 and the others use frame 5.
		float startX = Camera.centerX - (size - 1) * spacing / 2.0f;
		float offsetY = Camera.pixelScale * 25.0f;
		for (int index = 0; index < size; index++) {
			if (index == leftChain.focusIndex) {
				Canvas2D.draw(2, 4, index * spacing + startX, Camera.viewHeight / 6.0f - offsetY, 3, Camera.pixelScale);
			} else {
				Canvas2D.draw(2, 5, index * spacing + startX, Camera.viewHeight / 6.0f - offsetY, 3, Camera.pixelScale);
			}
		}
		// A plain release passes its tap point to layoutNodes, and back or BACK returns to state
		// 0. Both happen only while isFarFromSelected(10) is false, so a chain still in motion
		// ignores them.
		if (!touch.isReleasedIn(buttons[0]) && !keys.isPressed(KeyState.BACK)) {
			if (touch.isReleased() && !leftChain.isFarFromSelected(10)) {
				leftChain.layoutNodes(touch.tap.x, touch.tap.y);
			}
		} else if (!leftChain.isFarFromSelected(10)) {
			enterState(0);
		}
	}

	/**
	 * The level page for state 2. GameProgress.mode chooses rightChain (0) or survivalChain (1),
	 * and every input is ignored while any overlay or the manager's popup is showing.
	 */
	private void drawLevelSelect() {
		TouchState touch = manager.input.getTouch();
		KeyState keys = manager.input.getKeys();
		Camera.resize(AppState.screenWidth, AppState.screenHeight);
		Canvas2D.setClip(Camera.viewLeft, Camera.viewTop, Camera.viewRight, Camera.viewBottom);
		drawBackground();
		Canvas2D.setClip(Camera.viewLeft, Camera.viewTop, Camera.viewRight, Camera.viewBottom);
		Canvas2D.draw(9, 0, Camera.centerX, Camera.viewHeight * 7.85f / 10.0f, 3, Camera.pixelScale);
		if (GameProgress.mode == 0) {
			// Swiping needs more than one node. enterState(2) adds one SlotView to each chain.
			if (rightChain.nodes.size() > 1 && !manager.popup.isShowing() && !popupOpen && !infoOpen && !challengeOpen && !menuOpen) {
				if (touch.isDragging()) {
					rightChain.shiftNodesX(touch.current.x - touch.last.x);
					rightChain.animating = true;
				} else if (!touch.isDown()) {
					rightChain.selectNode(rightChain.selectedIndex);
				}
			}
			rightChain.update();
			rightChain.updateAll();
			// Arrows appear only once the chain has settled (focus equals selection). The left
			// arrow shows when not on the first node, and the right arrow when not on the last.
			if (rightChain.focusIndex == rightChain.selectedIndex) {
				if (rightChain.focusIndex > 0) {
					Canvas2D.draw(2, 8, Camera.viewWidth / 12.0f, rightChain.originY, 3, Camera.pixelScale);
				}
				if (rightChain.focusIndex < rightChain.nodes.size() - 1) {
					Canvas2D.draw(2, 7, Camera.viewWidth * 11.0f / 12.0f, rightChain.originY, 3, Camera.pixelScale);
				}
			}
		} else if (GameProgress.mode == 1) {
			if (survivalChain.nodes.size() > 1 && !manager.popup.isShowing() && !popupOpen && !infoOpen && !challengeOpen && !menuOpen) {
				if (touch.isDragging()) {
					survivalChain.shiftNodesX(touch.current.x - touch.last.x);
					survivalChain.animating = true;
				} else if (!touch.isDown()) {
					survivalChain.selectNode(survivalChain.selectedIndex);
				}
			}
			survivalChain.update();
			survivalChain.updateAll();
			if (survivalChain.focusIndex == survivalChain.selectedIndex) {
				if (survivalChain.focusIndex > 0) {
					Canvas2D.draw(2, 8, Camera.viewWidth / 12.0f, rightChain.originY, 3, Camera.pixelScale);
				}
				if (survivalChain.focusIndex < rightChain.nodes.size() - 1) {
					Canvas2D.draw(2, 7, Camera.viewWidth * 11.0f / 12.0f, rightChain.originY, 3, Camera.pixelScale);
				}
			}
		}

		// Mode tabs
		if (GameProgress.mode == 0) {
			Canvas2D.drawIn(1, 3, buttons[4]);
			Canvas2D.drawIn(1, 4, buttons[5]);
			if (touch.isReleasedIn(buttons[5]) && !popupOpen && !infoOpen && !challengeOpen && !menuOpen && !rightChain.isFarFromSelected(10) && !manager.popup.isShowing()) {
				GameProgress.mode = 1;
			}
		} else if (GameProgress.mode == 1) {
			Canvas2D.drawIn(1, 2, buttons[4]);
			Canvas2D.drawIn(1, 5, buttons[5]);
			if (touch.isReleasedIn(buttons[4]) && !popupOpen && !infoOpen && !challengeOpen && !menuOpen && !survivalChain.isFarFromSelected(10) && !manager.popup.isShowing()) {
				GameProgress.mode = 0;
			}
		}

		if (touch.isPressedIn(buttons[0]) && !manager.popup.isShowing() && !popupOpen && !infoOpen && !challengeOpen && !menuOpen) {
			Canvas2D.drawIn(8, 5, buttons[0]);
		} else {
			Canvas2D.drawIn(8, 4, buttons[0]);
		}

		// In each mode, buttons[1] starts the leaderboard and posts message 3 to full.handler,
		// buttons[3] opens the challenge panel, and any other release goes to layoutNodes. Back or
		// BACK returns to state 1 once the chain has settled.
		if (GameProgress.mode == 0 && !manager.popup.isShowing() && !popupOpen && !infoOpen && !challengeOpen && !menuOpen) {
			if (!touch.isReleasedIn(buttons[0]) && !keys.isPressed(KeyState.BACK)) {
				if (touch.isReleasedIn(buttons[1])) {
					if (!rightChain.isFarFromSelected(10)) {
						manager.leaderboard.visible = false;
						manager.leaderboard.started = true;
						manager.leaderboard.start();
						full.handler.sendEmptyMessage(3);
					}
				} else if (touch.isReleasedIn(buttons[3])) {
					challengeOpen = true;
				} else if (touch.isReleased()) {
					rightChain.layoutNodes(touch.tap.x, touch.tap.y);
				}
			} else if (!rightChain.isFarFromSelected(10)) {
				enterState(1);
			}
		} else if (GameProgress.mode == 1 && !manager.popup.isShowing() && !popupOpen && !infoOpen && !challengeOpen && !menuOpen) {
			if (!touch.isReleasedIn(buttons[0]) && !keys.isPressed(KeyState.BACK)) {
				if (touch.isReleasedIn(buttons[1])) {
					if (!survivalChain.isFarFromSelected(10)) {
						manager.leaderboard.visible = false;
						manager.leaderboard.started = true;
						manager.leaderboard.start();
						full.handler.sendEmptyMessage(3);
					}
				} else if (touch.isReleasedIn(buttons[3])) {
					challengeOpen = true;
				} else if (touch.isReleased()) {
					survivalChain.layoutNodes(touch.tap.x, touch.tap.y);
				}
			} else if (!survivalChain.isFarFromSelected(10)) {
				enterState(1);
			}
		}

		if (touch.isPressedIn(buttons[1]) && !manager.popup.isShowing() && !popupOpen && !infoOpen && !challengeOpen && !menuOpen) {
			Canvas2D.drawIn(8, 19, buttons[1]);
		} else {
			Canvas2D.drawIn(8, 18, buttons[1]);
		}
		if (touch.isPressedIn(buttons[3]) && !manager.popup.isShowing() && !popupOpen && !infoOpen && !challengeOpen && !menuOpen) {
			Canvas2D.drawIn(8, 26, buttons[3]);
		} else {
			Canvas2D.drawIn(8, 25, buttons[3]);
		}

		// The challenge panel takes priority, so the popup, menu and info panels are skipped while
		// it is open.
		if (challengeOpen) {
			// The shadow is filled in the camera's false layout to cover the whole view. The panel
			// is then drawn in the true layout, the same layout enterState(2) used to place
			// buttons[6] and [7].
			Camera.resizeKeepingBar(AppState.screenWidth, AppState.screenHeight, false);
			Canvas2D.setClip(Camera.viewLeft, Camera.viewTop, Camera.viewRight, Camera.viewBottom);
			Canvas2D.fill(Camera.viewLeft, Camera.viewTop, Camera.viewRight, Camera.viewBottom, DrawPaint.shadow);
			Camera.resizeKeepingBar(AppState.screenWidth, AppState.screenHeight, true);
			Canvas2D.setClip(Camera.viewLeft, Camera.viewTop, Camera.viewRight, Camera.viewBottom);
			Canvas2D.draw(3, 0, Camera.centerX, Camera.centerY, 3, Camera.pixelScale);
			if (!GameProgress.isPurchased()) {
				Canvas2D.draw(3, 1, Camera.centerX - 70.0f * Camera.pixelScale, Camera.centerY + 15.0f, 10, Camera.pixelScale);
			}
			if (touch.isPressedIn(buttons[7])) {
				Canvas2D.drawIn(6, 0, buttons[7]);
			} else {
				Canvas2D.drawIn(6, 1, buttons[7]);
			}
			// buttons[6] spans the whole panel, so any release on it opens the shop. buttons[7],
			// above the panel, closes it.
			if (touch.isReleasedIn(buttons[6])) {
				GameProgress.openShop();
			} else if (touch.isReleasedIn(buttons[7])) {
				challengeOpen = false;
			}
		} else {
			if (popupOpen) {
				// The camera is left in the true layout here, and the Camera.resize at the start
				// of the next call restores it.
				Camera.resizeKeepingBar(AppState.screenWidth, AppState.screenHeight, false);
				Canvas2D.setClip(Camera.viewLeft, Camera.viewTop, Camera.viewRight, Camera.viewBottom);
				Canvas2D.fill(Camera.viewLeft, Camera.viewTop, Camera.viewRight, Camera.viewBottom, DrawPaint.shadow);
				Camera.resizeKeepingBar(AppState.screenWidth, AppState.screenHeight, true);
				Canvas2D.setClip(Camera.viewLeft, Camera.viewTop, Camera.viewRight, Camera.viewBottom);
				Canvas2D.draw(35, 0, Camera.centerX, Camera.centerY, 3, Camera.pixelScale);
				float popupWidth = manager.sprites.getSheet(35).frames[0].width * Camera.pixelScale;
				float popupHeight = manager.sprites.getSheet(35).frames[0].height * Camera.pixelScale;
				Canvas2D.draw(2, 13, Camera.centerX - popupWidth / 6.0f, Camera.centerY - popupHeight / 4.0f, 3, Camera.pixelScale);
				// Sum of the stars over the six levels of the current stage
				int total = 0;
				for (int index = 0; index < 6; index++) {
					total += manager.levelProgress.getStars(GameProgress.mode, GameProgress.episode, index);
				}
				Canvas2D.drawText(20,
						new StringBuilder(String.valueOf(total)).append("a")
						.append(LevelTables.stepTable[GameProgress.episode][GameProgress.level])
						.toString(), Camera.centerX, Camera.centerY - popupHeight / 4.0f, 6, false);
				// A release anywhere inside the popup's rectangle closes it. The return skips the
				// menu and info panels for this frame.
				if (touch.isReleasedIn(Camera.centerX - popupWidth / 2.0f, Camera.centerX + popupWidth / 2.0f, Camera.centerY - popupHeight / 2.0f, Camera.centerY + popupHeight / 2.0f)) {
					popupOpen = false;
				}
				return;
			}
			if (menuOpen) {
				Camera.resizeKeepingBar(AppState.screenWidth, AppState.screenHeight, false);
				Canvas2D.setClip(Camera.viewLeft, Camera.viewTop, Camera.viewRight, Camera.viewBottom);
				Canvas2D.fill(Camera.viewLeft, Camera.viewTop, Camera.viewRight, Camera.viewBottom, DrawPaint.shadow);
				Camera.resizeKeepingBar(AppState.screenWidth, AppState.screenHeight, true);
				Canvas2D.setClip(Camera.viewLeft, Camera.viewTop, Camera.viewRight, Camera.viewBottom);
				Canvas2D.draw(40, 0, Camera.centerX, Camera.centerY, 3, Camera.pixelScale);
				if (touch.isPressedIn(menuButtonTop)) {
					Canvas2D.draw(40, 2, menuButtonTop.centerX(), menuButtonTop.centerY(), 3, Camera.pixelScale);
				} else {
					Canvas2D.draw(40, 1, menuButtonTop.centerX(), menuButtonTop.centerY(), 3, Camera.pixelScale);
				}
				if (touch.isPressedIn(menuButtonBottom)) {
					Canvas2D.draw(40, 4, menuButtonBottom.centerX(), menuButtonBottom.centerY(), 3, Camera.pixelScale);
				} else {
					Canvas2D.draw(40, 3, menuButtonBottom.centerX(), menuButtonBottom.centerY(), 3, Camera.pixelScale);
				}
				// The top button chooses difficulty 0 and the bottom one difficulty 1. Episode 0,
				// level 0 goes through startFirstLevel, and every other level through startLevel.
				if (touch.isReleasedIn(menuButtonTop)) {
					GameProgress.difficulty = 0;
					menuOpen = false;
					if (GameProgress.level == 0 && GameProgress.episode == 0) {
						GameProgress.startFirstLevel();
					} else {
						GameProgress.startLevel();
					}
				} else if (touch.isReleasedIn(menuButtonBottom)) {
					GameProgress.difficulty = 1;
					menuOpen = false;
					if (GameProgress.level == 0 && GameProgress.episode == 0) {
						GameProgress.startFirstLevel();
					} else {
						GameProgress.startLevel();
					}
				} else if (manager.input.getKeys().isPressed(KeyState.BACK)) {
					menuOpen = false;
				}
			} else if (infoOpen) {
				Camera.resizeKeepingBar(AppState.screenWidth, AppState.screenHeight, false);
				Canvas2D.setClip(Camera.viewLeft, Camera.viewTop, Camera.viewRight, Camera.viewBottom);
				Canvas2D.fill(Camera.viewLeft, Camera.viewTop, Camera.viewRight, Camera.viewBottom, DrawPaint.shadow);
				Camera.resizeKeepingBar(AppState.screenWidth, AppState.screenHeight, true);
				Canvas2D.setClip(Camera.viewLeft, Camera.viewTop, Camera.viewRight, Camera.viewBottom);
				// The confirmation sub-panel replaces the new-game and continue choices while
				// newGameConfirmOpen is set.
				if (newGameConfirmOpen) {
					Canvas2D.draw(36, 0, Camera.centerX, Camera.centerY, 3, Camera.pixelScale);
					if (touch.isPressedIn(leftButton)) {
						Canvas2D.draw(5, 1, leftButton.centerX(), leftButton.centerY(), 3, Camera.pixelScale);
					} else {
						Canvas2D.draw(5, 0, leftButton.centerX(), leftButton.centerY(), 3, Camera.pixelScale);
					}
					if (touch.isPressedIn(rightButton)) {
						Canvas2D.draw(5, 3, rightButton.centerX(), rightButton.centerY(), 3, Camera.pixelScale);
					} else {
						Canvas2D.draw(5, 2, rightButton.centerX(), rightButton.centerY(), 3, Camera.pixelScale);
					}
					// In mode 0, confirming opens the difficulty menu, which is checked before
					// infoOpen and so shows from the next frame. In mode 1, it clears the resume
					// flag and starts the level directly.
					if (touch.isReleasedIn(leftButton)) {
						if (GameProgress.mode == 0) {
							menuOpen = true;
						} else if (GameProgress.mode == 1) {
							manager.saves.setResume(false);
							GameProgress.startLevel();
						}
					} else if (touch.isReleasedIn(rightButton)) {
						newGameConfirmOpen = false;
					}
				} else {
					Canvas2D.draw(37, 0, Camera.centerX, Camera.centerY, 3, Camera.pixelScale);
					if (touch.isPressedIn(newGameButton)) {
						Canvas2D.draw(37, 2, newGameButton.centerX(), newGameButton.centerY(), 3, Camera.pixelScale);
					} else {
						Canvas2D.draw(37, 1, newGameButton.centerX(), newGameButton.centerY(), 3, Camera.pixelScale);
					}
					if (touch.isPressedIn(continueButton)) {
						Canvas2D.draw(37, 4, continueButton.centerX(), continueButton.centerY(), 3, Camera.pixelScale);
					} else {
						Canvas2D.draw(37, 3, continueButton.centerX(), continueButton.centerY(), 3, Camera.pixelScale);
					}
					if (touch.isReleasedIn(newGameButton)) {
						newGameConfirmOpen = true;
					} else if (touch.isReleasedIn(continueButton)) {
						// Continue from the saved stage and level
						SharedPreferences sharedPreferences = full.instance.getSharedPreferences("savemark", Context.MODE_PRIVATE);
						// Missing keys default to 0, so a fresh install continues from episode 0,
						// level 0.
						GameProgress.episode = sharedPreferences.getInt("stage", 0);
						GameProgress.level = sharedPreferences.getInt("level", 0);
						GameProgress.startLevel();
					}
				}
			}
		}
	}

	/**
	 * Switches to nextState after placing the rectangles for it. Every layout starts from the
	 * camera's false layout.
	 */
	public final void enterState(int nextState) {
		Camera.resizeKeepingBar(AppState.screenWidth, AppState.screenHeight, false);

		switch(nextState) {
			// Restarts sheet 73 and clears the wait so state -1 counts its 40 locked frames again.
			case -1:
				manager.sprites.playSheet(73, manager.timer);
				waitFrames = 0;
				introDone = false;
				break;
			case 0: {
				// Only coming from state -1 plays the slide-in intro. Any other source shows the
				// menu at once.
				if (state == -1) {
					intro = true;
					introStep = 0;
					introTime = 0.0f;
				} else {
					manager.sprites.playSheet(73, manager.timer);
				}

				SpriteSheet[] sheets = manager.sprites.getSheets();

				float bgWidthTablet = sheets[8].frames[14].width * Camera.pixelScale;
				float bgHeightTablet = sheets[8].frames[14].height * Camera.pixelScale;
				// buttons[1] sits in the top-left corner, sized from sheet 8 frame 14. buttons[2]
				// sits top-right, sized from frame 0.
				buttons[1].set(Camera.viewLeft, Camera.viewTop, bgWidthTablet + Camera.viewLeft, bgHeightTablet + Camera.viewTop);

				bgWidthTablet = sheets[8].frames[0].width * Camera.pixelScale;
				bgHeightTablet = sheets[8].frames[0].height * Camera.pixelScale;
				buttons[2].set(Camera.viewRight - bgWidthTablet, Camera.viewTop, Camera.viewRight, bgHeightTablet + Camera.viewTop);

				bgWidthTablet = Camera.pixelScale * sheets[1].frames[0].width;
				bgHeightTablet = Camera.pixelScale * sheets[1].frames[0].height;
				float playButtonY = buttons[1].centerY();
				// Wide screens put the play button at the top edge
				if (Camera.viewWidth / Camera.viewHeight >= 0.75f) {
					playButtonY = 0.0f;
				}
				buttons[0].set(Camera.centerX - bgWidthTablet / 2.0f, playButtonY, bgWidthTablet / 2.0f + Camera.centerX, bgHeightTablet + playButtonY);

				bgWidthTablet = sheets[8].frames[20].width * Camera.pixelScale;
				bgHeightTablet = sheets[8].frames[20].height * Camera.pixelScale;
				// buttons[3] is stacked directly below buttons[1] on the left edge.
				buttons[3].set(Camera.viewLeft, buttons[1].bottom, bgWidthTablet + Camera.viewLeft, bgHeightTablet + buttons[1].bottom);

				quitPanelOpen = false;

				float popupWidth = sheets[27].frames[0].width * Camera.pixelScale;
				float popupHeight = sheets[27].frames[0].height * Camera.pixelScale;
				float buttonWidth = sheets[5].frames[0].width * Camera.pixelScale;
				float buttonHeight = sheets[5].frames[0].height * Camera.pixelScale;
				// The quit panel's size is cut to 35% of its width and 45% of its height to find
				// the button corners. With a 400 × 200 panel, an 80 × 40 button and pixelScale 1,
				// leftButton spans centerX − 140 to centerX − 60 and centerY − 50 to centerY − 10,
				// and rightButton spans centerX + 60 to centerX + 140.
				popupWidth *= 0.35f;
				popupHeight *= 0.45f;

				leftButton.set(Camera.centerX - popupWidth, Camera.centerY - popupHeight + buttonHeight, Camera.centerX - popupWidth + buttonWidth, Camera.centerY - popupHeight + buttonHeight * 2.0f);

				rightButton.set(Camera.centerX + popupWidth - buttonWidth, Camera.centerY - popupHeight + buttonHeight, popupWidth + Camera.centerX, buttonHeight * 2.0f + (Camera.centerY - popupHeight));
				break;
			}
			case 1: {
				// The back button goes top-right. The chain is rebuilt only when coming from state
				// 0, so returning from state 2 keeps its nodes and scroll position.
				manager.timer.reset();

				SpriteSheet[] sheets = manager.sprites.getSheets();
				float bgWidth = sheets[8].frames[4].width * Camera.pixelScale;
				float bgHeight = sheets[8].frames[4].height * Camera.pixelScale;
				buttons[0].set(Camera.viewRight - bgWidth, Camera.viewTop, Camera.viewRight, bgHeight + Camera.viewTop);
				if (state == 0) {
					leftChain.nodes.clear();
					// A spacing of one view width places each node one full screen apart.
					leftChain.setSpacing(Camera.viewWidth, 0.0f);
					leftChain.resetSpeed(20.0f, 20.0f);
					leftChain.focusIndex = 0;
					leftChain.selectNode(0);
					leftChain.snapTolerance = 50.0f;
					bgWidth = Camera.pixelScale * manager.sprites.getSheets()[43].frames[0].width;
					bgHeight = Camera.pixelScale * manager.sprites.getSheets()[43].frames[0].height;
					// Lifts the chain 15 or 25 units, times pixelScale, above the middle. With
					// viewHeight 800, screen width 320 and pixelScale 2, the origin y is 400 − 50
					// = 350.
					float chainLift = AppState.screenWidth >= 480 ? 15 : 25;
					leftChain.addNode(new ShakeAction(LevelScreen.this, bgWidth, bgHeight));
					leftChain.addNode(new ShakeAction(LevelScreen.this, bgWidth, bgHeight));
					leftChain.addNode(new ShakeAction(LevelScreen.this, bgWidth, bgHeight));
					leftChain.setOrigin(Camera.centerX, Camera.viewHeight / 2.0f - chainLift * Camera.pixelScale);
				}
				break;
			}
			case 2: {
				// Entering the level page always closes every overlay and starts in mode 0.
				popupOpen = false;
				challengeOpen = false;
				infoOpen = false;
				menuOpen = false;
				newGameConfirmOpen = false;
				GameProgress.mode = 0;

				SpriteSheet[] sheets = manager.sprites.getSheets();
				float bgWidth = sheets[8].frames[4].width * Camera.pixelScale;
				float bgHeight = sheets[8].frames[4].height * Camera.pixelScale;
				buttons[0].set(Camera.viewRight - bgWidth, Camera.viewTop, Camera.viewRight, bgHeight + Camera.viewTop);

				bgWidth = sheets[8].frames[18].width * Camera.pixelScale;
				bgHeight = sheets[8].frames[18].height * Camera.pixelScale;
				buttons[1].set(Camera.viewLeft, Camera.viewTop, bgWidth + Camera.viewLeft, bgHeight + Camera.viewTop);

				bgWidth = sheets[8].frames[2].width * Camera.pixelScale;
				bgHeight = sheets[8].frames[2].height * Camera.pixelScale;
				// buttons[2] is centred on the first third of the view width.
				buttons[2].set(Camera.viewWidth / 3.0f - bgWidth / 2.0f, Camera.viewTop, bgWidth / 2.0f + Camera.viewWidth / 3.0f, bgHeight + Camera.viewTop);

				bgWidth = sheets[8].frames[25].width * Camera.pixelScale;
				bgHeight = sheets[8].frames[25].height * Camera.pixelScale;
				buttons[3].set(Camera.viewLeft, Camera.viewTop + (1.0f * bgHeight), bgWidth + Camera.viewLeft, bgHeight * 2.0f + Camera.viewTop);

				// buttons[6] and [7] are placed in the true layout, matching where drawLevelSelect
				// draws the challenge panel. The camera is switched back to the false layout
				// afterwards.
				float panelWidth = sheets[3].frames[0].width * Camera.pixelScale;
				float panelHeight = sheets[3].frames[0].height * Camera.pixelScale;
				Camera.resizeKeepingBar(AppState.screenWidth, AppState.screenHeight, true);
				buttons[6].set(Camera.centerX - panelWidth / 2.0f, Camera.centerY - panelHeight / 2.0f, panelWidth / 2.0f + Camera.centerX, Camera.centerY + panelHeight / 2.0f);

				bgWidth = sheets[6].frames[0].width * Camera.pixelScale;
				bgHeight = sheets[6].frames[0].height * Camera.pixelScale;
				buttons[7].set(Camera.centerX - bgWidth / 2.0f, Camera.centerY - panelHeight / 2.0f - bgHeight, bgWidth / 2.0f + Camera.centerX, Camera.centerY - panelHeight / 2.0f);
				Camera.resizeKeepingBar(AppState.screenWidth, AppState.screenHeight, false);

				bgWidth = sheets[1].frames[2].width * Camera.pixelScale;
				bgHeight = sheets[1].frames[2].height * Camera.pixelScale;
				buttons[4].set(Camera.centerX - bgWidth / 2.0f, Camera.viewTop + (1.0f * bgHeight), bgWidth / 2.0f + Camera.centerX, bgHeight * 2.0f + Camera.viewTop);

				bgWidth = sheets[1].frames[4].width * Camera.pixelScale;
				bgHeight = sheets[1].frames[4].height * Camera.pixelScale;
				buttons[5].set(Camera.centerX - bgWidth / 2.0f, Camera.viewTop, bgWidth / 2.0f + Camera.centerX, bgHeight + Camera.viewTop);
				if (AppState.screenHeight <= 480) {
					bgWidth = sheets[1].frames[4].width * Camera.pixelScale;
					bgHeight = sheets[1].frames[4].height * Camera.pixelScale;
					buttons[5].set(Camera.centerX - bgWidth / 2.0f, Camera.viewTop, bgWidth / 2.0f + Camera.centerX, bgHeight + Camera.viewTop);

					bgWidth = sheets[1].frames[2].width * Camera.pixelScale;
					bgHeight = sheets[1].frames[2].height * Camera.pixelScale;
					buttons[4].set(Camera.centerX - bgWidth / 2.0f, Camera.viewTop + (1.0f * bgHeight), bgWidth / 2.0f + Camera.centerX, bgHeight * 2.0f + Camera.viewTop);

					bgWidth = sheets[8].frames[25].width * Camera.pixelScale;
					bgHeight = sheets[8].frames[25].height * Camera.pixelScale;
					buttons[3].set(Camera.viewLeft, Camera.viewTop + (1.0f * bgHeight), bgWidth + Camera.viewLeft, bgHeight * 2.0f + Camera.viewTop);
				}

				bgWidth = sheets[37].frames[1].width * Camera.pixelScale;
				bgHeight = sheets[37].frames[1].height * Camera.pixelScale;
				// Both buttons are centred horizontally, new game 0.7 of a button height past the
				// centre and continue 0.7 before it. With a height of 100, they span centerY + 20
				// to centerY + 120 and centerY − 120 to centerY − 20, leaving a 40-unit gap.
				newGameButton.set(Camera.centerX - bgWidth / 2.0f, Camera.centerY + (0.7f * bgHeight) - bgHeight / 2.0f, Camera.centerX + bgWidth / 2.0f, Camera.centerY + (0.7f * bgHeight) + bgHeight / 2.0f);
				continueButton.set(Camera.centerX - bgWidth / 2.0f, Camera.centerY - (0.7f * bgHeight) - bgHeight / 2.0f, bgWidth / 2.0f + Camera.centerX, bgHeight / 2.0f + (Camera.centerY - 0.7f * bgHeight));

				float menuButtonWidth = sheets[40].frames[3].width * Camera.pixelScale;
				float menuButtonHeight = sheets[40].frames[3].height * Camera.pixelScale;
				// The difficulty buttons are placed in the true layout to match the menu panel.
				// With a height of 40 and pixelScale 1, the top button centres at centerY + 70 and
				// the bottom one at centerY + 18.
				Camera.resizeKeepingBar(AppState.screenWidth, AppState.screenHeight, true);
				menuButtonTop.set(Camera.centerX - menuButtonWidth / 2.0f, Camera.centerY - menuButtonHeight / 2.0f + 70.0f * Camera.pixelScale, Camera.centerX + menuButtonWidth / 2.0f, Camera.centerY + menuButtonHeight / 2.0f + 70.0f * Camera.pixelScale);
				menuButtonBottom.set(Camera.centerX - menuButtonWidth / 2.0f, Camera.centerY - menuButtonHeight * 2.0f - menuButtonHeight / 2.0f + 98.0f * Camera.pixelScale, menuButtonWidth / 2.0f + Camera.centerX, menuButtonHeight / 2.0f + (Camera.centerY - menuButtonHeight * 2.0f) + 98.0f * Camera.pixelScale);
				Camera.resizeKeepingBar(AppState.screenWidth, AppState.screenHeight, false);

				bgWidth = sheets[36].frames[0].width * Camera.pixelScale;
				bgHeight = sheets[36].frames[0].height * Camera.pixelScale;
				float buttonWidth = sheets[5].frames[0].width * Camera.pixelScale;
				float buttonHeight = sheets[5].frames[0].height * Camera.pixelScale;
				// The fixed 20 is not scaled by pixelScale. A 400-wide panel gives an offset of
				// 80, so leftButton ends at centerX − 80 and rightButton starts at centerX + 80.
				float innerOffset = bgWidth / 4.0f - 20.0f;
				leftButton.set(Camera.centerX - innerOffset - buttonWidth, Camera.centerY - bgHeight / 4.0f - buttonHeight, Camera.centerX - innerOffset, Camera.centerY - bgHeight / 4.0f);
				rightButton.set(Camera.centerX + innerOffset, Camera.centerY - bgHeight / 4.0f - buttonHeight, innerOffset + Camera.centerX + buttonWidth, Camera.centerY - bgHeight / 4.0f);

				bgWidth = sheets[2].frames[0].width * Camera.pixelScale;
				bgHeight = sheets[2].frames[0].height * Camera.pixelScale;

				// Each page of slots takes 4/5 of the view width and is 2/3 as tall as it is wide. A 480 px
				// wide view gives 384 by 256.
				float pageWidth = Camera.viewWidth * 4.0f / 5.0f;
				float pageHeight = pageWidth * 2.0f / 3.0f;
				StageLoader.loadStage(25);

				// Both chains are cleared and given a single SlotView page of the same size.
				// survivalChain uses a snap tolerance of 100, rightChain 50.
				rightChain.nodes.clear();
				rightChain.setSpacing(Camera.viewWidth, 0.0f);
				rightChain.resetSpeed(20.0f, 20.0f);
				rightChain.focusIndex = 0;
				rightChain.selectNode(0);
				rightChain.snapTolerance = 50.0f;
				rightChain.addNode(new SlotView(LevelScreen.this, pageWidth, pageHeight, bgWidth, bgHeight));
				rightChain.setOrigin(Camera.centerX, Camera.viewHeight * 11.0f / 20.0f);

				survivalChain.nodes.clear();
				survivalChain.setSpacing(Camera.viewWidth, 0.0f);
				survivalChain.resetSpeed(20.0f, 20.0f);
				survivalChain.focusIndex = 0;
				survivalChain.selectNode(0);
				survivalChain.snapTolerance = 100.0f;
				survivalChain.addNode(new SlotView(LevelScreen.this, pageWidth, pageHeight, bgWidth, bgHeight));
				survivalChain.setOrigin(Camera.centerX, Camera.viewHeight * 11.0f / 20.0f);
				break;
			}
			case 3: {
				SpriteSheet[] sheets = manager.sprites.getSheets();
				float bgWidth = sheets[8].frames[4].width * Camera.pixelScale;
				float bgHeight = sheets[8].frames[4].height * Camera.pixelScale;
				// Only the top-right back button is needed in state 3.
				buttons[0].set(Camera.viewRight - bgWidth, Camera.viewTop, Camera.viewRight, bgHeight + Camera.viewTop);
				break;
			}
			default:
				break;
		}
		state = nextState;
	}

	@Override
	public final void reset() {
		leftChain = new NodeChain();
		rightChain = new NodeChain();
		survivalChain = new NodeChain();
		buttons = new RectF[10];
		int i = 0;

		while (i < buttons.length) {
			buttons[i] = new RectF();
			++i;
		}
		leftButton = new RectF();
		rightButton = new RectF();
		newGameButton = new RectF();
		continueButton = new RectF();
		menuButtonTop = new RectF();
		menuButtonBottom = new RectF();
	}

	/**
	 * Screens at least 480 wide get the image bottom-anchored at pixelScale. Narrower ones resize
	 * the camera and stretch it over the whole view, and that resize stays in effect for the rest
	 * of the caller's frame.
	 */
	private static void drawBackground() {
		if (AppState.screenWidth >= 480) {
			Canvas2D.draw(0, 0, Camera.centerX, Camera.viewBottom, 17, Camera.pixelScale);
		} else {
			Camera.resize(AppState.screenWidth, AppState.screenHeight);
			Canvas2D.drawStretched(0, 0, Camera.viewLeft, Camera.viewRight, Camera.viewTop, Camera.viewBottom);
		}
	}

	/**
	 * Uses the same width split as drawBackground, so on narrow screens it also leaves the camera
	 * resized for later drawing.
	 */
	private static void drawTitle() {
		if (AppState.screenWidth >= 480) {
			Canvas2D.draw(73, 0, Camera.centerX, Camera.viewBottom + (0.0f * Camera.pixelScale), 17, Camera.pixelScale);
		} else {
			Camera.resize(AppState.screenWidth, AppState.screenHeight);
			Canvas2D.drawStretched(73, 0, Camera.viewLeft, Camera.viewRight, Camera.viewTop, Camera.viewBottom);
		}
	}
}
