package net.brironix.app.greedypigs.xmas.renderer;

import net.brironix.app.greedypigs.xmas.core.GameObject;

/**
 * Makes a stage's sprite sheet resident before the screen that shows it needs it.
 */
public final class StageLoader {
    private StageLoader() {
    }

    public static void loadStage(int sheet) {
        GameObject.manager.textures.prepare(GameObject.manager.sprites.getSheet(sheet).texture);
    }
}
