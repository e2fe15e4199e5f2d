package net.brironix.app.greedypigs.xmas.progress;

import net.brironix.app.greedypigs.xmas.core.GameObject;
import net.brironix.app.greedypigs.xmas.draw.DrawPaint;
import net.brironix.app.greedypigs.xmas.graphics.Canvas2D;

/**
 * A message panel over the current screen. While it shows, the screens under it take no input;
 * a tap closes it once it has been up for a moment.
 */
public final class Popup extends GameObject {
    private int sheet = -1;
    private int frames;

    /**
     * Shows frame 0 of the given sheet.
     */
    public void show(int sheet) {
        this.sheet = sheet;
        this.frames = 0;
    }

    public boolean isShowing() {
        return sheet >= 0;
    }

    @Override
    public void update(float delta, GameObject parent) {
        if (sheet < 0) {
            return;
        }
        Canvas2D.setDepth(9500);
        Canvas2D.fillRect(Camera.viewLeft, Camera.viewTop, Camera.viewRight, Camera.viewBottom, DrawPaint.shadow);
        Canvas2D.drawSprite(sheet, 0, Camera.centerX, Camera.centerY, 3, Camera.pixelScale);
        if (++frames > 10 && manager.input.getTouch().isReleased()) {
            sheet = -1;
            manager.input.reset();
        }
    }

    @Override
    public void reset() {
        sheet = -1;
    }
}
