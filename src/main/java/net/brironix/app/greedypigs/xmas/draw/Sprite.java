/*
 * Draws one sprite-sheet frame as a textured quad with OpenGL ES client arrays. Setters for frame,
 * anchor and scale only mark the quad dirty. When dirty, draw rebuilds the corner positions from
 * those settings and the draw point, then binds the sheet texture and draws a four-vertex triangle
 * strip. Texture coordinates come from the frame unless setUvs supplied custom ones.
 */
package net.brironix.app.greedypigs.xmas.draw;

import android.os.Build;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.opengles.GL10;

import net.brironix.app.greedypigs.xmas.anim.Frame;
import net.brironix.app.greedypigs.xmas.graphics.SpriteSheet;
import net.brironix.app.greedypigs.xmas.graphics.GlHelper;
import net.brironix.app.greedypigs.xmas.core.GameObject;

public final class Sprite extends Renderable {
	
	private boolean flipX;
	private boolean flipY;
	
	private float scaleX;
	private float scaleY;
	
	private float offsetY;
	private float offsetX;
	
	/**
	 * While false, draw reuses the stored corners, so the x and y given to draw only take effect
	 * on a draw that finds it set.
	 */
	private boolean dirty;
	
	private boolean useCustomUvs;
	
	private SpriteSheet sheet;
	private Frame frame;
	
	private ByteBuffer vertexBuffer;
	private ByteBuffer uvBuffer;
	
	private float rotation;
	private float pivotX;
	private float pivotY;
	
	public Sprite() {
	    // Each buffer is 32 bytes, four corners of two floats; API level 3 gets heap buffers,
	    // others direct ones, all in native order as GL reads the raw bytes.
	    if ("3".equals(Build.VERSION.SDK))
		{
	    	vertexBuffer = ByteBuffer.allocate(4 * 8);
	    	uvBuffer = ByteBuffer.allocate(4 * 8);
		}
	    else
		{
	    	vertexBuffer = ByteBuffer.allocateDirect(4 * 8);
	    	uvBuffer = ByteBuffer.allocateDirect(4 * 8);
		}
	      
	    vertexBuffer.order(ByteOrder.nativeOrder());
	    uvBuffer.order(ByteOrder.nativeOrder());
	}

	
	/**
	 * Keeps the sheet, frame and buffers. Setting dirty forces the vertices to be rebuilt at the
	 * next draw.
	 */
	public void reset() {
		offsetX = offsetY = 0;
		flipX = flipY = false;
		scaleX = scaleY = 1;
		rotation = pivotX = pivotY = 0;
		dirty = true;
		useCustomUvs = false;
	}
	
	@Override
	public void draw(float x, float y) {
		// Nothing is drawn until the texture loads, and dirty stays set so the first draw after
		// loading builds the corners.
		if (sheet.texture.loaded) {
			final GL10 gl = GlHelper.getGl();
			
			if (dirty) {
				dirty = false;
			
				// Corners are relative to the anchor with y upward: a 32 x 16 frame anchored at
				// (16, 8), scale 1, drawn at (100, 50) spans x 84..116 and y 42..58.
				float left = -offsetX;
				float top = offsetY;
				float right = frame.width - offsetX;
				float negHeight = -frame.height;
				float bottom = offsetY + negHeight;
				
				vertexBuffer.position(0);			
				// Order is top-left, bottom-left, top-right, bottom-right for the strip; flips
				// negate the relative coordinate before scaling, mirroring the quad about the draw
				// point.
				vertexBuffer.putFloat((flipX ? -left : left) * scaleX + x);
				vertexBuffer.putFloat((flipY ? -top : top) * scaleY + y);			
				vertexBuffer.putFloat((flipX ? -left : left) * scaleX + x);
				vertexBuffer.putFloat((flipY ? -bottom : bottom) * scaleY + y);			
				vertexBuffer.putFloat((flipX ? -right : right) * scaleX + x);
				vertexBuffer.putFloat((flipY ? -top : top) * scaleY + y);			
				vertexBuffer.putFloat((flipX ? -right : right) * scaleX + x);
				vertexBuffer.putFloat((flipY ? -bottom : bottom) * scaleY + y);
				
				vertexBuffer.position(0);
			}
			if (rotation != 0) {
				gl.glPushMatrix();
				// Loading identity discards any transform already on the current matrix for this
				// quad; the pop restores it afterwards.
				gl.glLoadIdentity(); 
			    gl.glTranslatef(pivotX, pivotY, 0);
			    gl.glRotatef(rotation, 0, 0, 1);
			    gl.glTranslatef(-pivotX, -pivotY, 0);
			}

			GlHelper.enableTexture();
			GlHelper.bindTexture(GL10.GL_TEXTURE_2D, sheet.texture.id);
			
			GlHelper.enableTexCoordArray();
			GlHelper.enableVertexArray();
			
			gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
			if (useCustomUvs) {
				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, uvBuffer);
			} else {
				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, frame.uvBuffer);
			}
			
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

