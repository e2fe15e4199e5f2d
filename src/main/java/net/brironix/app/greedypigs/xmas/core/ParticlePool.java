package net.brironix.app.greedypigs.xmas.core;

import net.brironix.app.greedypigs.xmas.draw.Actor;
import net.brironix.app.greedypigs.xmas.progress.Camera;

/**
 * Pool of Actor objects, capacity fixed at 512 whatever n is.
 */
final class ParticlePool extends ObjectPool {

    final PoolManager owner;

    public ParticlePool(PoolManager manager, int n) {
        super(512);
        this.owner = manager;
    }

    @Override
    public final void reset() {
    }

    @Override
    protected final void fill() {
        int n = this.getCapacity();
        for (int i = 0; i < n; ++i) {
            Actor actor = new Actor(null, 0, 0);
            actor.setPool(this);
            this.getAvailable().push(actor);
        }
    }

    @Override
    public final void release(Object obj) {
        ((Actor) obj).reset();
        super.release(obj);
    }

    // Each obtained actor is given the camera's scaled screen size.
    @Override
    public final Object obtain() {
        Actor obj;
        obj = (Actor) super.obtain();
        // The camera instance only gates the call. The size comes from Camera's static scaled
        // width and height, truncated to int.
        // With no camera or no free actor, the result is returned unchanged, and an actor keeps
        // any earlier screen size.
        if (obj != null && GameObject.manager.camera != null) {
            obj.setScreenSize((int) Camera.scaledWidth, (int) Camera.scaledHeight);
        }
        return obj;
    }

}
