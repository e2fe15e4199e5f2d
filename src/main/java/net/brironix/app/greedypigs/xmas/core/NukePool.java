/*
 * Pool of 32 OffsetSprite objects served by PoolManager.getNuke, each created with null and 0, 0.
 */
package net.brironix.app.greedypigs.xmas.core;

import net.brironix.app.greedypigs.xmas.draw.OffsetSprite;

final class NukePool extends ObjectPool {

    final PoolManager owner;

    public NukePool(PoolManager manager, int n) {
        super(32);
        this.owner = manager;
    }

    @Override
    public final void reset() {
    }

    @Override
    protected final void fill() {
        int n = this.getCapacity();
        for (int i = 0; i < n; ++i) {
            OffsetSprite offsetSprite = new OffsetSprite(null, 0, 0);
            offsetSprite.setPool(this);
            this.getAvailable().push(offsetSprite);
        }
    }

    /**
     * Each sprite is reset before the base pool takes it back, so the next user of getNuke gets a
     * cleared one.
     */
    @Override
    public final void release(Object obj) {
        ((OffsetSprite) obj).reset();
        super.release(obj);
    }
}
