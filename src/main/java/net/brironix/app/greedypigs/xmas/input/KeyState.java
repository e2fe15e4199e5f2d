package net.brironix.app.greedypigs.xmas.input;

import android.view.KeyEvent;

/**
 * The game's keys as one frame sees them: key 2 is Back. isPressed is true in the frame after the
 * key went down.
 */
public final class KeyState {
    public static final int BACK = 2;
    private static final int KEYS = 4;

    private final boolean[] down = new boolean[KEYS];
    private final boolean[] pressed = new boolean[KEYS];
    private final boolean[] fresh = new boolean[KEYS];

    static int map(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_BACK ? BACK : -1;
    }

    void keyDown(int key) {
        if (!down[key]) {
            fresh[key] = true;
        }
        down[key] = true;
    }

    void keyUp(int key) {
        down[key] = false;
    }

    void beginFrame() {
        for (int i = 0; i < KEYS; i++) {
            pressed[i] = fresh[i];
            fresh[i] = false;
        }
    }

    void clear() {
        for (int i = 0; i < KEYS; i++) {
            down[i] = false;
            pressed[i] = false;
            fresh[i] = false;
        }
    }

    public boolean isPressed(int key) {
        return key >= 0 && key < KEYS && pressed[key];
    }
}
