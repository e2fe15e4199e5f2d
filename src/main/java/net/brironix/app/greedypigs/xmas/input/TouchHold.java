package net.brironix.app.greedypigs.xmas.input;

import net.brironix.app.greedypigs.xmas.balance.Balance;
import net.brironix.app.greedypigs.xmas.core.FixedSizeArray;
import net.brironix.app.greedypigs.xmas.core.GameObject;
import net.brironix.app.greedypigs.xmas.core.LevelMap;
import net.brironix.app.greedypigs.xmas.core.Projection;
import net.brironix.app.greedypigs.xmas.core.Tower;
import net.brironix.app.greedypigs.xmas.progress.Camera;
import net.brironix.app.greedypigs.xmas.progress.GameScene;
import net.brironix.app.greedypigs.xmas.renderer.GameProgress;

/**
 * The in-stage hold gesture: a finger put down on a tower banner (tower buttons open) or on a
 * maxed tower's skill button picks that item, and dragging carries it over the map, where the
 * point 128 pixels above the finger is the drop point. Lifting drops it. Holding skill B still for
 * a second fires it too. The hold state (-1 none, 0 started, 1 scrolling) is the camera's.
 */
public final class TouchHold extends GameObject {
    public static final int NONE = -1;
    public static final int MELEE = 0;
    public static final int RANGED = 1;
    public static final int TECH = 2;
    public static final int SKILL_A = 3;
    public static final int SKILL_B = 4;

    private int selection = NONE;
    private int dropped = NONE;
    private int holdState = -1;
    private int heldFrames;
    private boolean placementValid;
    private boolean mapValid;
    private boolean tapped;
    private boolean longPressed;

    @Override
    public void update(float delta, GameObject parent) {
        TouchState touch = manager.input.getTouch();
        GameScene hud = manager.hud;
        dropped = NONE;
        if (selection == NONE && touch.isDown() && touch.isTouched() && hud.getMode() <= 2
                && (!GameProgress.isPaused() || manager.tutorial.isStepShowing(2))) {
            int stage = GameProgress.episode * 6 + GameProgress.level;
            if (hud.getMode() == 1 && touch.isPressedIn(hud.bannerA)) {
                selection = MELEE;
            } else if (hud.getMode() == 1 && Balance.towerUnlocks[1][stage] > 0 && touch.isPressedIn(hud.bannerB)) {
                selection = RANGED;
            } else if (hud.getMode() == 1 && Balance.towerUnlocks[2][stage] > 0 && touch.isPressedIn(hud.bannerC)) {
                selection = TECH;
            } else if (currentTower != null && currentTower.getRank() == 6 && touch.isPressedIn(hud.backRectA)) {
                selection = SKILL_A;
            } else if (currentTower != null && currentTower.getRank() == 6 && touch.isPressedIn(hud.backRectB)) {
                selection = SKILL_B;
            }
            if (selection != NONE) {
                holdState = 0;
                heldFrames = 0;
            }
        }
        if (selection == NONE) {
            return;
        }
        float x = Projection.toWorldX(touch.position.x);
        float y = Projection.toWorldY(touch.position.y + 128.0f / Camera.zoom);
        LevelMap map = manager.layout;
        mapValid = x >= 0 && y >= 0 && x < map.getWidth() * LevelMap.TILE_SIZE && y < map.getHeight() * LevelMap.TILE_SIZE;
        placementValid = mapValid && !map.isSolid((int) (x / LevelMap.TILE_SIZE), (int) (y / LevelMap.TILE_SIZE)) && isClear(x, y);
        if (touch.isDown()) {
            if (++heldFrames == 30 && selection == SKILL_B && !touch.isDragging()) {
                longPressed = true;
                selection = NONE;
                holdState = -1;
            }
        } else {
            dropped = touch.isReleased() ? selection : NONE;
            selection = NONE;
            holdState = -1;
        }
    }

    /**
     * No placed tower stands within 40 units of the point.
     */
    private boolean isClear(float x, float y) {
        FixedSizeArray towers = manager.grid.getTowers();
        for (int i = 0; i < towers.size(); i++) {
            Tower tower = (Tower) towers.get(i);
            float dx = tower.getPosition().x - x;
            float dy = tower.getPosition().y - y;
            if (dx * dx + dy * dy < 40.0f * 40.0f) {
                return false;
            }
        }
        return true;
    }

    /**
     * The item lifted this frame, or NONE.
     */
    public int getDropped() {
        return dropped;
    }

    public int getSelection() {
        return selection;
    }

    public boolean isDragging() {
        return selection != NONE && manager.input.getTouch().isDragging();
    }

    public boolean isDraggingMelee() {
        return selection == MELEE && isDragging();
    }

    public boolean isDraggingRanged() {
        return selection == RANGED && isDragging();
    }

    public boolean isDraggingTech() {
        return selection == TECH && isDragging();
    }

    public boolean isDraggingSkillA() {
        return selection == SKILL_A && isDragging();
    }

    public boolean isDraggingSkillB() {
        return selection == SKILL_B && isDragging();
    }

    /**
     * A tower may stand at the drop point: on the map, off solid tiles and clear of other towers.
     */
    public boolean isPlacementValid() {
        return placementValid;
    }

    public boolean isSkillAValid() {
        return mapValid;
    }

    public boolean isSkillBValid() {
        return mapValid;
    }

    public int getHoldState() {
        return holdState;
    }

    public void setHoldState(int state) {
        holdState = state;
    }

    /**
     * A skill may not fire now: the game is held, the skill's cool-down is still running, or the
     * money does not cover it.
     */
    public boolean isBlocked() {
        return GameProgress.isPaused() || (tapped && !manager.hud.isScrollReadyA()) || (longPressed && !manager.hud.isScrollReadyB())
                || (currentTower != null && !Balance.isSkillUnlocked(tapped ? 1 : 2, manager.stats.getCoins(), currentTower.getTier()));
    }

    public boolean isTapped() {
        return tapped;
    }

    public boolean isLongPressed() {
        return longPressed;
    }

    public void setTapped(boolean tapped) {
        this.tapped = tapped;
    }

    public void setLongPressed(boolean longPressed) {
        this.longPressed = longPressed;
    }

    public void clearInput() {
        tapped = false;
        longPressed = false;
    }

    @Override
    public void reset() {
        selection = NONE;
        dropped = NONE;
        holdState = -1;
        clearInput();
    }
}
