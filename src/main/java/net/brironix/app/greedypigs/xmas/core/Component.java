package net.brironix.app.greedypigs.xmas.core;

/**
 * Root of the engine's objects. It holds nothing; GameObject, Vector2, FixedSizeArray and
 * LevelMap build on it.
 */
public class Component {
}
