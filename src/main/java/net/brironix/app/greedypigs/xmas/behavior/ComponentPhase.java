package net.brironix.app.greedypigs.xmas.behavior;

/**
 * Update order of an entity's components: logic first, then animation and drawing.
 */
public enum ComponentPhase {
    THINK,
    ANIMATION;
}
