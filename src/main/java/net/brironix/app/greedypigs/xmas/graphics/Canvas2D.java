package net.brironix.app.greedypigs.xmas.graphics;

import android.graphics.RectF;

import net.brironix.app.greedypigs.xmas.anim.Frame;
import net.brironix.app.greedypigs.xmas.core.GameObject;
import net.brironix.app.greedypigs.xmas.core.Vector2;
import net.brironix.app.greedypigs.xmas.draw.DrawPaint;
import net.brironix.app.greedypigs.xmas.draw.Sprite;
import net.brironix.app.greedypigs.xmas.progress.Camera;

/**
 * The screens' drawing calls. Nothing is drawn at once: each call queues a pooled sprite or paint
 * in the render queue at the current depth, and the GL thread draws the frame in depth order.
 * Points are view pixels with y growing upward. An anchor places a frame at its point: 1 centres
 * it across and 8 puts its right edge there (else its left edge); 2 centres it up and down and 32
 * puts its bottom edge there (else its top edge). Fonts are sheets whose frames 0..9 are the
 * digits, 10 the glyph written 'a' and 11 the glyph written 'b'.
 */
public final class Canvas2D {
    /**
     * Width of the last text drawn, so a following text can be set just after it.
     */
    public static float lastTextWidth;

    private static int depth;
    private static final Vector2 point = new Vector2();

    private Canvas2D() {
    }

    /**
     * Depth for the draws that follow; higher is in front. Each frame starts at 0.
     */
    public static void setDepth(int value) {
        depth = value;
    }

    public static void setClip(float left, float top, float right, float bottom) {
        GameObject.manager.renderQueue.setClip(left, top, right, bottom);
    }

    private static SpriteSheet sheet(int id) {
        SpriteSheet sheet = GameObject.manager.sprites.getSheet(id);
        GameObject.manager.textures.prepare(sheet.texture);
        return sheet;
    }

    private static Sprite sprite(int sheet, int frame) {
        Sprite sprite = GameObject.manager.poolManager.getParticle();
        if (sprite != null) {
            sprite.setFrameIndex(sheet(sheet), frame);
        }
        return sprite;
    }

    private static void queue(Object renderable, float x, float y, boolean world) {
        point.set(x, y);
        GameObject.manager.renderQueue.add((net.brironix.app.greedypigs.xmas.draw.Renderable) renderable, point, depth, world);
    }

    public static void drawSprite(int sheet, int frame, float x, float y, int anchor, float scale) {
        drawSpriteOverlay(sheet, frame, x, y, anchor, scale, false);
    }

    /**
     * drawSprite for a mark on the map: with world set it grows and shrinks with the zoom.
     */
    public static void drawSpriteOverlay(int sheet, int frame, float x, float y, int anchor, float scale, boolean world) {
        Sprite sprite = sprite(sheet, frame);
        if (sprite != null) {
            sprite.setAnchor(anchor);
            sprite.setScale(scale, scale);
            queue(sprite, x, y, world);
        }
    }

    public static void drawSpriteRotated(int sheet, int frame, float x, float y, int anchor, float scale, float angle, float pivotX, float pivotY) {
        Sprite sprite = sprite(sheet, frame);
        if (sprite != null) {
            sprite.setAnchor(anchor);
            sprite.setScale(scale, scale);
            sprite.setRotation(angle, pivotX, pivotY);
            queue(sprite, x, y, false);
        }
    }

    public static void drawStretched(int sheet, int frame, float left, float right, float top, float bottom) {
        Sprite sprite = sprite(sheet, frame);
        if (sprite != null) {
            sprite.setBounds(left, right, top, bottom);
            queue(sprite, left, top, false);
        }
    }

    public static void drawSpriteInRect(int sheet, int frame, RectF rect) {
        drawStretched(sheet, frame, rect.left, rect.right, rect.top, rect.bottom);
    }

    /**
     * Draws the source rectangle (atlas pixels) of a frame into the destination rectangle.
     */
    public static void drawSpriteRegion(int sheet, int frame, float srcLeft, float srcRight, float srcTop, float srcBottom,
            float left, float right, float top, float bottom) {
        Sprite sprite = sprite(sheet, frame);
        if (sprite != null) {
            sprite.setUvs(srcLeft, srcRight, srcTop, srcBottom);
            sprite.setBounds(left, right, top, bottom);
            queue(sprite, left, top, false);
        }
    }

    /**
     * A solid rectangle in an ARGB colour; a zero alpha byte counts as opaque.
     */
    public static void fillRect(float left, float top, float right, float bottom, int color) {
        DrawPaint paint = GameObject.manager.poolManager.getEffect();
        if (paint != null) {
            paint.setColor(color, left, top, right, bottom);
            queue(paint, 0.0f, 0.0f, false);
        }
    }

    public static void drawText(int font, String text, float x, float y, int anchor, boolean world) {
        float scale = Camera.pixelScale;
        Frame first = sheet(font).frames[0];
        drawTextScaled(font, text, x, y, anchor, first.width * scale, first.height * scale, world);
    }

    /**
     * Text with each glyph drawn glyphWidth x glyphHeight; the anchor places the whole line.
     */
    public static void drawTextScaled(int font, String text, float x, float y, int anchor, float glyphWidth, float glyphHeight, boolean world) {
        float width = glyphWidth * text.length();
        float left = (anchor & 1) != 0 ? -width / 2.0f : ((anchor & 8) != 0 ? -width : 0.0f);
        float low = (anchor & 2) != 0 ? -glyphHeight / 2.0f : ((anchor & 32) != 0 ? 0.0f : -glyphHeight);
        float originX = world ? 0.0f : x;
        float originY = world ? 0.0f : y;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int glyph = c >= '0' && c <= '9' ? c - '0' : (c == 'a' ? 10 : (c == 'b' ? 11 : -1));
            if (glyph >= 0) {
                Sprite sprite = sprite(font, glyph);
                if (sprite != null) {
                    float l = originX + left + i * glyphWidth;
                    sprite.setBounds(l, l + glyphWidth, originY + low, originY + low + glyphHeight);
                    queue(sprite, x, y, world);
                }
            }
        }
        lastTextWidth = width;
    }

    public static void drawNumber(int font, int value, float x, float y, int anchor, float glyphWidth, float glyphHeight, boolean world) {
        drawTextScaled(font, String.valueOf(value), x, y, anchor, glyphWidth, glyphHeight, world);
    }

    public static void draw(int sheet, int frame, float x, float y, int anchor, float scale) {
        drawSprite(sheet, frame, x, y, anchor, scale);
    }

    public static void draw(int sheet, int frame, float left, float right, float top, float bottom) {
        drawStretched(sheet, frame, left, right, top, bottom);
    }

    public static void draw(int font, String text, float x, float y, int anchor, boolean world) {
        drawText(font, text, x, y, anchor, world);
    }

    public static void draw(int font, int value, float x, float y, int anchor, float glyphWidth, float glyphHeight, boolean world) {
        drawNumber(font, value, x, y, anchor, glyphWidth, glyphHeight, world);
    }

    /**
     * A white rectangle.
     */
    public static void draw(float left, float top, float right, float bottom) {
        fillRect(left, top, right, bottom, 0xFFFFFFFF);
    }

    public static void draw(float left, float top, float right, float bottom, int color) {
        fillRect(left, top, right, bottom, color);
    }

    public static void drawIn(int sheet, int frame, RectF rect) {
        drawSpriteInRect(sheet, frame, rect);
    }

    public static void fill(float left, float top, float right, float bottom, int color) {
        fillRect(left, top, right, bottom, color);
    }
}
