/*
 * Pool of 128 Shot objects, each built with Shot(10), served by PoolManager.getShot.
 */
package net.brironix.app.greedypigs.xmas.core;

import net.brironix.app.greedypigs.xmas.draw.Shot;

final class ShotPool extends ObjectPool {

    final PoolManager owner;

    public ShotPool(PoolManager manager, int n) {
        super(128);
        this.owner = manager;
    }

    @Override
    protected final void fill() {
        int n = this.getCapacity();
        for (int i = 0; i < n; ++i) {
            Shot shot = new Shot(10);
            shot.setPool(this);
            this.getAvailable().push(shot);
        }
    }

    /**
     * reset runs before the base release, so shots go back into the pool cleared.
     */
    @Override
    public final void release(Object obj) {
        ((Shot) obj).reset();
        super.release(obj);
    }
}
