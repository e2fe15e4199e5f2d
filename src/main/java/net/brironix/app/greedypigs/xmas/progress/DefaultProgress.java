/*
 * A game object whose reset does nothing, so it holds no state.
 */
package net.brironix.app.greedypigs.xmas.progress;

import net.brironix.app.greedypigs.xmas.core.GameObject;

public final class DefaultProgress extends GameObject {
    @Override
    public final void reset() {}
}
