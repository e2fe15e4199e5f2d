/*
 * Animation states an entity can be in; Tower.reset sets INVALID.
 */
package net.brironix.app.greedypigs.xmas.core;

public enum AnimState {
    INVALID,
    STAND,
    MOVING,
    ATTACK;
}
