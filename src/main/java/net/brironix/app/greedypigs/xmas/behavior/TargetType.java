/*
 * Selects which collections Detonator removes an object from when its hit resolves.
 */
package net.brironix.app.greedypigs.xmas.behavior;

public enum TargetType {
    INVALID,
    BULLET,
    ENEMY,
    MINE,
    TOWER;
}
