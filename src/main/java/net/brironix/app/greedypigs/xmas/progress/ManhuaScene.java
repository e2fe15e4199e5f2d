/*
 * Shows a comic page before certain stages and waits for taps to dismiss it. loadTextures picks
 * one of five pages from level + episode * 6. update draws the background, reveals the page in
 * stages counted in frames, and adds a sprite overlay at the final stage. A tap during the reveal
 * jumps to the final stage, and a later tap calls endComic. setEnabled turns the scene on, and
 * reset restores the counters and the page position.
 */
package net.brironix.app.greedypigs.xmas.progress;

import android.graphics.RectF;

import net.brironix.app.greedypigs.xmas.R;
import net.brironix.app.greedypigs.xmas.full;
import net.brironix.app.greedypigs.xmas.core.AppState;
import net.brironix.app.greedypigs.xmas.core.GameObject;
import net.brironix.app.greedypigs.xmas.core.Vector2;
import net.brironix.app.greedypigs.xmas.draw.ComicQuad;
import net.brironix.app.greedypigs.xmas.graphics.Canvas2D;
import net.brironix.app.greedypigs.xmas.graphics.SpriteSheet;
import net.brironix.app.greedypigs.xmas.graphics.Texture;
import net.brironix.app.greedypigs.xmas.renderer.GameProgress;

public final class ManhuaScene extends GameObject
{
	private ComicQuad batchFull;
	private ComicQuad batchHalf;
	private ComicQuad batchTop;
	private ComicQuad batchMiddle;
	private ComicQuad batchBottom;
	private Texture texture1;
	private Texture texture2;
	private Texture texture3;
	private Texture texture4;
	private Texture texture5;
	private Vector2 position;
	private RectF bounds;
	
	private boolean enabled = false;
	private boolean drawn;
	/**
	 * Counts tap releases; any value above 0 forces the final stage.
	 */
	private int phase;
	private int elapsed;
	/**
	 * Stage one covers elapsed 0 to 30, stage two 31 to 60 and stage three 61 to 90; the final
	 * stage starts at 91.
	 */
	public static int frameLimit = 30;
	
	public ManhuaScene(boolean create1x)
	{
		// 배치렌더러
		batchFull = new ComicQuad();
		batchHalf = new ComicQuad();
		batchTop = new ComicQuad();
		batchMiddle = new ComicQuad();
		batchBottom = new ComicQuad();
		
		// 변수
		position = new Vector2();
		bounds = new RectF();
		
		// 초기화
		reset();
	}
		
	/**
	 * Queues the last stage of the page for comicKey; keys without a page fall back to texture1
	 * with the default layout.
	 */
	private void drawFrame(int comicKey)
	{
		RenderQueue drawer = manager.renderQueue;
		switch(comicKey)
		{
		case 0:
			batchTop.setTexture(texture1);
			batchTop.addQuad(0.0f, 0.0f, 256.0f, 0.0f, 0.0f, 512, 256.0f, 512, 256, 512, 256.0f, 512.0f, 2);
			batchTop.setRegion(140, 90, 260, 310);
			break;
		case 6:
			batchTop.setTexture(texture2);
			batchTop.addQuad(0.0f, 0.0f, 256.0f, 0.0f, 0.0f, 512, 256.0f, 512, 256, 512, 256.0f, 512.0f, 2);
			batchTop.setRegion(140, 90, 260, 310);
			break;
		case 12:
			batchTop.setTexture(texture3);
			batchTop.addQuad(0.0f, 0.0f, 256.0f, 0.0f, 0.0f, 512, 256.0f, 512, 256, 512, 256.0f, 512.0f, 2);
			batchTop.setRegion(140, 90, 260, 310);
			break;	
		case 18:
			batchTop.setTexture(texture4);
			batchTop.addQuad(0.0f, 0.0f, 244.0f, 0.0f, 0.0f, 371, 244.0f, 371, 256, 512, 244.0f, 371.0f, 2);
			batchTop.setRegion(150, 100, 230, 280);
			break;
		case 24:
			batchTop.setTexture(texture5);
			batchTop.addQuad(0.0f, 0.0f, 244.0f, 0.0f, 0.0f, 371, 244.0f, 371, 256, 512, 244.0f, 371.0f, 2);
			batchTop.setRegion(150, 100, 230, 280);
			break;
		default:
			batchTop.setTexture(texture1);
			batchTop.addQuad(0.0f, 0.0f, 244.0f, 0.0f, 0.0f, 371, 244.0f, 371, 256, 512, 244.0f, 371.0f, 2);
			batchTop.setRegion(160, 110, 240, 290);
			break;
		}
		drawer.add(batchTop, position, 9102, false);
	}
	
