package net.brironix.app.greedypigs.xmas.progress;

import net.brironix.app.greedypigs.xmas.full;

/**
 * The game's side of the ad banner: showing or hiding it asks the activity's handler.
 */
public final class Banner {
    public void setVisible(boolean visible) {
        full.handler.sendEmptyMessage(visible ? 0 : 1);
    }
}
