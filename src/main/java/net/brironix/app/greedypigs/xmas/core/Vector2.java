/*
 * Mutable 2D float vector whose public x and y are changed in place by translate, add, set and
 * copy.
 */
package net.brironix.app.greedypigs.xmas.core;

public final class Vector2 extends Component {

    /**
     * One shared instance; because x and y are public, any write to ZERO changes it for every
     * reader.
     */
    public static final Vector2 ZERO = new Vector2(0.0f, 0.0f);

    public float x;
    public float y;

    public Vector2() {
    }

    /**
     * Both components end at 0 whatever is passed; within this class only ZERO is built through
     * it.
     */
    private Vector2(float x, float y) {
        this.set(0.0f, 0.0f);
    }

    public final void clear() {
        this.set(0.0f, 0.0f);
    }

    public final void translate(float dx, float dy) {
        this.x += dx;
        this.y += dy;
    }

    public final void add(Vector2 vec) {
        this.x += vec.x;
        this.y += vec.y;
    }

    public final void set(float nx, float ny) {
        this.x = nx;
        this.y = ny;
    }

    public final void copy(Vector2 vec) {
        this.x = vec.x;
        this.y = vec.y;
    }

    @Override
    public final String toString() {
        return "x = " + x + " y = " + y;
    }
}
