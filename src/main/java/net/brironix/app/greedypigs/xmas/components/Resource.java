package net.brironix.app.greedypigs.xmas.components;

/**
 * What a floating label counts.
 */
public enum Resource {
    MONEY,
    PEOPLE;
}
