/*
 * Gathers the game's shared systems into one holder with no logic of its own. Every field is
 * public and starts null, so code must not read a system before the game has set it. The
 * components use it as a hub. Animator gets sequences from animations, DrawPaint objects from
 * poolManager, and queues them on renderQueue. Motion and Stunnable take objects out of gauge and
 * enemies, and report damage and kills to stats. Coins from grid go into gauge.
 */
package net.brironix.app.greedypigs.xmas.core;

import net.brironix.app.greedypigs.xmas.anim.AnimationStore;
import net.brironix.app.greedypigs.xmas.data.SaveData;
import net.brironix.app.greedypigs.xmas.graphics.SheetSlot;
import net.brironix.app.greedypigs.xmas.graphics.SheetStore;
import net.brironix.app.greedypigs.xmas.graphics.TextureStore;
import net.brironix.app.greedypigs.xmas.input.InputSystem;
import net.brironix.app.greedypigs.xmas.input.TouchHold;
import net.brironix.app.greedypigs.xmas.progress.Achievements;
import net.brironix.app.greedypigs.xmas.progress.Banner;
import net.brironix.app.greedypigs.xmas.progress.Camera;
import net.brironix.app.greedypigs.xmas.progress.Catapult;
import net.brironix.app.greedypigs.xmas.progress.GameScene;
import net.brironix.app.greedypigs.xmas.progress.Leaderboard;
import net.brironix.app.greedypigs.xmas.progress.LevelConfig;
import net.brironix.app.greedypigs.xmas.progress.LevelProgress;
import net.brironix.app.greedypigs.xmas.progress.ManhuaScene;
import net.brironix.app.greedypigs.xmas.progress.PlayerStats;
import net.brironix.app.greedypigs.xmas.progress.Popup;
import net.brironix.app.greedypigs.xmas.progress.RenderQueue;
import net.brironix.app.greedypigs.xmas.progress.SaveFile;
import net.brironix.app.greedypigs.xmas.progress.Settings;
import net.brironix.app.greedypigs.xmas.progress.Snow;
import net.brironix.app.greedypigs.xmas.progress.TutorialState;

/**
 * The systems the game objects share through GameObject.manager. It starts empty; the game fills
 * it when it starts (GameProgress.initialize) and when a level is loaded (layout, saveData).
 */
public final class GameManager {
    public AppState appState;
    public SlowdownTimer timer;
    public Camera camera;
    public Projection projection;
    public InputSystem input;
    public TouchHold dragState;
    public Catapult sound;

    public TextureStore textures;
    public SheetStore sprites;
    public SheetSlot tutorialSlot;
    public AnimationStore animations;
    public RenderQueue renderQueue;
    /**
     * Grid and Gauge fields come in pairs of the same type; the shown components use grid for
     * spawnCoin, gauge for shots, labels and coins, and enemies for pigs.
     */
    public VectorPool vectorPool;
    public PoolManager poolManager;

    public Grid grid;
    public Grid markers;
    public Gauge gauge;
    /**
     * Stunnable removes a pig from this group when it reaches the goal.
     */
    public Gauge enemies;
    public LevelMap layout;
    public SaveData saveData;

    /**
     * Takes goal damage through damage and counts kills in its kills field.
     */
    public PlayerStats stats;
    public LevelConfig levelConfig;
    public LevelConfig scoreCounter;
    public LevelProgress levelProgress;
    public Achievements achievements;
    public SaveFile saves;
    public Settings settings;
    public Leaderboard leaderboard;

    public GameScene hud;
    public TutorialState tutorial;
    public ManhuaScene manhuaScene;
    public Popup popup;
    public Snow snow;
    public Banner banner;
}
