package net.brironix.app.greedypigs.xmas.core;

/**
 * The effect a Detonator leaves where its object resolves. INVALID leaves none.
 */
public enum EffectKind {
    INVALID,
    EXPLOSION,
    SNOW;
}