			if (rotation != 0) {
				gl.glPopMatrix();
			}
		}
	}
	
	public void setRotation(float angle, float originX, float originY) {
		rotation = angle;
		pivotX = originX;
		pivotY = originY;
	}
	
	public void setUvs(float u1, float u2, float v1, float v2) {
		// Pixel coordinates become fractions of the frame's texture size, e.g. 32 on a 64-wide
		// texture gives 0.5; a frame must be set first.
		final float l = u1 / frame.textureWidth;
		final float m = v1 / frame.textureHeight;
		final float n = u2 / frame.textureWidth;
		final float o = v2 / frame.textureHeight;
		
		uvBuffer.position(0);
		uvBuffer.putFloat((float) l);
		uvBuffer.putFloat((float) m);
		uvBuffer.putFloat((float) l);
		uvBuffer.putFloat((float) o);
		uvBuffer.putFloat((float) n);
		uvBuffer.putFloat((float) m);
		uvBuffer.putFloat((float) n);
		uvBuffer.putFloat((float) o);
		uvBuffer.position(0);
		
		useCustomUvs = true;
	}
	
	public void setAnchor(int anchor) {
		// Centring uses integer halves, so a 33-wide frame centres at 16; if both horizontal bits
		// are set, centring wins.
		offsetX = offsetY = 0;

		// 1: centred horizontally, 8: anchored at the right edge
		if ((anchor & 1) != 0) {
			offsetX = frame.width / 2;
		} else if ((anchor & 8) != 0) {
			offsetX = frame.width;
		}
		
		// 2: centred vertically, 0x20: anchored at the bottom edge
		if ((anchor & 2) != 0) {
			offsetY = frame.height / 2;
		} else if ((anchor & 0x20) != 0) {
			offsetY = frame.height;
		}
		
		dirty = true;
	}
	
	public void loadSheetFrame(int sheetId, int frameId) {
		sheet = GameObject.manager.sprites.get(sheetId);
		frame = sheet.frames[frameId];
		dirty = true;
	}
	
	public void setFrameIndex(SpriteSheet sheet, int frameId) {
		this.sheet = sheet;
		this.frame = sheet.frames[frameId];
		dirty = true;
	}
	
	public void setFrame(SpriteSheet sheet, Frame frame) {
		this.sheet = sheet;
		this.frame = frame;
		dirty = true;
	}
	
	public void setScale(float x, float y) {
		scaleX = x;
		scaleY = y;
		dirty = true;
	}
	
	public void setBounds(float x1, float x2, float y1, float y2) {
		// Writes absolute corners, ignoring offset and scale, with y2 as the unflipped top edge;
		// each flip swaps its pair.
		vertexBuffer.position(0);			
		vertexBuffer.putFloat((float) (flipX ? x2 : x1));
		vertexBuffer.putFloat((float) (flipY ? y1 : y2));			
		vertexBuffer.putFloat((float) (flipX ? x2 : x1));
		vertexBuffer.putFloat((float) (flipY ? y2 : y1));			
		vertexBuffer.putFloat((float) (flipX ? x1 : x2));
		vertexBuffer.putFloat((float) (flipY ? y1 : y2));			
		vertexBuffer.putFloat((float) (flipX ? x1 : x2));
		vertexBuffer.putFloat((float) (flipY ? y2 : y1));
		vertexBuffer.position(0);
		
		// Clearing dirty keeps draw from overwriting these corners until a setter or reset marks
		// it again.
		dirty = false;
	}
}
