/*
 * Pool of 8 Mine objects, each linked to this pool; PoolManager.getMine draws from it.
 */
package net.brironix.app.greedypigs.xmas.core;

import net.brironix.app.greedypigs.xmas.draw.Mine;

final class MinePool extends ObjectPool {

    final PoolManager owner;

    public MinePool(PoolManager manager, int n) {
        super(8);
        this.owner = manager;
    }

    @Override
    protected final void fill() {
        int n = this.getCapacity();
        for (int i = 0; i < n; ++i) {
            Mine mine = new Mine();
            mine.setPool(this);
            this.getAvailable().push(mine);
        }
    }

    /**
     * A mine is reset before the base pool takes it back, so a reused mine starts from its reset
     * state.
     */
    @Override
    public final void release(Object obj) {
        ((Mine) obj).reset();
        super.release(obj);
    }
}
