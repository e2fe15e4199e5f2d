package net.brironix.app.greedypigs.xmas.core;

import net.brironix.app.greedypigs.xmas.behavior.Component;

/**
 * A game object assembled from behavior components: towers, pigs, shots, mines and effects are
 * all entities. update runs the components in phase order. A pooled entity gets a new id each
 * time it is reset, so holders of an old reference can tell that it now stands for another object.
 */
public abstract class Entity extends GameObject {
    private static int lastId = 0;

    /**
     * Hit points; an entity whose health falls to 0 or below is dying.
     */
    public float health;
    private int id;
    private boolean destroyed;
    private final FixedSizeArray components = new FixedSizeArray(8);
    private ObjectPool pool;

    /**
     * Restores the base state: full health, not destroyed, and a fresh id.
     */
    protected final void resetEntity() {
        this.health = 1.0f;
        this.destroyed = false;
        this.id = ++lastId;
    }

    /**
     * Detaches every component.
     */
    protected final void clearEntity() {
        this.components.clear();
    }

    /**
     * Components run in ascending phase; among equal phases, in the order they were added.
     */
    public final void addComponent(Component component) {
        int index = this.components.size();
        Object[] items = this.components.getItems();
        while (index > 0 && ((Component) items[index - 1]).phase > component.phase) {
            index--;
        }
        this.components.push(component);
        for (int i = this.components.size() - 1; i > index; i--) {
            items[i] = items[i - 1];
        }
        items[index] = component;
    }

    /**
     * The first attached component of the given class, or null.
     */
    public final Object getComponent(Class type) {
        Object[] items = this.components.getItems();
        for (int i = 0; i < this.components.size(); i++) {
            if (type.isInstance(items[i])) {
                return items[i];
            }
        }
        return null;
    }

    @Override
    public void update(float delta, GameObject parent) {
        Object[] items = this.components.getItems();
        for (int i = 0; i < this.components.size() && !this.destroyed; i++) {
            ((Component) items[i]).update(delta, this);
        }
    }

    public final boolean isDestroyed() {
        return this.destroyed;
    }

    public final boolean isDying() {
        return !this.destroyed && this.health <= 0.0f;
    }

    public final int getId() {
        return this.id;
    }

    public final void setPool(ObjectPool pool) {
        this.pool = pool;
    }

    /**
     * Marks the entity gone; its group hands it back to its pool at the end of the pass, and it is
     * reset when next obtained.
     */
    public final void destroy() {
        this.destroyed = true;
    }

    final void release() {
        if (this.pool != null) {
            this.pool.release(this);
        }
    }
}
