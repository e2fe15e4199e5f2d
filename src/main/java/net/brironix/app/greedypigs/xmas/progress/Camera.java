/*
 * Holds the game's view and scroll state in static fields that other scenes read directly. resize
 * or resizeKeepingBar lays out a play area of at most 800 by 1280 pixels centered on the screen
 * and sets the zoom range, and reset places the camera. Each update then animates zoom, applies
 * shake, rescales the view around its center and moves the camera. Only one kind of movement
 * applies per frame: drag-edge scrolling first, then keeping the current tower on screen, then the
 * accumulated touch pan. Every path that moves the camera ends in clampCamera, so the view stays
 * inside the level map.
 */
package net.brironix.app.greedypigs.xmas.progress;

import net.brironix.app.greedypigs.xmas.balance.Balance;
import net.brironix.app.greedypigs.xmas.core.AppState;
import net.brironix.app.greedypigs.xmas.core.GameObject;
import net.brironix.app.greedypigs.xmas.core.LevelMap;
import net.brironix.app.greedypigs.xmas.core.Projection;
import net.brironix.app.greedypigs.xmas.core.Vector2;
import net.brironix.app.greedypigs.xmas.input.TouchHold;
import net.brironix.app.greedypigs.xmas.renderer.GameProgress;

public final class Camera extends GameObject
{
	
	// 기본정보
	public static float viewLeft;
	public static float viewRight;
	public static float viewTop;
	public static float viewBottom;
	public static float centerX;
	public static float centerY;
	public static float viewWidth;
	public static float viewHeight;
	public static int barHeight;
	
	// 카메라 변수
	public static float cameraX;
	public static float cameraY;
	public static float scaledWidth;
	public static float scaledHeight;
	/**
	 * Screen width divided by 320, so a 1080-wide screen gives 3.375; ManhuaScene scales sprites
	 * and offsets by it.
	 */
	public static float pixelScale;
	/**
	 * Multiplies the play area size to give scaledWidth and scaledHeight, so a larger value shows
	 * more of the map.
	 */
	public static float zoom;
	public static float minZoom;
	public static float maxZoom;
	public static boolean zoomInLocked = false;
	public static boolean zoomOutLocked = false;
	/**
	 * Pan requested since the last update; update applies it scaled by zoom and every early return
	 * clears it, so no pan carries into a later frame.
	 */
	public static Vector2 touchDelta = new Vector2();
	private float shakeTime;
	private float shakeAmplitude;
	private float shakeOffset;
	private static int shakeFrequency = 40;
	
	/**
	 * While false, update only clears touchDelta, so zoom animation, shake and panning all stay
	 * frozen.
	 */
	private boolean touchEnabled;
	
	// 생성자
	public Camera(boolean force2x)
	{
		super();
		
		// 초기화
		reset();
	    touchEnabled = false;		
	}

	// 카메라 업데이트 후 이동 관성 없애기
	public static void stopPanning()
	{
		// Clamps at once, so the camera is back inside the map even before the next update.
		touchDelta.set(0.0f, 0.0f);
		clampCamera();
	}
	
	// 화면 크기 조절
	public static void resize(int width, int height)
	{
		if(AppState.screenWidth >= 480)
		{
			barHeight = 72;
		}
		else
		{
			barHeight = 48;
		}
		
		pixelScale = width / 320.0f;
		
		if(width > 800)
		{
			// For 1080 by 1920 this gives left 140, right 940, top 320 and bottom 1600, an 800 by
			// 1280 view; the int division truncates an odd excess.
			viewLeft = (width - 800) / 2;
			viewRight = (width + 800) / 2;
		}
		else
		{
			viewLeft = 0.0f;
			viewRight = width;
		}
		
		if(height > 1280)
		{
			viewTop = (height - 1280) / 2;
			viewBottom = (height + 1280) / 2;
		}
		else
		{
			viewTop = 0.0f;
			viewBottom = height;
		}
	
		centerX = (viewLeft + viewRight) * 0.5f;
		centerY = (viewTop + viewBottom) * 0.5f;
		viewWidth = viewRight - viewLeft;
		viewHeight = viewBottom - viewTop;
		
		// maxZoom is how far the view can grow before reaching 800 by 1280, capped at 2; 480 by
		// 800 gives min(1.667, 1.6) = 1.6, and a full 800 by 1280 view gives 1, so no zooming out
		// is possible.
		float zoomH = 800 / viewWidth;
		float zoomV = 1280 / viewHeight;
		
		minZoom = 1.0f;
		maxZoom = Math.min(Math.min(zoomH, zoomV), 2);
	}

