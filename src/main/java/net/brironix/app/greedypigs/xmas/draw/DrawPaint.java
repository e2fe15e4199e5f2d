/*
 * Draws either a scaled animation frame or a solid ARGB rectangle through GlHelper, reusing one
 * direct vertex buffer. setColor switches a paint into fill mode, which wins over any frame set
 * until reset clears it, so pooled paints must be reset before reuse.
 */
package net.brironix.app.greedypigs.xmas.draw;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.opengles.GL10;

import net.brironix.app.greedypigs.xmas.anim.Animation;
import net.brironix.app.greedypigs.xmas.anim.Frame;
import net.brironix.app.greedypigs.xmas.core.GameObject;
import net.brironix.app.greedypigs.xmas.graphics.GlHelper;
import net.brironix.app.greedypigs.xmas.graphics.Texture;

/**
 * Pooled paint: either one frame of an animation, centred on the draw point and scaled, or a
 * solid rectangle in an ARGB colour. A colour whose alpha byte is 0 counts as opaque.
 */
public final class DrawPaint extends Renderable {
    /**
     * Shared ARGB colours, open to change by any caller.
     */
    public static int highlight = 0xA0FFF0C0;
    public static int shadow = 0x90000000;
    public static int dimColor = 0x80000000;

    private Animation animation;
    private Frame frame;
    private float scale;
    private boolean flipX;
    private boolean flipY;
    private boolean fill;
    private int color;
    private float left, top, right, bottom;
    private final ByteBuffer vertices;

    public DrawPaint() {
        vertices = ByteBuffer.allocateDirect(4 * 8).order(ByteOrder.nativeOrder());
        reset();
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    public void setFrame(Frame frame) {
        this.frame = frame;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setFlip(boolean flipX, boolean flipY) {
        this.flipX = flipX;
        this.flipY = flipY;
    }

    /**
     * top goes to corners as the low edge and bottom as the high one; the strip covers the span
     * between them either way.
     */
    public void setColor(int color, float left, float top, float right, float bottom) {
        this.fill = true;
        this.color = color;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Bounds and colour left here are ignored while fill is false.
     */
    public void reset() {
        animation = null;
        frame = null;
        scale = 1.0f;
        flipX = false;
        flipY = false;
        fill = false;
        color = 0;
    }

    @Override
    public void draw(float x, float y) {
        GL10 gl = GlHelper.getGl();
        if (fill) {
            // Unsigned shift keeps alpha in 0..255: shadow 0x90000000 gives 144, about 0.56
            // opacity.
            int alpha = color >>> 24;
            GlHelper.disableTexture();
            GlHelper.disableTexCoordArray();
            GlHelper.enableVertexArray();
            gl.glColor4f(((color >> 16) & 255) / 255.0f, ((color >> 8) & 255) / 255.0f, (color & 255) / 255.0f,
                    alpha == 0 ? 1.0f : alpha / 255.0f);
            corners(left, right, top, bottom);
            gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
            // Back to white so later textured draws are not tinted.
            gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
            return;
        }
        if (animation == null || frame == null) {
            return;
        }
        Texture texture = animation.sheet.texture;
        if (!GameObject.manager.textures.isReady(texture)) {
            return;
        }
        // Half extents, negated when flipped so the corners swap and the frame is mirrored: a
        // frame 64 wide at scale 0.5 spans x - 16 to x + 16.
        float w = frame.width * scale / 2.0f * (flipX ? -1 : 1);
        float h = frame.height * scale / 2.0f * (flipY ? -1 : 1);
        corners(x - w, x + w, y - h, y + h);
        GlHelper.drawTexturedQuad(texture.id, vertices, frame.uvBuffer);
    }

    /**
     * Puts the rectangle's corners in the vertex order left-high, left-low, right-high, right-low,
     * where high is the larger y, the upper edge on screen.
     */
    private void corners(float l, float r, float low, float high) {
        // Rewinds before writing and again after, so GL reads from the first vertex.
        vertices.position(0);
        vertices.putFloat(l).putFloat(high).putFloat(l).putFloat(low).putFloat(r).putFloat(high).putFloat(r).putFloat(low);
        vertices.position(0);
    }
}
