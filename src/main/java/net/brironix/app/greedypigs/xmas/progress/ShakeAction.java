package net.brironix.app.greedypigs.xmas.progress;

import net.brironix.app.geometry.track.ChainNode;
import net.brironix.app.greedypigs.xmas.core.GameObject;
import net.brironix.app.greedypigs.xmas.graphics.Canvas2D;
import net.brironix.app.greedypigs.xmas.renderer.GameProgress;

/**
 * One world on the world-select chain: its card (sheet 43 on), locked until the world's first
 * level opens. A tap on the centred card enters that world's level select; a locked card shakes
 * instead. A tap on a side card brings it to the centre.
 */
final class ShakeAction extends ChainNode {
    private final LevelScreen screen;
    private int shake;

    ShakeAction(LevelScreen screen, float width, float height) {
        super(width, height);
        this.screen = screen;
    }

    private boolean isOpen() {
        return GameObject.manager.levelProgress.isUnlocked(0, index, 0);
    }

    @Override
    public void update() {
        float x = posX;
        if (shake > 0) {
            x += (float) Math.sin(shake * 1.5f) * 8.0f * Camera.pixelScale;
            shake--;
        }
        Canvas2D.draw(43 + index, 0, x, posY, 3, Camera.pixelScale);
        if (!isOpen()) {
            Canvas2D.draw(2, 2, x, posY, 3, Camera.pixelScale);
        }
    }

    @Override
    public void setPosition(float x, float y) {
        if (!contains(x, y)) {
            return;
        }
        if (index != owner.focusIndex || owner.isFarFromSelected(10)) {
            owner.selectNode(index);
        } else if (isOpen()) {
            GameProgress.episode = index;
            screen.enterState(2);
        } else {
            shake = 12;
        }
    }
}
