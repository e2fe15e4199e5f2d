package net.brironix.app.greedypigs.xmas.progress;

import android.content.Context;
import android.os.Vibrator;

import net.brironix.app.greedypigs.xmas.core.GameObject;

/**
 * Player settings: vibration is on unless switched off, and a placed totem then buzzes briefly.
 */
public final class Settings {
    public boolean vibrateOn = true;

    public void onTotemPlaced() {
        if (vibrateOn && GameObject.manager.appState.context != null) {
            Vibrator vibrator = (Vibrator) GameObject.manager.appState.context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(50);
            }
        }
    }
}