	/**
	 * Releases every texture held by the shared manager, not only the comic pages.
	 */
	public static void recycleTextures()
	{
		manager.textures.releaseAll();
	}
	
	/**
	 * Only the field for the current key is loaded; the others keep what they held, so this must
	 * run before update for the right page to show.
	 */
	public final void loadTextures()
	{
		// For example, episode 2 level 0 gives 12 and loads manhua3. Episode 1 level 2 gives 8,
		// which loads nothing.
		int comicKey = GameProgress.level + GameProgress.episode * 6;
		switch(comicKey)
		{
		case 0:
			texture1 = manager.textures.load(R.raw.manhua1);
			manager.textures.prepare(texture1);
			break;
		case 6:
			texture2 = manager.textures.load(R.raw.manhua2);
			manager.textures.prepare(texture2);
			break;
		case 12:
			texture3 = manager.textures.load(R.raw.manhua3);
			manager.textures.prepare(texture3);
			break;
		case 18:
			texture4 = manager.textures.load(R.raw.manhua4);
			manager.textures.prepare(texture4);
			break;
		case 24:
			texture5 = manager.textures.load(R.raw.manhua5);
			manager.textures.prepare(texture5);
			break;
		}
	}
	
	@Override
	public final void update(float seconds, GameObject parent)
	{
		if(!enabled) { return; }
		
		// 준비하기
		int comicKey = GameProgress.level + GameProgress.episode * 6;

		// The background goes at depth 9101 and the page at 9102, so the page draws on top.
		Canvas2D.setDepth(9101);
		
		// The layout is recomputed every frame from the full screen size, which drops any bar
		// height set by resizeKeepingBar.
		Camera.resize(AppState.screenWidth, AppState.screenHeight);
		
		if(AppState.screenWidth >= 480)
		{
			Canvas2D.draw(0, 0, Camera.centerX, Camera.viewBottom, 17, Camera.pixelScale);
		}
		else
		{
			Canvas2D.drawStretched(0, 0, Camera.viewLeft, Camera.viewRight, Camera.viewTop, Camera.viewBottom);
		}
		
		// While a popup shows, nothing of the page is drawn and taps are ignored, but elapsed
		// keeps counting.
		if(!manager.popup.isShowing())
		{
			// The three stage batches differ in two vertex values, and their last argument steps
			// 0, 1, 2.
			if(elapsed <= frameLimit && phase == 0)
			{
				RenderQueue drawer = manager.renderQueue;
				switch(comicKey)
				{
				case 0:
					batchFull.setTexture(texture1);
					batchFull.addQuad(0.0f, 0.0f, 256.0f, 0.0f, 0.0f, 140, 256.0f, 90, 256, 512, 256.0f, 512.0f, 0);
					batchFull.setRegion(140, 90, 260, 310);
					break;
				case 6:
					batchFull.setTexture(texture2);
					batchFull.addQuad(0.0f, 0.0f, 256.0f, 0.0f, 0.0f, 140, 256.0f, 90, 256, 512, 256.0f, 512.0f, 0);
					batchFull.setRegion(140, 90, 260, 310);
					break;
				case 12:
					batchFull.setTexture(texture3);
					batchFull.addQuad(0.0f, 0.0f, 256.0f, 0.0f, 0.0f, 140, 256.0f, 90, 256, 512, 256.0f, 512.0f, 0);
					batchFull.setRegion(140, 90, 260, 310);
					break;
				case 18:
					batchFull.setTexture(texture4);
					batchFull.addQuad(0.0f, 0.0f, 244.0f, 0.0f, 0.0f, 150, 244.0f, 100, 256, 512, 244.0f, 371.0f, 0);
					batchFull.setRegion(150, 100, 230, 280);
					break;
				case 24:
					batchFull.setTexture(texture5);
					batchFull.addQuad(0.0f, 0.0f, 244.0f, 0.0f, 0.0f, 150, 244.0f, 100, 256, 512, 244.0f, 371.0f, 0);
					batchFull.setRegion(150, 100, 230, 280);
					break;
				default:
					batchFull.setTexture(texture1);
					batchFull.addQuad(0.0f, 0.0f, 256.0f, 0.0f, 0.0f, 140, 256.0f, 90, 256, 512, 256.0f, 512.0f, 0);
					batchFull.setRegion(140, 90, 260, 310);
					break;
				}
				drawer.add(batchFull, position, 9102, false);				
			}
			else if(elapsed <= frameLimit * 2 && phase == 0)
			{
				RenderQueue drawer = manager.renderQueue;
				switch(comicKey)
				{
				case 0:
					batchHalf.setTexture(texture1);
					batchHalf.addQuad(0.0f, 0.0f, 256.0f, 0.0f, 0.0f, 260, 256.0f, 310, 256, 512, 256.0f, 512.0f, 1);
					batchHalf.setRegion(140, 90, 260, 310);
					break;
				case 6:
					batchHalf.setTexture(texture2);
					batchHalf.addQuad(0.0f, 0.0f, 256.0f, 0.0f, 0.0f, 260, 256.0f, 310, 256, 512, 256.0f, 512.0f, 1);
					batchHalf.setRegion(140, 90, 260, 310);
					break;
				case 12:
					batchHalf.setTexture(texture3);
					batchHalf.addQuad(0.0f, 0.0f, 256.0f, 0.0f, 0.0f, 260, 256.0f, 310, 256, 512, 256.0f, 512.0f, 1);
					batchHalf.setRegion(140, 90, 260, 310);
					break;
				case 18:
					batchHalf.setTexture(texture4);
					batchHalf.addQuad(0.0f, 0.0f, 244.0f, 0.0f, 0.0f, 230, 244.0f, 280, 256, 512, 244.0f, 371.0f, 1);
					batchHalf.setRegion(150, 100, 230, 280);
					break;
				case 24:
					batchHalf.setTexture(texture5);
					batchHalf.addQuad(0.0f, 0.0f, 244.0f, 0.0f, 0.0f, 230, 244.0f, 280, 256, 512, 244.0f, 371.0f, 1);
					batchHalf.setRegion(150, 100, 230, 280);
					break;
				default:
					batchHalf.setTexture(texture1);
					batchHalf.addQuad(0.0f, 0.0f, 256.0f, 0.0f, 0.0f, 260, 256.0f, 310, 256, 512, 256.0f, 512.0f, 1);
					batchHalf.setRegion(140, 90, 260, 310);
					break;
				}
				drawer.add(batchHalf, position, 9102, false);

			}
			else if(elapsed <= frameLimit * 3 && phase == 0)
			{
				drawFrame(comicKey);
			}
			else
			{
				// Final stage: the page plus sheet 29, placed from its corner data.
				drawFrame(comicKey);
				
				Canvas2D.setDepth(9102);
				
				SpriteSheet[] sheets = manager.sprites.getSheets();
				float destR = sheets[29].corners[1].x * Camera.pixelScale;
				float destB = sheets[29].corners[1].y * Camera.pixelScale;
				float destW = sheets[29].corners[0].x * Camera.pixelScale;
				float destH = sheets[29].corners[0].y * Camera.pixelScale;
				
				float left = destR - destW;
				// The overlay's right edge is corners[1].x, its width corners[0].x and its height
				// corners[0].y, all times pixelScale. Its top is centered on centerY using
				// corners[1].y and raised 25 * pixelScale, 75 pixels at scale 3.
				float top = (Camera.centerY - (destB / 2)) - (25 * Camera.pixelScale);
				float right = destR;
				float bottom = destH + (Camera.centerY - (destB / 2)) - (25 * Camera.pixelScale);
				
				bounds.set(left, top, right, bottom);
				Canvas2D.drawSpriteInRect(29, 0, bounds);
				drawn = true;
			}
		}
				
		// The first release during the reveal only sets phase to 1; a release after that, or once
		// the overlay is drawn, calls endComic.
		if(manager.input.getTouch().isReleased() && !manager.popup.isShowing())
		{
			if(phase > 0 || drawn)
			{
				full.renderer.endComic();
			}
			phase += 1;
		}
		elapsed += 1;
	}

	public final void setEnabled(boolean enable)
	{
		enabled = enable;
		if(enable)
		{
			manager.input.reset();
			Camera.stopPanning();
		}
	}
	
	@Override
	public final void reset()
	{
		// Reads Camera's static layout at call time, so Camera.resize should have run first; the
		// page sits 90 * pixelScale above center.
		position.set(Camera.centerX, Camera.centerY - (90 * Camera.pixelScale));
		drawn = false;
		phase = 0;
		elapsed = 0;
	}
}
