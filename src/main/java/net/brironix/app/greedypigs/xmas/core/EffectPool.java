/*
 * Pool of 1024 DrawPaint objects, each linked to this pool; PoolManager.getEffect draws from it.
 */
package net.brironix.app.greedypigs.xmas.core;

import net.brironix.app.greedypigs.xmas.draw.DrawPaint;

final class EffectPool extends ObjectPool {

    final PoolManager owner;

    public EffectPool(PoolManager manager, int n) {
        super(1024);
        this.owner = manager;
    }

    @Override
    public final void reset() {
    }

    @Override
    protected final void fill() {
        int n = this.getCapacity();
        for (int i = 0; i < n; ++i) {
            DrawPaint drawPaint = new DrawPaint();
            drawPaint.setPool(this);
            this.getAvailable().push(drawPaint);
        }
    }

    /**
     * Each DrawPaint is reset before the base pool takes it back, so the next obtain gets a
     * cleared one.
     */
    @Override
    public final void release(Object obj) {
        ((DrawPaint) obj).reset();
        super.release(obj);
    }
}
