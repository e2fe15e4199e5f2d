/*
 * Base for game objects: a required reset, a no-op update, and the shared static manager and
 * currentTower.
 */
package net.brironix.app.greedypigs.xmas.core;

public abstract class GameObject extends Component {

    public static GameManager manager = new GameManager();
    public static Tower currentTower;

    public abstract void reset();

    public void update(float delta, final GameObject parent) {
    }
}
