/*
 * Scatters 24 flakes across the view when started, then on each update for 150 updates moves every
 * flake by a fixed step, wrapping it by one view height, and draws it at depth 7500.
 */
package net.brironix.app.greedypigs.xmas.progress;

import net.brironix.app.greedypigs.xmas.core.GameObject;
import net.brironix.app.greedypigs.xmas.graphics.Canvas2D;

/**
 * Snow falling over the map for a few seconds after a time phase.
 */
public final class Snow extends GameObject {
    private static final int FLAKES = 24;
    private static final int SHEET = 15;
    private static final int FRAME = 9;

    private final float[] x = new float[FLAKES];
    private final float[] y = new float[FLAKES];
    private int remaining;

    public void start() {
        remaining = 150;
        for (int i = 0; i < FLAKES; i++) {
            // 7 and 11 share no factor with 24, so each flake gets a distinct slot in each axis;
            // flake 5 gets x slot 35 % 24 = 11 and y slot 55 % 24 = 7.
            x[i] = Camera.viewLeft + Camera.viewWidth * ((i * 7) % FLAKES) / FLAKES;
            y[i] = Camera.viewBottom + Camera.viewHeight * ((i * 11) % FLAKES) / FLAKES;
        }
    }

    @Override
    public void update(float delta, GameObject parent) {
        if (remaining <= 0) {
            return;
        }
        // The countdown goes down once per call regardless of delta.
        remaining--;
        Canvas2D.setDepth(7500);
        for (int i = 0; i < FLAKES; i++) {
            y[i] -= 3.0f * Camera.pixelScale;
            if (y[i] < Camera.viewTop) {
                y[i] += Camera.viewHeight;
            }
            Canvas2D.drawSprite(SHEET, FRAME, x[i], y[i], 3, Camera.pixelScale);
        }
    }

    @Override
    public void reset() {
        remaining = 0;
    }
}
