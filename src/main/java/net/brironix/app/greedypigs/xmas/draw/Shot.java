package net.brironix.app.greedypigs.xmas.draw;

/**
 * Pooled square quad for a shot, size pixels on a side.
 */
public final class Shot extends Actor {
    public Shot(int size) {
        super(null, size, size);
    }
}
