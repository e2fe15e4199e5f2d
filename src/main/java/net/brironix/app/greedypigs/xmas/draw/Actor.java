/*
 * Draws a whole texture as a width by height quad through GlHelper. Two direct buffers are reused:
 * texture coordinates built once, and vertex positions rewritten on every draw. isVisible tests
 * against the size given by setScreenSize.
 */
package net.brironix.app.greedypigs.xmas.draw;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.brironix.app.greedypigs.xmas.core.GameObject;
import net.brironix.app.greedypigs.xmas.core.Vector2;
import net.brironix.app.greedypigs.xmas.graphics.GlHelper;
import net.brironix.app.greedypigs.xmas.graphics.Texture;

/**
 * A whole texture drawn as a width x height quad whose bottom-left corner is the draw point.
 */
public class Actor extends Renderable {
    private Texture texture;
    private float width;
    private float height;
    private int screenWidth;
    private int screenHeight;
    private final ByteBuffer vertices;
    private final ByteBuffer uvs;

    public Actor(Texture texture, int width, int height) {
        this.texture = texture;
        this.width = width;
        this.height = height;
        // Four vertices of two 4-byte floats each, direct and in native byte order as GL reads
        // them.
        vertices = ByteBuffer.allocateDirect(4 * 8).order(ByteOrder.nativeOrder());
        uvs = ByteBuffer.allocateDirect(4 * 8).order(ByteOrder.nativeOrder());
        // Matches the vertex order of draw: the top-left corner gets (0,0) and the bottom-left
        // (0,1), so the texture's first row is drawn at the top.
        uvs.putFloat(0).putFloat(0).putFloat(0).putFloat(1).putFloat(1).putFloat(0).putFloat(1).putFloat(1);
        uvs.position(0);
    }

    public final Texture getTexture() {
        return texture;
    }

    public final void setSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public final float getWidth() {
        return width;
    }

    public final void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    /**
     * Whether a point lies on the screen, with a margin of the actor's own size.
     */
    public boolean isVisible(Vector2 position) {
        // Until setScreenSize is called, and after reset, the screen size is 0, so only points up
        // to one actor size below and left of the origin pass.
        return position.x + width >= 0 && position.x <= screenWidth && position.y + height >= 0 && position.y <= screenHeight;
    }

    public void reset() {
        screenWidth = 0;
        screenHeight = 0;
    }

    @Override
    public void draw(float x, float y) {
        // A null texture, or one not yet ready, draws nothing.
        if (texture == null || !GameObject.manager.textures.isReady(texture)) {
            return;
        }
        vertices.position(0);
        // Strip order is top-left, bottom-left, top-right, bottom-right, matching uvs.
        vertices.putFloat(x).putFloat(y + height).putFloat(x).putFloat(y);
        vertices.putFloat(x + width).putFloat(y + height).putFloat(x + width).putFloat(y);
        vertices.position(0);
        GlHelper.drawTexturedQuad(texture.id, vertices, uvs);
    }
}
