package net.brironix.app.greedypigs.xmas.draw;

/**
 * Pooled quad for a chest; it draws the texture set on it.
 */
public final class Chest extends Actor {
    public Chest() {
        super(null, 0, 0);
    }
}
