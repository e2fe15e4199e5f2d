package net.brironix.app.greedypigs.xmas.types;

/**
 * The status effect a hit carries: STUN holds a pig still, ICE freezes it, MINESPEED slows it by
 * the hit's modifier. INVALID carries none.
 */
public enum Tier {
    INVALID,
    STUN,
    ICE,
    MINESPEED;
}
