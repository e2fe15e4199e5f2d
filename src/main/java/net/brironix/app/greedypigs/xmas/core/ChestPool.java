/*
 * Pool of 32 Chest objects, each linked to this pool by setPool in fill; PoolManager builds one
 * and hands chests out through getChest.
 */
package net.brironix.app.greedypigs.xmas.core;

import net.brironix.app.greedypigs.xmas.draw.Chest;

final class ChestPool extends ObjectPool {

    final PoolManager owner;

    public ChestPool(PoolManager manager, int n) {
        super(32);
        this.owner = manager;
    }

    @Override
    protected final void fill() {
        int n = this.getCapacity();
        for (int i = 0; i < n; ++i) {
            Chest chest = new Chest();
            chest.setPool(this);
            this.getAvailable().push(chest);
        }
    }

    @Override
    public final void release(Object obj) {
        super.release(obj);
    }
}
