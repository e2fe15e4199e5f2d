/*
 * Draws one textured quad whose box is given as extents around a draw point, with an optional
 * rotation about that point. setRegion stores the extents and writes fixed texture coordinates,
 * and the positions are rebuilt whenever the draw point changes. Here uvBuffer holds the screen
 * positions and vertexBuffer the texture coordinates, and draw passes each to the matching GL
 * pointer.
 */
package net.brironix.app.greedypigs.xmas.draw;

import android.os.Build;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.opengles.GL10;

import net.brironix.app.greedypigs.xmas.graphics.GlHelper;
import net.brironix.app.greedypigs.xmas.graphics.Texture;

public final class TransformedQuad extends Renderable {
	
	private Texture texture;
	private ByteBuffer vertexBuffer;
	private ByteBuffer uvBuffer;
	
	private float originX;
	private float originY;
	private float scale;
	
	private float left, top, right, bottom;
	private float textureWidth, textureHeight;
	private float texTop;
	private float rotation;
	
	public TransformedQuad() {
		// Buffers hold four x, y float pairs; API level 3 gets heap buffers, others direct ones.
		if ("3".equals(Build.VERSION.SDK))
		{
	    	vertexBuffer = ByteBuffer.allocate(4 * 8);
		}
	    else
		{
	    	vertexBuffer = ByteBuffer.allocateDirect(4 * 8);
		}
	    
		if ("3".equals(Build.VERSION.SDK))
		{
	    	uvBuffer = ByteBuffer.allocate(4 * 8);
		}
	    else
		{
	    	uvBuffer = ByteBuffer.allocateDirect(4 * 8);
		}
	      
	    vertexBuffer.order(ByteOrder.nativeOrder());
	    uvBuffer.order(ByteOrder.nativeOrder());
	    
	    // Origin starts at (0, 0), so a first draw at (0, 0) does not rebuild positions and relies
	    // on setRegion having written them.
	    originX = originY = 0;
	    scale = 1;
	    
	    left = top = 0;
	    right = bottom = 0;
	    texTop = 0;
	    rotation = 0;
	}
	
	private void updateVertices() {
		uvBuffer.position(0);			
		// Example: extents left -8, right 8, top 8, bottom -8 at origin (100, 50) with scale 1
		// give x 92..108 and y from 58 down to 42.
		uvBuffer.putFloat(originX + left * scale);
		uvBuffer.putFloat(originY + top * scale);			
		uvBuffer.putFloat(originX + left * scale);
		uvBuffer.putFloat(originY + bottom * scale);			
		uvBuffer.putFloat(originX + right * scale);
		uvBuffer.putFloat(originY + top * scale);			
		uvBuffer.putFloat(originX + right * scale);
		uvBuffer.putFloat(originY + bottom * scale);	
		
		uvBuffer.position(0);
	}

	public final void setRotation(float angle) {
		rotation = angle;
	}
	
	@Override
	public void draw(float x, float y) {
		final GL10 gl = GlHelper.getGl();
		
		// if origin has changed, update
		if (originX != x || originY != y) {
			originX = x;
			originY = y;
			
			updateVertices();
		}
		
		// Rotation is about the draw point; the current matrix is reset to identity first, so
		// transforms already on it do not reach this quad.
		if (rotation != 0) {
			gl.glPushMatrix();
			gl.glLoadIdentity(); 
		    gl.glTranslatef(x, y, 0);
		    gl.glRotatef(rotation, 0, 0, 1);
		    gl.glTranslatef(-x, -y, 0);
			
			// setTexture must have been called before drawing, since the texture's id is read
			// here.
			GlHelper.bindTexture(GL10.GL_TEXTURE_2D, texture.id);
			GlHelper.enableVertexArray();
			GlHelper.enableTexture();
			GlHelper.enableTexCoordArray();

			gl.glVertexPointer(2, GL10.GL_FLOAT, 0, uvBuffer);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
			
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

			gl.glPopMatrix();
		} else {
			GlHelper.bindTexture(GL10.GL_TEXTURE_2D, texture.id);
			GlHelper.enableVertexArray();
			GlHelper.enableTexture();
			GlHelper.enableTexCoordArray();

			gl.glVertexPointer(2, GL10.GL_FLOAT, 0, uvBuffer);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
			
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		}
	}
	
	/**
	 * Stores texTop and the left, top, right and bottom extents as given. The
	 * texture is taken as 64 x 64, so texTop = 16 maps the quad from 48/64 = 0.75 to 1 vertically and
	 * from 0 to 1 horizontally.
	 */
	public void setRegion(float texTop, float left, float top, float right, float bottom, float height, float angle) {		
		this.texTop = texTop;
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		
		textureWidth = 64;
		textureHeight = 64;
			
		// The strip's top corners sample at (64 - texTop) / 64 and its bottom corners at 1, across
		// the full width.
		final float l = texTop;
		
		final float tl = textureHeight - l;
		final float tw = textureWidth;
		final float th = textureHeight;
		
		final float x = 0.0f / textureWidth;
		final float y = tl / textureHeight;
		final float x2 = tw / textureWidth;
		final float y2 = th / textureHeight;
		
		vertexBuffer.position(0);
		vertexBuffer.putFloat((float) x);
		vertexBuffer.putFloat((float) y);
		vertexBuffer.putFloat((float) x);
		vertexBuffer.putFloat((float) y2);
		vertexBuffer.putFloat((float) x2);
		vertexBuffer.putFloat((float) y);
		vertexBuffer.putFloat((float) x2);
		vertexBuffer.putFloat((float) y2);
		vertexBuffer.position(0);
		
		// Positions are refreshed with the current origin so new extents show without waiting for
		// the origin to change.
		updateVertices();
	}
	
	public void setTexture(Texture texture) {
		this.texture = texture;
	}
}
