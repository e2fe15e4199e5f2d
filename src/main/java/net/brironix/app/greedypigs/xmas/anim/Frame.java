package net.brironix.app.greedypigs.xmas.anim;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * One image cut from a sprite sheet's texture. Sizes are in the art's base pixels (a 320-wide
 * screen); uvBuffer holds its texture coordinates in the vertex order (left, top), (left, bottom),
 * (right, top), (right, bottom) that Sprite and DrawPaint draw with.
 */
public final class Frame {
    public final int width;
    public final int height;
    public final float srcLeft;
    public final float srcTop;
    public final float srcRight;
    public final float srcBottom;
    public final float textureWidth;
    public final float textureHeight;
    public final ByteBuffer uvBuffer;

    public Frame(int x, int y, int width, int height, int textureWidth, int textureHeight) {
        this.width = width;
        this.height = height;
        this.srcLeft = x;
        this.srcTop = y;
        this.srcRight = x + width;
        this.srcBottom = y + height;
        this.textureWidth = textureWidth;
        this.textureHeight = textureHeight;
        this.uvBuffer = ByteBuffer.allocateDirect(4 * 8).order(ByteOrder.nativeOrder());
        float l = srcLeft / textureWidth;
        float r = srcRight / textureWidth;
        float t = srcTop / textureHeight;
        float b = srcBottom / textureHeight;
        uvBuffer.putFloat(l).putFloat(t).putFloat(l).putFloat(b);
        uvBuffer.putFloat(r).putFloat(t).putFloat(r).putFloat(b);
        uvBuffer.position(0);
    }
}
