package net.brironix.app.greedypigs.xmas.draw;

import net.brironix.app.greedypigs.xmas.core.EntityHandler;
import net.brironix.app.greedypigs.xmas.core.ObjectPool;

/**
 * Something the render queue can draw at a point. A pooled renderable remembers its pool, which
 * takes it back once the frame holding it has been drawn.
 */
public abstract class Renderable {
    private EntityHandler handler;

    public abstract void draw(float x, float y);

    public final void setPool(ObjectPool pool) {
        this.handler = pool;
    }

    public final EntityHandler getHandler() {
        return handler;
    }
}
