package net.brironix.app.greedypigs.xmas.sprites;

import net.brironix.app.greedypigs.xmas.draw.Actor;

/**
 * Pooled quad for a sprite item.
 */
public final class SpriteItem extends Actor {
    public SpriteItem() {
        super(null, 0, 0);
    }
}
