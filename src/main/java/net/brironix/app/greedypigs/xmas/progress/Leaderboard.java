package net.brironix.app.greedypigs.xmas.progress;

import net.brironix.app.greedypigs.xmas.full;
import net.brironix.app.greedypigs.xmas.core.GameObject;
import net.brironix.app.greedypigs.xmas.draw.DrawPaint;
import net.brironix.app.greedypigs.xmas.graphics.Canvas2D;
import net.brironix.app.greedypigs.xmas.input.TouchState;

/**
 * The online leaderboard panel. start asks for a list, prepare clears the old one before a request;
 * listIndex picks the list and listPositions[listIndex] the first position asked for, rangeSize how
 * many. The panel shows once the scores arrive, with the player's own rank; its tabs pick each of
 * the three lists and its arrows page back and on, each asking again, and any other tap closes it.
 * It is updated before the menus, so that tap reaches none of them, and hands them depth 0 back.
 */
public final class Leaderboard extends GameObject {
    public boolean visible;
    public boolean started;
    public int listIndex;
    public int[] listPositions = new int[3];
    public int rangeSize = 8;

    private int[] ranks = new int[0];
    private int[] scores = new int[0];
    private int userRank;

    public void start() {
        started = true;
        visible = false;
    }

    public void prepare() {
        ranks = new int[0];
        scores = new int[0];
        userRank = 0;
    }

    /**
     * The requested list has arrived: ranks and scores of its entries, best first.
     */
    public void setScores(int[] ranks, int[] scores) {
        this.ranks = ranks;
        this.scores = scores;
        started = false;
        visible = true;
    }

    public void setUserRank(int rank) {
        userRank = rank;
    }

    /**
     * Asks again (message 3) for the list at the position picked on the panel.
     */
    private void ask(int list, int position) {
        listIndex = list;
        listPositions[list] = position;
        start();
        full.handler.sendEmptyMessage(3);
    }

    @Override
    public void update(float delta, GameObject parent) {
        if (!visible) {
            return;
        }
        Canvas2D.setDepth(9400);
        Canvas2D.fillRect(Camera.viewLeft, Camera.viewTop, Camera.viewRight, Camera.viewBottom, DrawPaint.shadow);
        Canvas2D.drawSprite(23, 0, Camera.centerX, Camera.centerY, 3, Camera.pixelScale);
        float row = 24.0f * Camera.pixelScale;
        float top = Camera.centerY + row * 4;
        for (int i = 0; i < ranks.length; i++) {
            Canvas2D.drawText(16, String.valueOf(ranks[i]), Camera.centerX - 20.0f * Camera.pixelScale, top - row * i, 10, false);
            Canvas2D.drawText(16, String.valueOf(scores[i]), Camera.centerX + 20.0f * Camera.pixelScale, top - row * i, 6, false);
        }
        if (userRank > 0) {
            Canvas2D.drawText(16, String.valueOf(userRank), Camera.centerX, top - row * (rangeSize + 1), 3, false);
        }
        TouchState touch = manager.input.getTouch();
        float tab = 80.0f * Camera.pixelScale;
        for (int i = 0; i < 3; i++) {
            float x = Camera.centerX + tab * (i - 1);
            Canvas2D.drawSprite(23, i == listIndex ? 4 + i : 1 + i, x, top + row * 1.5f, 3, Camera.pixelScale);
            if (touch.isReleasedIn(x - tab / 2.0f, x + tab / 2.0f, top + row, top + row * 2.0f)) {
                ask(i, listPositions[i]);
            }
        }
        float page = top - row * (rangeSize + 1);
        if (listPositions[listIndex] > 0) {
            Canvas2D.drawSprite(2, 8, Camera.centerX - tab, page, 3, Camera.pixelScale);
            if (touch.isReleasedIn(Camera.centerX - tab - row, Camera.centerX - tab + row, page - row, page + row)) {
                ask(listIndex, Math.max(0, listPositions[listIndex] - rangeSize));
            }
        }
        if (scores.length == rangeSize) {
            Canvas2D.drawSprite(2, 7, Camera.centerX + tab, page, 3, Camera.pixelScale);
            if (touch.isReleasedIn(Camera.centerX + tab - row, Camera.centerX + tab + row, page - row, page + row)) {
                ask(listIndex, listPositions[listIndex] + rangeSize);
            }
        }
        if (touch.isReleased()) {
            visible = false;
            manager.input.reset();
        }
        Canvas2D.setDepth(0);
    }

    @Override
    public void reset() {
        visible = false;
        started = false;
        prepare();
    }
}
