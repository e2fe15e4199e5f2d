package net.brironix.app.greedypigs.xmas.core;

/**
 * Takes a pooled object back. Every ObjectPool is one, so PoolManager.release can route a
 * renderable to the pool that handed it out.
 */
public interface EntityHandler {
    void release(Object obj);
}
