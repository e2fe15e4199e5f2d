/*
 * Pools Vector2 objects, filling up to capacity and zeroing each one as it is released, so reused
 * vectors start at (0, 0).
 */
package net.brironix.app.greedypigs.xmas.core;

public final class VectorPool extends ObjectPool {

    @Override
    protected final void fill() {
        for (int i = 0; i < this.getCapacity(); ++i) {
            this.getAvailable().push(new Vector2());
        }
    }

    @Override
    public final void release(Object obj) {
        ((Vector2) obj).clear();
        super.release(obj);
    }
}