	/**
	 * Same layout as resize, except that a shown bar first takes its height off the usable height;
	 * a 480 by 800 screen then lays out a 480 by 728 view.
	 */
	public static void resizeKeepingBar(int width, int height, boolean showBar)
	{
		// 결제 플래그가 설정되면 바 없음
		if(com.android.vending.billing.o.d) { showBar = false; }
		
		if(AppState.screenWidth >= 480)
		{
			barHeight = 72;
		}
		else
		{
			barHeight = 48;
		}
		
		if(showBar)
		{
			height -= barHeight;
		}
		
		pixelScale = width / 320.0f;
		
		if(width > 800)
		{
			viewLeft = (width - 800) / 2;
			viewRight = (width + 800) / 2;
		}
		else
		{
			viewLeft = 0.0f;
			viewRight = width;
		}
		
		if(height > 1280)
		{
			viewTop = (height - 1280) / 2;
			viewBottom = (height + 1280) / 2;
		}
		else
		{
			viewTop = 0.0f;
			viewBottom = height;
		}
	
		centerX = (viewLeft + viewRight) * 0.5f;
		centerY = (viewTop + viewBottom) * 0.5f;
		viewWidth = viewRight - viewLeft;
		viewHeight = viewBottom - viewTop;
		
		float zoomH = 800 / viewWidth;
		float zoomV = 1280 / viewHeight;
		
		minZoom = 1.0f;
		maxZoom = Math.min(Math.min(zoomH, zoomV), 2);
	}
	
	// 카메라에서 보이는 지 확인
	public static boolean isVisible(Vector2 position)
	{
		// The view bounds are multiplied by zoom and widened by 64 on each side, so objects partly
		// off screen still count as visible.
		if(position.x + 64.0f < viewLeft * zoom) { return false; }
		if(position.x - 64.0f > viewRight  * zoom) { return false; }
		if(position.y + 64.0f < viewTop * zoom) { return false; }
		if(position.y - 64.0f > viewBottom * zoom) { return false; }
		return true;
	}
	
	public static boolean isVisibleWithMargin(Vector2 position, int range)
	{
		if(position.x + 128.0f < viewLeft * zoom) { return false; }
		if(position.x - 128.0f > viewRight  * zoom) { return false; }
		if(position.y + 128.0f < viewTop * zoom) { return false; }
		if(position.y - 128.0f > viewBottom * zoom) { return false; }
		return true;
	}
	
	// 확대단축
	public static void lockZoomIn()
	{
		// Only one zoom animation runs at a time. The request is refused while the tutorial shows
		// or the game is paused.
		if(zoomInLocked) { return; }
		if(zoomOutLocked) { return; }
		if(manager.tutorial.isShowing()) { return; }
		if(GameProgress.isPaused()) { return; }
		zoomInLocked = true;
	}
	
	/**
	 * Uses the same guards as lockZoomIn; the flag makes update raise zoom by 0.1 per frame until
	 * it reaches maxZoom.
	 */
	public static void lockZoomOut()
	{
		if(zoomInLocked) { return; }
		if(zoomOutLocked) { return; }
		if(manager.tutorial.isShowing()) { return; }
		if(GameProgress.isPaused()) { return; }
		zoomOutLocked = true;
	}
	
