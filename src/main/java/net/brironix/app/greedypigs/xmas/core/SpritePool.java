/*
 * Pool of 32 SpriteItem objects served by PoolManager.getSprite; PoolManager exposes this pool
 * through its public spritePool field.
 */
package net.brironix.app.greedypigs.xmas.core;

import net.brironix.app.greedypigs.xmas.sprites.SpriteItem;

final class SpritePool extends ObjectPool {

    final PoolManager owner;

    public SpritePool(PoolManager manager, int n) {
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
            SpriteItem item = new SpriteItem();
            item.setPool(this);
            this.getAvailable().push(item);
        }
    }

    /**
     * Each item is reset before the base pool takes it back, so getSprite hands out reset items.
     */
    @Override
    public final void release(Object obj) {
        ((SpriteItem) obj).reset();
        super.release(obj);
    }
}
