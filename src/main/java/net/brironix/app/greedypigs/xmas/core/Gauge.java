package net.brironix.app.greedypigs.xmas.core;

/**
 * A group of live game objects: update runs each member, and removals take effect at the end of
 * that pass. A removed entity is destroyed at once, so others see it gone in the same frame.
 */
public class Gauge extends GameObject {
    private final FixedSizeArray members;
    private final FixedSizeArray removals;

    /**
     * size is the most members the group holds; 0 or less gives room for 16.
     */
    public Gauge(float size) {
        int capacity = size > 0.0f ? (int) size : 16;
        this.members = new FixedSizeArray(capacity);
        this.removals = new FixedSizeArray(capacity);
    }

    public final void add(GameObject object) {
        if (object != null) {
            this.members.push(object);
        }
    }

    public final void attach(GameObject object) {
        add(object);
    }

    public final void remove(GameObject object) {
        if (object != null && this.members.indexOf(object, true) != -1 && this.removals.indexOf(object, true) == -1) {
            this.removals.push(object);
            if (object instanceof Entity) {
                ((Entity) object).destroy();
            }
        }
    }

    public final FixedSizeArray getObjects() {
        return this.members;
    }

    @Override
    public void update(float delta, GameObject parent) {
        Object[] items = this.members.getItems();
        for (int i = 0; i < this.members.size(); i++) {
            GameObject member = (GameObject) items[i];
            if (this.removals.indexOf(member, true) == -1) {
                member.update(delta, this);
            }
        }
        flush();
    }

    /**
     * Removes every member.
     */
    public final void invalidate() {
        Object[] items = this.members.getItems();
        for (int i = 0; i < this.members.size(); i++) {
            remove((GameObject) items[i]);
        }
        flush();
    }

    private void flush() {
        Object[] items = this.removals.getItems();
        for (int i = 0; i < this.removals.size(); i++) {
            this.members.remove(items[i], true);
            if (items[i] instanceof Entity) {
                ((Entity) items[i]).release();
            }
        }
        this.removals.clear();
    }

    @Override
    public void reset() {
        invalidate();
    }
}
