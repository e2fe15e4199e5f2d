package net.brironix.app.greedypigs.xmas.graphics;

import net.brironix.app.greedypigs.xmas.anim.Frame;
import net.brironix.app.greedypigs.xmas.core.Vector2;

/**
 * The frames cut from one texture. corners holds layout points that some sheets carry beside
 * their frames.
 */
public final class SpriteSheet {
    public final Texture texture;
    public Frame[] frames;
    public Vector2[] corners;

    public SpriteSheet(Texture texture, Frame[] frames, Vector2[] corners) {
        this.texture = texture;
        this.frames = frames;
        this.corners = corners;
    }
}
