package net.brironix.app.greedypigs.xmas.progress;

import java.util.Arrays;
import java.util.Comparator;

import javax.microedition.khronos.opengles.GL10;

import net.brironix.app.greedypigs.xmas.core.GameObject;
import net.brironix.app.greedypigs.xmas.core.PoolManager;
import net.brironix.app.greedypigs.xmas.core.Vector2;
import net.brironix.app.greedypigs.xmas.draw.Renderable;
import net.brironix.app.greedypigs.xmas.graphics.GlHelper;

/**
 * The draws of one frame. The game thread adds renderables with a view point and a depth; swap
 * hands the finished frame to the GL thread, which draws it back to front (higher depth in front,
 * equal depths in the order added) until the next frame replaces it and returns its pooled
 * renderables to their pools. A world item is scaled by the camera zoom it was added under; a clip
 * limits the items added after it.
 */
public final class RenderQueue extends GameObject {
    private static final int CAPACITY = 4096;

    private static final class Item {
        Renderable renderable;
        float x;
        float y;
        int depth;
        int order;
        float scale;
        boolean world;
        boolean clipped;
        float clipLeft, clipTop, clipRight, clipBottom;
    }

    private static final Comparator<Item> BY_DEPTH = new Comparator<Item>() {
        @Override
        public int compare(Item a, Item b) {
            return a.depth != b.depth ? (a.depth < b.depth ? -1 : 1) : (a.order < b.order ? -1 : (a.order == b.order ? 0 : 1));
        }
    };

    private Item[] back = newItems();
    private Item[] front = newItems();
    private int backCount;
    private int frontCount;
    private boolean clipped;
    private float clipLeft, clipTop, clipRight, clipBottom;

    private static Item[] newItems() {
        Item[] items = new Item[CAPACITY];
        for (int i = 0; i < CAPACITY; i++) {
            items[i] = new Item();
        }
        return items;
    }

    /**
     * Queues r at pos (copied) and depth; a world item is scaled by the current zoom.
     */
    public synchronized void add(Renderable r, Vector2 pos, int depth, boolean world) {
        if (r == null || backCount == CAPACITY) {
            return;
        }
        Item item = back[backCount];
        item.renderable = r;
        item.x = pos.x;
        item.y = pos.y;
        item.depth = depth;
        item.order = backCount++;
        item.scale = world ? 1.0f / Camera.zoom : 1.0f;
        item.world = world;
        item.clipped = clipped;
        item.clipLeft = clipLeft;
        item.clipTop = clipTop;
        item.clipRight = clipRight;
        item.clipBottom = clipBottom;
    }

    /**
     * The items added to the frame being built.
     */
    public synchronized int size() {
        return backCount;
    }

    /**
     * Drops the items added after the first count and gives their pooled renderables back.
     */
    public synchronized void rewind(int count) {
        release(back, count, backCount);
        backCount = count;
    }

    public synchronized void setClip(float left, float top, float right, float bottom) {
        clipped = true;
        clipLeft = left;
        clipTop = top;
        clipRight = right;
        clipBottom = bottom;
    }

    /**
     * Ends the game thread's frame: the GL thread draws it next, and a new frame starts unclipped.
     */
    public synchronized void swap() {
        Item[] drawn = front;
        release(front, 0, frontCount);
        front = back;
        frontCount = backCount;
        back = drawn;
        backCount = 0;
        clipped = false;
    }

    /**
     * Draws the last finished frame; swap gives its pooled renderables back.
     */
    public synchronized void draw(GL10 gl) {
        Arrays.sort(front, 0, frontCount, BY_DEPTH);
        boolean scissor = false;
        for (int i = 0; i < frontCount; i++) {
            Item item = front[i];
            if (item.clipped != scissor) {
                if (item.clipped) {
                    gl.glEnable(GL10.GL_SCISSOR_TEST);
                } else {
                    gl.glDisable(GL10.GL_SCISSOR_TEST);
                }
                scissor = item.clipped;
            }
            if (item.clipped) {
                gl.glScissor((int) item.clipLeft, (int) item.clipTop, (int) (item.clipRight - item.clipLeft),
                        (int) (item.clipBottom - item.clipTop));
            }
            if (item.world) {
                gl.glPushMatrix();
                gl.glTranslatef(item.x, item.y, 0.0f);
                gl.glScalef(item.scale, item.scale, 1.0f);
                item.renderable.draw(0.0f, 0.0f);
                gl.glPopMatrix();
            } else {
                item.renderable.draw(item.x, item.y);
            }
        }
        if (scissor) {
            gl.glDisable(GL10.GL_SCISSOR_TEST);
        }
        GlHelper.bindTexture(GL10.GL_TEXTURE_2D, 0);
    }

    private static void release(Item[] items, int from, int to) {
        for (int i = from; i < to; i++) {
            PoolManager.release(items[i].renderable);
            items[i].renderable = null;
        }
    }

    @Override
    public void reset() {
    }
}
