package net.brironix.app.greedypigs.xmas.core;

import net.brironix.app.greedypigs.xmas.progress.Camera;

/**
 * Converts between world units and view pixels through the Camera: a view pixel spans zoom world
 * units, and (cameraX, cameraY) is the world point at the view's top-left corner.
 */
public final class Projection extends GameObject {

    public static float toScreenX(float x) {
        return (x - Camera.cameraX) / Camera.zoom + Camera.viewLeft;
    }

    public static float toScreenY(float y) {
        return (y - Camera.cameraY) / Camera.zoom + Camera.viewTop;
    }

    public static float toWorldX(float x) {
        return Camera.cameraX + (x - Camera.viewLeft) * Camera.zoom;
    }

    public static float toWorldY(float y) {
        return Camera.cameraY + (y - Camera.viewTop) * Camera.zoom;
    }

    @Override
    public void reset() {
    }
}
