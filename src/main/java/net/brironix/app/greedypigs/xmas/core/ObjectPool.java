package net.brironix.app.greedypigs.xmas.core;

/**
 * A fixed set of reusable objects. The constructor makes the free list and fills it through
 * fill(); obtain() hands one out, or null when all are in use, and release() takes it back.
 */
public abstract class ObjectPool extends Component implements EntityHandler {
    private static final int DEFAULT_CAPACITY = 32;

    private FixedSizeArray available;
    private int capacity;

    public ObjectPool() {
        this(DEFAULT_CAPACITY);
    }

    public ObjectPool(int capacity) {
        this.capacity = capacity;
        this.available = new FixedSizeArray(capacity);
        fill();
    }

    protected abstract void fill();

    public Object obtain() {
        return available.pop();
    }

    public void release(Object obj) {
        available.push(obj);
    }

    public final int getCapacity() {
        return capacity;
    }

    public final FixedSizeArray getAvailable() {
        return available;
    }

    public void reset() {
    }
}
