/*
 * Pool of 512 Sprite objects, reached through PoolManager.getParticle; each sprite is linked to
 * this pool.
 */
package net.brironix.app.greedypigs.xmas.core;

import net.brironix.app.greedypigs.xmas.draw.Sprite;

final class ScorePool extends ObjectPool {

    final PoolManager owner;

    public ScorePool(PoolManager manager, int capacity) {
        super(512);
        this.owner = manager;
    }

    @Override
    public final void reset() {
    }

    @Override
    protected final void fill() {
        int count = getCapacity();

        for (int i = 0; i < count; i++) {
            Sprite sprite = new Sprite();
            sprite.setPool(this);
            getAvailable().push(sprite);
        }
    }

    /**
     * Sprites are reset before the base release, so the next caller of getParticle gets a reset
     * sprite.
     */
    @Override
    public final void release(Object obj) {
        ((Sprite) obj).reset();
        super.release(obj);
    }
}
