package net.brironix.app.greedypigs.xmas.behavior;

import net.brironix.app.greedypigs.xmas.core.GameObject;

/**
 * A piece of an entity's behavior. The entity runs its components in ascending phase each update,
 * passing itself as the GameObject argument.
 */
public class Component extends GameObject {
    public int phase = ComponentPhase.THINK.ordinal();

    @Override
    public void reset() {
    }
}
