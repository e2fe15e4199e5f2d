package net.brironix.app.greedypigs.xmas.components;

/**
 * Whether a floating label shows a gain or a loss.
 */
public enum Sign {
    MINUS,
    ADD;
}
