package net.brironix.app.greedypigs.xmas.input;

import android.view.MotionEvent;

import java.util.ArrayList;

import net.brironix.app.greedypigs.xmas.core.AppState;

/**
 * Carries touches and keys from the UI thread to the game: events are queued as they come and
 * applied at the start of the game's next frame, so a whole frame sees one state. Touch y is
 * turned to grow upward, as the game draws.
 */
public final class InputSystem {
    private static final int PRESS = 0;
    private static final int MOVE = 1;
    private static final int LIFT = 2;
    private static final int KEY_DOWN = 3;
    private static final int KEY_UP = 4;

    private final TouchState touch = new TouchState();
    private final KeyState keys = new KeyState();
    private final ArrayList<float[]> events = new ArrayList<float[]>();

    public synchronized void handle(MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        int kind = action == MotionEvent.ACTION_DOWN ? PRESS
                : (action == MotionEvent.ACTION_MOVE ? MOVE
                : (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL ? LIFT : -1));
        if (kind >= 0) {
            events.add(new float[] {kind, event.getX(), AppState.screenHeight - event.getY()});
        }
    }

    public synchronized void onKeyDown(int keyCode) {
        int key = KeyState.map(keyCode);
        if (key >= 0) {
            events.add(new float[] {KEY_DOWN, key, 0});
        }
    }

    public synchronized void onKeyUp(int keyCode) {
        int key = KeyState.map(keyCode);
        if (key >= 0) {
            events.add(new float[] {KEY_UP, key, 0});
        }
    }

    /**
     * Applies the queued events; the game calls it once at the start of each frame. A lift that
     * comes in the frame of its press waits for the next frame, so a quick tap is seen pressed
     * for one frame and released in the next.
     */
    public synchronized void update() {
        touch.beginFrame();
        for (int i = 0; i < events.size(); i++) {
            float[] e = events.get(i);
            int kind = (int) e[0];
            if (kind == PRESS) {
                if (touch.isReleased() || touch.isDown()) {
                    break;
                }
                touch.press(e[1], e[2]);
            } else if (kind == MOVE) {
                touch.move(e[1], e[2]);
            } else if (kind == LIFT) {
                if (touch.isDown() && touch.isTouched()) {
                    break;
                }
                touch.lift(e[1], e[2]);
            } else if (kind == KEY_DOWN) {
                keys.keyDown((int) e[1]);
            } else {
                keys.keyUp((int) e[1]);
            }
            events.remove(i--);
        }
        keys.beginFrame();
    }

    public TouchState getTouch() {
        return touch;
    }

    public KeyState getKeys() {
        return keys;
    }

    /**
     * Forgets every pending event and the finger and keys held now.
     */
    public synchronized void reset() {
        events.clear();
        touch.clear();
        keys.clear();
    }
}
