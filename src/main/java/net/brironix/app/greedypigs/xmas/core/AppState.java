/*
 * Carries app-wide state: the static screen size plus Context, pause and mute flags; LevelMap
 * reads context through GameObject.manager.appState.
 */
package net.brironix.app.greedypigs.xmas.core;

import android.content.Context;

public final class AppState extends GameObject {

    public static int screenWidth;
    public static int screenHeight;

    public Context context;
    public boolean paused;
    public boolean muted;

    @Override
    public final void reset() {
    }
}