	// 최대 또는 최소 확대인지 확인
	public static boolean isAtMinZoom()
	{
		// An exact float comparison works because update snaps zoom to the bound when an animation
		// ends.
		return zoom == minZoom;
	}
	
	public static boolean isAtMaxZoom()
	{
		return zoom == maxZoom;
	}
	
	// 카메라 좌표
	public static float getCameraX() { return cameraX; }
	public static float getCameraY() { return cameraY; }

	/**
	 * The map size is the layout tile count times TILE_SIZE. If the map is smaller than the scaled
	 * view, the maximum is negative, and because it is tested second it wins over 0.
	 */
	private static void clampCamera()
	{
		float layoutHeight = manager.layout.getHeight() * LevelMap.TILE_SIZE;
		float maxX = manager.layout.getWidth() * LevelMap.TILE_SIZE - scaledWidth;
		float maxY = layoutHeight - scaledHeight;
		
		if(cameraX < 0.0f) { cameraX = 0.0f; }
		if(cameraX > maxX) { cameraX = maxX; }
		if(cameraY < 0.0f) { cameraY = 0.0f; }
		if(cameraY > maxY) { cameraY = maxY; }
	}
	
	public final void shake(float time, float amplitude)
	{
		shakeTime = 0.8f;
		shakeAmplitude = 15;
	}
	
	/**
	 * Runs once per frame. While the tutorial shows, only its step 2 lets the camera move.
	 */
	@Override
	public final void update(float seconds, GameObject parent)
	{
		if(!touchEnabled) { touchDelta.set(0.0f, 0.0f); return; }
		if(manager.tutorial.isShowing() && !manager.tutorial.isStepShowing(2)) { touchDelta.set(0.0f, 0.0f); return; }
		
		// 확대 단축
		if(zoomInLocked)
		{
			// At 0.1 per frame, going from 1.0 to a maxZoom of 1.6 takes six frames. Reaching the
			// bound snaps zoom to it and clears the flag, so another animation may start.
			zoom -= 0.1f;
			if(zoom <= minZoom)
			{
				zoomInLocked = false;
				zoom = minZoom;
			}
		}
		if(zoomOutLocked)
		{
			zoom += 0.1f;
			if(zoom >= maxZoom)
			{
				zoomOutLocked = false;
				zoom = maxZoom;
			}
		}
		
		// 흔들기 처리
		cameraY -= shakeOffset;
		shakeOffset = 0;
		// cameraY has just had last frame's shake removed, so the panning and clamping below act
		// on the steady position. With 0.8 seconds left and amplitude 15, the new offset is
		// sin(32) * 15, about 8.3.
		if(shakeTime > 0)
		{
			shakeTime -= seconds;
			shakeOffset = (float)(Math.sin(shakeTime * shakeFrequency) * shakeAmplitude);
		}
		
		// 크기 및 위치 업데이트
		float cameraCenterX = cameraX + (scaledWidth / 2);
		float cameraCenterY = cameraY + (scaledHeight / 2);
		
		// The center was taken with the old scaled size, so zooming grows the view about its
		// center: cameraX 0 with width 800 going to zoom 1.1 gives width 880 and cameraX -40,
		// which the clamp pulls back to 0.
		scaledWidth = (viewRight - viewLeft) * zoom;
		scaledHeight = (viewBottom - viewTop) * zoom;
		
		cameraX = cameraCenterX - (scaledWidth / 2);
		cameraY = cameraCenterY - (scaledHeight / 2);
		
		GameScene scene = manager.hud;

		// HUD modes 3 and 5 and a running zoom animation block all panning.
		if(scene.getMode() == 3 || scene.getMode() == 5 || zoomInLocked || zoomOutLocked)
		{
			touchDelta.set(0.0f, 0.0f);
			clampCamera();
			cameraY += shakeOffset;
			return;
		}
		
		// 위치 업데이트
		TouchHold touch = manager.dragState;
		
		if(touch.getHoldState() >= 0)
		{
			touchDelta.set(0.0f, 0.0f);
			
			float pigX = manager.input.getTouch().position.x;
			float pigTop = manager.input.getTouch().position.y + 128.0f / zoom;
			float pigBottom = manager.input.getTouch().position.y;
			
			if(touch.getHoldState() == 0)
			{
				// Edge scrolling is armed, by moving to state 1, only once the dragged span is at
				// least 75 pixels inside every edge. A drag that starts near an edge therefore
				// does not scroll at once; after that, each near edge pushes the camera 20 per
				// frame.
				if(zoom * pigX >= 75.0f && zoom * pigX <= scaledWidth - 75.0f)
				{
					if(zoom * pigBottom >= 75.0f && zoom * pigTop <= scaledHeight - 75.0f)
					{
						touch.setHoldState(1);
					}
				}
			}
			
			if(touch.getHoldState() == 1)
			{
				if(zoom * pigX < 75.0f) { cameraX -= 20; }
				if(zoom * pigX > scaledWidth - 75.0f) { cameraX += 20; }
				if(zoom * pigBottom < 75.0f) { cameraY -= 20; }
				if(zoom * pigTop > scaledHeight - 75.0f) { cameraY += 20; }
			}
		}
		else if (currentTower != null)
		{
			// Keeps the tower at least 150 pixels from every edge by shifting the camera by the
			// overshoot; at zoom 1, a tower at screen x 100 moves cameraX by -50.
			touchDelta.set(0.0f, 0.0f);
			
			Projection projection = manager.projection;
			float towerX = projection.toScreenX(currentTower.getPosition().x);
			float towerY = projection.toScreenY(currentTower.getPosition().y);
			float distance = 150.0f;
			
			if(zoom * towerX < distance)
			{
				cameraX += zoom * towerX - distance;
			}
			if(zoom * towerX > scaledWidth - distance)
			{
				cameraX += zoom * towerX - scaledWidth + distance;
			}
			if(zoom * towerY < distance)
			{
				cameraY += zoom * towerY - distance;
			}
			if(zoom * towerY > scaledHeight - distance)
			{
				cameraY += zoom * towerY - scaledHeight + distance;
			}
		}
		else
		{
			cameraX += touchDelta.x * zoom;
			cameraY += touchDelta.y * zoom;
			touchDelta.set(0.0f, 0.0f);
		}

		// Shake is added back after clamping, so it may briefly push the view past the vertical
		// map edge.
		clampCamera();
		cameraY += shakeOffset;
	}	

