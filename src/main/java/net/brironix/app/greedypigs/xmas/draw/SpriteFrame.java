/*
 * Reads one placed piece of an animation frame from a stream and draws it as a textured quad. read
 * picks the frame by index, decodes the flip flags and precomputes the box edges from the stored
 * offset and the frame size. draw turns that box into corner positions at the given point and
 * scale on each call.
 */
package net.brironix.app.greedypigs.xmas.draw;

import android.os.Build;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.opengles.GL10;

import net.brironix.app.greedypigs.xmas.anim.AnimFrame;
import net.brironix.app.greedypigs.xmas.anim.Frame;
import net.brironix.app.greedypigs.xmas.graphics.GlHelper;

public final class SpriteFrame {
	
	private boolean flipX;
	private boolean flipY;
	private int width;
	private int height;
	
	private float x, y;
	private int offsetX;
	private int offsetY;
	private int right;
	private int bottom;
	
	private ByteBuffer vertexBuffer;
	private Frame frame;
	
	public SpriteFrame() {
		if ("3".equals(Build.VERSION.SDK)) {
			vertexBuffer = ByteBuffer.allocate(4 * 8);
		} else {
			vertexBuffer = ByteBuffer.allocateDirect(4 * 8);
		}
		
		vertexBuffer.order(ByteOrder.nativeOrder());
	}
	
	public void draw(float x, float y, boolean flipHorizontal, boolean flipVertical, float scale, float angle) {
		final GL10 gl = GlHelper.getGl();
		
		if (this.x != x || this.y != y) {
			this.x = x;
			this.y = y;
		}
		
			// Corners are rebuilt on every call; the flip arguments negate the precomputed edges,
			// mirroring the box about x, y.
			vertexBuffer.position(0);			
			vertexBuffer.putFloat((flipHorizontal ? -offsetX : offsetX) * scale + x);
			vertexBuffer.putFloat((flipVertical ? -offsetY : offsetY) * scale +  y);			
			vertexBuffer.putFloat((flipHorizontal ? -offsetX : offsetX) * scale + x);
			vertexBuffer.putFloat((flipVertical ? -bottom : bottom) * scale +  y);			
			vertexBuffer.putFloat((flipHorizontal ? -right : right) * scale + x);
			vertexBuffer.putFloat((flipVertical ? -offsetY : offsetY) * scale +  y);			
			vertexBuffer.putFloat((flipHorizontal ? -right : right) * scale + x);
			vertexBuffer.putFloat((flipVertical ? -bottom : bottom) * scale +  y);	
			
			vertexBuffer.position(0);
		
		
		// No texture is bound and no client array is enabled here, so the caller's current GL
		// state decides what is sampled.
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, frame.uvBuffer);

		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}
	
	public void read(DataInputStream inStream, AnimFrame frames) {
		int transFlag = 0;
		int frameNumber = 0;
		
		try {
			// Each byte is masked to 0..255; a flag outside 0..3 leaves the previous flip values
			// unchanged.
			frameNumber = inStream.readByte() & 255;
			transFlag = inStream.readByte() & 255;
			
			if (transFlag == 0) {
				flipY = flipX = false;
			} else if (transFlag == 3) {
				flipX = flipY = true;
			} else if (transFlag == 2) {
				flipX = true;
				flipY = false;
			} else if (transFlag == 1) {
				flipX = false;
				flipY = true;
			}

			frame = frames.getFrame(frameNumber);
			width = frame.width;
			height = frame.height;
			
			offsetX = inStream.readShort();
			
			// the stored Y offset points the other way
			
			offsetY = -inStream.readShort();
			// Example: a stored Y of 5 and offset X of 10 with a 20 x 8 frame give offsetY -5,
			// right 30 and bottom -13; with flipX, right becomes -10.
			right = offsetX + width;
			bottom = offsetY - height;
			
			// a flipped frame extends from its offset in the opposite direction
			
			if (flipX) {
				right = offsetX - width;
			}
			
			if (flipY) {
				bottom = offsetY + height;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
