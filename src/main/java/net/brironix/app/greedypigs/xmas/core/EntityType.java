/*
 * Kinds of game entity; INVALID is what Tower.reset assigns until a real type is set.
 */
package net.brironix.app.greedypigs.xmas.core;

public enum EntityType {
    INVALID,
    TOWER,
    BULLET,
    ENEMY,
    MINE,
    MINEBOOM,
    NUKE,
    NUKEBOOM,
    WARSTOM,
    MASTERCALL,
    TIMEPHASE,
    BUNKER_RED,
    BUNKER_BLUE,
    BUNKER_GREEN,
    DARKFIRE,
    CHEST,
    SNOW;
}