	public final void setTouchEnabled(boolean enable)
	{
		touchEnabled = enable;
	}
	
	/**
	 * For episode 1 level 0 the view is centered on the start point, and for episode 3 level 2 on
	 * the end point. Both use the current view bounds, so resize must have run first.
	 */
	@Override
	public final void reset()
	{
		// 변수 초기화
		zoom = 1.0f;
		cameraX = 0.0f;
		cameraY = 0.0f;
		scaledWidth = (viewRight - viewLeft) * zoom;
		scaledHeight = (viewBottom - viewTop) * zoom;
		shakeTime = 0;
		shakeAmplitude = 0;
		shakeOffset = 0;
		
		// 특정 스테이지는 지정 위치로 맞추기
		if(GameProgress.episode == 1 && GameProgress.level == 0)
		{
			float destX = Balance.startX;
			float destY = Balance.startY;
			
			scaledWidth = (viewRight - viewLeft) * zoom;
			scaledHeight = (viewBottom - viewTop) * zoom;
			
			cameraX = destX - (scaledWidth / 2);
			cameraY = destY - (scaledHeight / 2) + shakeOffset;
		}
		else if(GameProgress.episode == 3 && GameProgress.level == 2)
		{
			float destX = Balance.endX;
			float destY = Balance.endY;
			
			scaledWidth = (viewRight - viewLeft) * zoom;
			scaledHeight = (viewBottom - viewTop) * zoom;
			
			cameraX = destX - (scaledWidth / 2);
			cameraY = destY - (scaledHeight / 2) + shakeOffset;
		}
	}
}
