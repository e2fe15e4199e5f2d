package net.brironix.app.greedypigs.xmas.draw;

/**
 * Pooled quad for a mine; it draws the texture set on it.
 */
public final class Mine extends Actor {
    public Mine() {
        super(null, 0, 0);
    }
}
