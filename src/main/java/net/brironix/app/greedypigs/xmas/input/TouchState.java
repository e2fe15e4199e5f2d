package net.brironix.app.greedypigs.xmas.input;

import android.graphics.RectF;

import net.brironix.app.greedypigs.xmas.core.Vector2;

/**
 * The finger as one frame sees it, in view pixels with y growing upward. position and current are
 * where it is (or was lifted), last where it was a frame before, tap where it was lifted this
 * frame; a release counts for the one frame it happened in.
 */
public final class TouchState {
    public final Vector2 position = new Vector2();
    public final Vector2 current = position;
    public final Vector2 last = new Vector2();
    public final Vector2 tap = new Vector2();
    private final Vector2 start = new Vector2();
    private boolean down;
    private boolean released;
    private boolean touched;

    void beginFrame() {
        last.copy(current);
        released = false;
        touched = false;
    }

    void press(float x, float y) {
        down = true;
        touched = true;
        start.set(x, y);
        position.set(x, y);
        last.set(x, y);
    }

    void move(float x, float y) {
        if (down) {
            position.set(x, y);
        }
    }

    void lift(float x, float y) {
        if (down) {
            down = false;
            released = true;
            touched = true;
            position.set(x, y);
            tap.set(x, y);
        }
    }

    void clear() {
        down = false;
        released = false;
        touched = false;
    }

    public boolean isDown() {
        return down;
    }

    /**
     * The finger was put down or lifted this frame.
     */
    public boolean isTouched() {
        return touched;
    }

    public boolean isReleased() {
        return released;
    }

    /**
     * How far the finger has moved since it was put down.
     */
    public float getDistance() {
        float dx = position.x - start.x;
        float dy = position.y - start.y;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * The finger is down and has moved far enough to count as a drag.
     */
    public boolean isDragging() {
        return down && getDistance() > 8.0f;
    }

    public boolean isPressedIn(RectF rect) {
        return down && rect.contains(position.x, position.y);
    }

    public boolean isReleasedIn(RectF rect) {
        return released && rect.contains(tap.x, tap.y);
    }

    public boolean isReleasedIn(float left, float right, float top, float bottom) {
        return released && tap.x >= left && tap.x <= right && tap.y >= top && tap.y <= bottom;
    }

    /**
     * A tap: the finger was lifted this frame close to where it went down.
     */
    public boolean isDismissGesture() {
        return released && getDistance() < 32.0f;
    }
}
