/*
 * Pools objects of any class, each built by reflection through the class's no-argument
 * constructor.
 */
package net.brironix.app.greedypigs.xmas.core;

public final class ClassPool extends ObjectPool {
    public Class type;

    public ClassPool(Class type, int n) {
        super(n);
        this.type = type;
        // Called after type is set; while super(n) runs, type is still null and fill adds nothing.
        this.fill();
    }

    @Override
    protected final void fill() {
        int n;
        if (this.type != null) {
            n = 0;
            while (n < this.getCapacity()) {
                try {
                    // A failed newInstance is printed and skipped while n still counts, so the
                    // pool ends one short.
                    this.getAvailable().push(this.type.newInstance());
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                }
                ++n;
            }
        }
    }
}
