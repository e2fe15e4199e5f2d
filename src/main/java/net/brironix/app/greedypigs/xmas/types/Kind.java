package net.brironix.app.greedypigs.xmas.types;

/**
 * The kind of a hit. Every hit in the game is of the plain kind INVALID.
 */
public enum Kind {
    INVALID;
}
