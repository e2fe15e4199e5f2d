package net.brironix.app.greedypigs.xmas.renderer;

import android.content.res.Resources;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import net.brironix.app.greedypigs.xmas.R;
import net.brironix.app.greedypigs.xmas.full;
import net.brironix.app.greedypigs.xmas.anim.AnimationStore;
import net.brironix.app.greedypigs.xmas.balance.Balance;
import net.brironix.app.greedypigs.xmas.core.AppState;
import net.brironix.app.greedypigs.xmas.core.FixedSizeArray;
import net.brironix.app.greedypigs.xmas.core.GameManager;
import net.brironix.app.greedypigs.xmas.core.GameObject;
import net.brironix.app.greedypigs.xmas.core.Gauge;
import net.brironix.app.greedypigs.xmas.core.Grid;
import net.brironix.app.greedypigs.xmas.core.LevelMap;
import net.brironix.app.greedypigs.xmas.core.PoolManager;
import net.brironix.app.greedypigs.xmas.core.Projection;
import net.brironix.app.greedypigs.xmas.core.SlowdownTimer;
import net.brironix.app.greedypigs.xmas.core.Tower;
import net.brironix.app.greedypigs.xmas.core.Vector2;
import net.brironix.app.greedypigs.xmas.core.VectorPool;
import net.brironix.app.greedypigs.xmas.behavior.Stunnable;
import net.brironix.app.greedypigs.xmas.data.SaveData;
import net.brironix.app.greedypigs.xmas.data.ScoreEntry;
import net.brironix.app.greedypigs.xmas.data.ScoreGroup;
import net.brironix.app.greedypigs.xmas.draw.Actor;
import net.brironix.app.greedypigs.xmas.graphics.Canvas2D;
import net.brironix.app.greedypigs.xmas.graphics.SheetSlot;
import net.brironix.app.greedypigs.xmas.graphics.SheetStore;
import net.brironix.app.greedypigs.xmas.graphics.TextureStore;
import net.brironix.app.greedypigs.xmas.input.InputSystem;
import net.brironix.app.greedypigs.xmas.input.TouchHold;
import net.brironix.app.greedypigs.xmas.input.TouchState;
import net.brironix.app.greedypigs.xmas.progress.Achievements;
import net.brironix.app.greedypigs.xmas.progress.Banner;
import net.brironix.app.greedypigs.xmas.progress.BonusRound;
import net.brironix.app.greedypigs.xmas.progress.Camera;
import net.brironix.app.greedypigs.xmas.progress.Catapult;
import net.brironix.app.greedypigs.xmas.progress.ExplosionEffect;
import net.brironix.app.greedypigs.xmas.progress.GameScene;
import net.brironix.app.greedypigs.xmas.progress.Leaderboard;
import net.brironix.app.greedypigs.xmas.progress.LevelConfig;
import net.brironix.app.greedypigs.xmas.progress.LevelProgress;
import net.brironix.app.greedypigs.xmas.progress.LevelScreen;
import net.brironix.app.greedypigs.xmas.progress.ManhuaScene;
import net.brironix.app.greedypigs.xmas.progress.PlayerStats;
import net.brironix.app.greedypigs.xmas.progress.Popup;
import net.brironix.app.greedypigs.xmas.progress.RenderQueue;
import net.brironix.app.greedypigs.xmas.progress.SaveFile;
import net.brironix.app.greedypigs.xmas.progress.Settings;
import net.brironix.app.greedypigs.xmas.progress.Snow;
import net.brironix.app.greedypigs.xmas.progress.TotemSkill;
import net.brironix.app.greedypigs.xmas.progress.TutorialState;

/**
 * The game controller. It builds the game's systems and screens, steps them once a frame on the
 * game thread and leads the player from screen to screen: title, menus, the level-start flash,
 * the chapter comic, the stage and its results. In a stage it turns the player's touches into
 * actions (placing, selecting, upgrading and selling towers, skills, zoom, panning, grabbing
 * pigs) and tells when the stage is won or lost. Its static side is the state every screen reads.
 */
public final class GameProgress {
    /**
     * 0 story, 1 survival.
     */
    public static int mode;
    public static int episode;
    public static int level;
    public static int difficulty;
    public static boolean fastForward;
    /**
     * Frames left before a won or lost stage shows its end.
     */
    public static int endDelay;
    public static boolean showCounters;
    /**
     * Set while the activity is paused, and while the game is interrupted, so no music starts.
     */
    public static boolean suspended;
    public static boolean interrupted;

    private static boolean paused;
    private static boolean clearPending;
    private static boolean failPending;
    private static boolean cleared;
    private static GameProgress game;

    private static final float FRAME_SECONDS = 1.0f / 30.0f;
    private static final int END_DELAY = 30;
    private static final int NO_TOKEN_SHEET = 42;

    /**
     * The title's gate: the title counts frames while it is locked, and leaves for the main menu
     * once it is unlocked and then locked again by a tap.
     */
    public static final class Progress {
        public boolean unlocked;
    }

    public GameThread gameThread;
    private GameRenderer renderer;
    private final Progress progress = new Progress();
    private LevelScreen menu;
    private ExplosionEffect flash;
    private BonusRound results;
    private TotemSkill totems;
    private boolean title;
    private boolean playing;
    private Actor map;
    private final Vector2 origin = new Vector2();

    public GameProgress() {
        game = this;
    }

    /**
     * The game draws into this view; it keeps its GL context over a pause where it can, so the
     * textures need not be loaded again.
     */
    public GLSurfaceView attachView(GLSurfaceView view) {
        view.setPreserveEGLContextOnPause(true);
        return view;
    }

    /**
     * Builds the systems and screens, shows the title and starts the game thread. The screen
     * size must be set first. The game starts in story mode at the first level, running.
     */
    public void initialize(full activity) {
        mode = 0;
        episode = 0;
        level = 0;
        difficulty = 0;
        fastForward = false;
        endDelay = 0;
        paused = false;
        clearPending = false;
        failPending = false;
        cleared = false;
        GameManager m = GameObject.manager;
        Resources resources = activity.getResources();
        m.appState = new AppState();
        m.appState.context = activity;
        m.timer = new SlowdownTimer();
        m.textures = new TextureStore(resources);
        try {
            m.sprites = new SheetStore(resources.openRawResource(R.raw.sheets), m.textures, resources, activity.getPackageName());
            m.animations = new AnimationStore(resources.openRawResource(R.raw.anims), m.sprites);
        } catch (IOException e) {
            throw new IllegalStateException("unreadable art tables", e);
        }
        m.tutorialSlot = new SheetSlot(m.textures);
        m.renderQueue = new RenderQueue();
        m.vectorPool = new VectorPool();
        m.poolManager = new PoolManager();
        m.input = new InputSystem();
        m.dragState = new TouchHold();
        m.sound = new Catapult(activity);
        m.camera = new Camera(false);
        m.projection = new Projection();
        m.grid = new Grid();
        m.markers = m.grid;
        m.gauge = new Gauge(512);
        m.enemies = new Gauge(256);
        m.stats = new PlayerStats(false);
        m.stats.setHurtSound(m.sound.load(R.raw.sfx_hurt));
        m.levelConfig = new LevelConfig();
        m.scoreCounter = m.levelConfig;
        m.levelProgress = new LevelProgress();
        m.achievements = new Achievements();
        m.saves = new SaveFile();
        m.settings = new Settings();
        m.leaderboard = new Leaderboard();
        m.popup = new Popup();
        m.snow = new Snow();
        m.banner = new Banner();
        m.manhuaScene = new ManhuaScene(false);
        m.tutorial = new TutorialState(false);
        m.hud = new GameScene(false);
        Actor[] slots = new Actor[14];
        for (int i = 0; i < slots.length; i++) {
            slots[i] = new Actor(m.textures.getTexture(resources.getIdentifier("skill" + (i + 1), "raw", activity.getPackageName())), 0, 0);
        }
        m.hud.setSlots(slots[0], slots[1], slots[2], slots[3], slots[4], slots[5], slots[6], slots[7], slots[8], slots[9],
                slots[10], slots[11], slots[12], slots[13]);
        menu = new LevelScreen(false);
        flash = new ExplosionEffect(false);
        results = new BonusRound(false);
        results.setTickSound(m.sound.load(R.raw.sfx_tick));
        results.setPrizeSound(m.sound.load(R.raw.sfx_prize));
        totems = new TotemSkill(false);
        title = true;
        menu.enterState(-1);
        gameThread = new GameThread(this);
        renderer = new GameRenderer(gameThread);
        Thread thread = new Thread(gameThread, "GameThread");
        thread.setDaemon(true);
        thread.start();
    }

    public GameRenderer getRenderer() {
        return renderer;
    }

    public Progress getProgress() {
        return progress;
    }

    public void stop() {
        gameThread.stop();
    }

    public void onPause() {
        suspended = true;
        gameThread.pause();
        Catapult.stopMusic();
    }

    public void onResume(full activity, boolean force) {
        suspended = false;
        gameThread.resume();
    }

    /**
     * One frame of the game, on the game thread.
     */
    void step() {
        GameManager m = GameObject.manager;
        m.input.update();
        Canvas2D.setDepth(0);
        m.timer.update(FRAME_SECONDS, null);
        float delta = m.timer.getScaledDelta();
        if (title && LevelScreen.introDone && m.input.getTouch().isReleased()) {
            progress.unlocked = false;
        }
        if (playing) {
            Camera.resizeKeepingBar(AppState.screenWidth, AppState.screenHeight, true);
            m.dragState.update(delta, null);
            playInput();
            m.camera.update(delta, null);
            origin.set(Projection.toScreenX(0.0f), Projection.toScreenY(0.0f));
            m.renderQueue.add(map, origin, 1, true);
            int queued = m.renderQueue.size();
            for (int pass = fastForward ? 2 : 1; pass > 0; pass--) {
                // Each pass queues its draws again; only the last pass's are kept.
                m.renderQueue.rewind(queued);
                m.saveData.update(delta, null);
                m.enemies.update(delta, null);
                m.gauge.update(delta, null);
            }
            m.stats.update(delta, null);
            totems.update(delta, null);
            if (!clearPending && !failPending && mode == 0 && m.saveData.isFinished() && m.enemies.getObjects().size() == 0) {
                clearPending = true;
                cleared = true;
                endDelay = END_DELAY;
            }
        }
        // The HUD's background fill goes to the back, whatever depth the stage's draws left.
        Canvas2D.setDepth(0);
        m.hud.update(delta, null);
        m.tutorial.update(delta, null);
        // The scores panel goes before the menu, so the tap that closes it reaches nothing under it.
        m.leaderboard.update(delta, null);
        menu.update(delta, null);
        m.popup.update(delta, null);
        flash.update(delta, null);
        m.manhuaScene.update(delta, null);
        results.update(delta, null);
        m.snow.update(delta, null);
        m.renderQueue.swap();
    }

    /**
     * The stage's touch actions that the HUD does not handle itself.
     */
    private void playInput() {
        GameManager m = GameObject.manager;
        TouchState touch = m.input.getTouch();
        TouchHold hold = m.dragState;
        GameScene hud = m.hud;
        boolean placing = m.tutorial.isStepShowing(2);
        if ((isPaused() || m.tutorial.isShowing()) && !placing) {
            return;
        }
        boolean dragged = touch.getDistance() >= 16.0f;
        int dropped = hold.getDropped();
        if (dropped >= TouchHold.MELEE && dropped <= TouchHold.TECH && dragged && hold.isPlacementValid()) {
            placeTower(dropped, touch);
        } else if (dropped == TouchHold.SKILL_A && currentTier() >= 0) {
            if (!dragged) {
                hold.setTapped(true);
            } else if (hold.isSkillAValid() && hud.isScrollReadyA() && m.stats.getCoins() >= 80.0f) { // what placeTotem charges
                totems.placeTotem(touch);
            }
        } else if (dropped == TouchHold.SKILL_B && dragged && hold.isSkillBValid()) {
            hold.setLongPressed(true);
        }
        if (placing) {
            return;
        }
        if (touch.isReleasedIn(hud.bottomRectA) && touch.getDistance() < 64.0f) {
            if (Camera.zoom == Camera.maxZoom) {
                Camera.lockZoomIn();
            } else {
                Camera.lockZoomOut();
            }
        }
        Tower selected = GameObject.currentTower;
        if (hud.getMode() == 2 && selected != null) {
            if (!hud.inMenu && touch.isReleasedIn(hud.hudRight)) {
                ((net.brironix.app.greedypigs.xmas.behavior.Tower) selected.getComponent(net.brironix.app.greedypigs.xmas.behavior.Tower.class))
                        .tryUpgrade(selected);
            } else if (!hud.inMenu && touch.isReleasedIn(hud.hudLeft)) {
                // SELL asks first: the panel's yes sells, its no keeps the tower.
                hud.inMenu = true;
            } else if (hud.inMenu && touch.isReleasedIn(hud.panelRightTop)) {
                hud.inMenu = false;
            } else if (hud.inMenu && touch.isReleasedIn(hud.panelLeftTop)) {
                m.stats.addCoins(Balance.sellPrice(selected.getTier(), selected.getRank()));
                selected.health = 0.0f;
                GameObject.currentTower = null;
                hud.setState(0);
            }
        }
        if (touch.isReleased() && touch.getDistance() < 32.0f && dropped == TouchHold.NONE && !onHud(touch.tap)) {
            Tower tower = nearest(m.grid.getTowers(), touch.tap, 32.0f);
            if (tower != null) {
                GameObject.currentTower = tower;
                hud.setState(2);
            }
        }
        PlayerStats stats = m.stats;
        if (touch.isDown() && touch.isTouched() && hold.getSelection() == TouchHold.NONE && !onHud(touch.position)
                && nearest(m.grid.getTowers(), touch.position, 32.0f) == null) {
            Tower pig = nearest(m.enemies.getObjects(), touch.position, 40.0f);
            if (pig != null) {
                stats.grabPig(pig);
                if (stats.grabbing) {
                    ((Stunnable) pig.getComponent(Stunnable.class)).setMarked(true);
                }
            }
        }
        if (!touch.isDown() && stats.grabbing) {
            Stunnable status = (Stunnable) stats.targetPig.getComponent(Stunnable.class);
            if (status != null) {
                status.setMarked(false);
            }
            stats.grabbedPig.level = 0;
            stats.grabbing = false;
            stats.grabbedPig = null;
            stats.targetPig = null;
        }
        if (touch.isDragging() && hold.getSelection() == TouchHold.NONE && !stats.grabbing) {
            Camera.touchDelta.x += touch.last.x - touch.current.x;
            Camera.touchDelta.y += touch.last.y - touch.current.y;
        }
    }

    private static int currentTier() {
        return GameObject.currentTower != null ? GameObject.currentTower.getTier() : -1;
    }

    /**
     * Builds a tower of the dropped banner's type where the finger was lifted, if it is affordable
     * and within the tower limit. Type C is the totem. The first placement ends the hint that asks
     * for it.
     */
    private void placeTower(int tier, TouchState touch) {
        GameManager m = GameObject.manager;
        PlayerStats stats = m.stats;
        int cost = Balance.buildCost[tier];
        boolean placed;
        if (tier == TouchHold.TECH) {
            placed = totems.trySpawnTotem(touch);
        } else {
            placed = stats.totemCount < stats.maxTotems && stats.getCoins() >= cost;
            if (placed) {
                float x = Projection.toWorldX(touch.position.x);
                float y = Projection.toWorldY(touch.position.y + 128.0f / Camera.zoom);
                m.gauge.add(m.grid.spawnTower(x, y, tier, false));
                stats.spendCoins(cost);
                stats.totemCount++;
            }
        }
        if (placed && m.tutorial.isStepShowing(2)) {
            m.tutorial.finishStep();
        }
    }

    /**
     * The object of the list nearest to a view point, within range world units, or null.
     */
    private static Tower nearest(FixedSizeArray list, Vector2 at, float range) {
        float x = Projection.toWorldX(at.x);
        float y = Projection.toWorldY(at.y);
        Tower best = null;
        float bestDistance = range * range;
        for (int i = 0; i < list.size(); i++) {
            Tower candidate = (Tower) list.get(i);
            float dx = candidate.getPosition().x - x;
            float dy = candidate.getPosition().y - y;
            float distance = dx * dx + dy * dy;
            if (distance < bestDistance && !candidate.isDestroyed() && !candidate.isDying()) {
                best = candidate;
                bestDistance = distance;
            }
        }
        return best;
    }

    /**
     * Whether a view point lies on one of the HUD's buttons or panels.
     */
    private static boolean onHud(Vector2 at) {
        GameScene hud = GameObject.manager.hud;
        if (GameScene.leftButtonBounds.contains(at.x, at.y) || GameScene.rightButtonBounds.contains(at.x, at.y)
                || hud.bottomRectA.contains(at.x, at.y) || hud.bottomRectB.contains(at.x, at.y) || hud.bottomRectC.contains(at.x, at.y)) {
            return true;
        }
        if (hud.getMode() == 1 && (hud.bannerA.contains(at.x, at.y) || hud.bannerB.contains(at.x, at.y) || hud.bannerC.contains(at.x, at.y))) {
            return true;
        }
        if (GameObject.currentTower != null && GameObject.currentTower.getRank() == 6
                && (hud.backRectA.contains(at.x, at.y) || hud.backRectB.contains(at.x, at.y))) {
            return true;
        }
        float panel = GameObject.manager.sprites.getSheet(4).frames[51].height * Camera.pixelScale;
        return hud.getMode() == 2 && at.y < Camera.viewTop + panel;
    }

    /**
     * Loads stage index (world * 6 + stage): its map, the player's goal and the pigs' entry points,
     * its starting coins and its waves. A survival stage repeats its waves without end and, when
     * asked to resume, comes back as it was saved.
     */
    private void loadLevel(int index) throws IOException {
        GameManager m = GameObject.manager;
        full activity = full.instance;
        Resources resources = activity.getResources();
        InputStream stream = resources.openRawResource(resources.getIdentifier("level" + index, "raw", activity.getPackageName()));
        LevelMap layout = new LevelMap(stream);
        DataInputStream in = new DataInputStream(stream);
        float goalX = in.readInt();
        float goalY = in.readInt();
        float[] entries = new float[in.readInt() * 2];
        for (int i = 0; i < entries.length; i++) {
            entries[i] = in.readInt();
        }
        int coins = in.readInt();
        ScoreGroup[] groups = new ScoreGroup[in.readInt()];
        for (int i = 0; i < groups.length; i++) {
            int delay = in.readInt();
            int size = in.readInt();
            groups[i] = new ScoreGroup(delay, size);
            for (int j = 0; j < size; j++) {
                int type = in.readByte();
                groups[i].entries.push(new ScoreEntry(type, in.readInt()));
            }
        }
        in.close();

        m.layout = layout;
        m.gauge.invalidate();
        m.enemies.invalidate();
        m.grid.setLevel(goalX, goalY, entries);
        m.saveData = new SaveData(groups, mode == 1);
        m.stats.resetStats();
        m.stats.setBaseCoins(coins);
        m.stats.reset();
        m.stats.maxTotems = 8;
        m.stats.maxedTowers = 0;
        m.stats.maxedTowerLimit = 2;
        m.dragState.reset();
        m.input.reset();
        GameObject.currentTower = null;
        paused = false;
        clearPending = false;
        failPending = false;
        cleared = false;
        endDelay = 0;
        Camera.resizeKeepingBar(AppState.screenWidth, AppState.screenHeight, true);
        m.camera.reset();
        m.hud.reset();
        m.hud.layoutElements();
        m.tutorial.reset();
        map = new Actor(m.textures.getTexture(layout.getResId()), layout.getWidth() * LevelMap.TILE_SIZE, layout.getHeight() * LevelMap.TILE_SIZE);
        if (mode == 1 && m.saves.isResume() && !m.saves.load()) {
            full.handler.sendEmptyMessage(8);
        }
    }

    /**
     * Loads the slot the level-start flash was shown for; the first stage of a story world opens
     * with its comic.
     */
    public void selectSlot(int index) {
        flash.setActive(false);
        try {
            loadLevel(index);
        } catch (IOException e) {
            full.handler.sendEmptyMessage(8);
            return;
        }
        if (mode == 0 && level == 0) {
            GameObject.manager.manhuaScene.reset();
            GameObject.manager.manhuaScene.loadTextures();
            GameObject.manager.manhuaScene.setEnabled(true);
        } else {
            play();
        }
    }

    /**
     * The comic is over: the stage begins.
     */
    public void endComic() {
        GameObject.manager.manhuaScene.setEnabled(false);
        play();
    }

    private void play() {
        GameManager m = GameObject.manager;
        playing = true;
        m.hud.setActive(true);
        m.tutorial.setEnabled(true);
        m.stats.setActive(true);
        m.camera.setTouchEnabled(true);
        totems.setActive(true);
    }

    /**
     * Leaves a stage that is over: records its results and shows them.
     */
    private void end() {
        GameManager m = GameObject.manager;
        playing = false;
        m.hud.setActive(false);
        m.tutorial.setEnabled(false);
        m.stats.setActive(false);
        totems.setActive(false);
        GameObject.currentTower = null;
        PlayerStats stats = m.stats;
        LevelConfig config = m.levelConfig;
        LevelProgress record = m.levelProgress;
        config.coins = (int) stats.getCoins();
        config.bonus = (int) stats.getHealth() * 10;
        config.meter = stats.kills;
        config.ratio = stats.maxHealth > 0 ? stats.getHealth() / stats.maxHealth : 0.0f;
        if (mode == 0) {
            config.score = config.coins + config.bonus + stats.kills * 10;
            config.stars = !cleared ? 0 : (config.ratio >= 0.9f ? 3 : (config.ratio >= 0.5f ? 2 : 1));
            if (cleared) {
                record.setStars(0, episode, level, Math.max(record.getStars(0, episode, level), config.stars));
                record.setUnlocked(0, episode, level, 2);
                if (record.unlocked[1][episode][level] == 0) {
                    record.setUnlocked(1, episode, level, 1);
                }
                record.unlockNext();
            }
            record.setCount(0, episode, level, Math.max(record.getBestKills(episode, level), stats.kills));
        } else {
            int waves = m.saveData.nextGroup;
            config.firstCount = waves;
            config.secondCount = stats.kills;
            config.thirdCount = stats.totemCount;
            config.score = waves * 100 + stats.kills * 10;
            config.stars = Math.min(3, waves / 5);
            if (config.stars > 0) {
                record.setStars(1, episode, level, Math.max(record.getStars(1, episode, level), config.stars));
                record.setUnlocked(1, episode, level, 2);
            }
            record.setCount(1, episode, level, Math.max(record.getMostWaves(episode, level), waves));
            m.saves.setResume(false);
            full.handler.sendEmptyMessage(2);
        }
        m.gauge.invalidate();
        m.enemies.invalidate();
        clearPending = false;
        failPending = false;
        paused = false;
        Camera.resize(AppState.screenWidth, AppState.screenHeight);
        results.reset();
        results.updateRects();
        results.setActive(true);
    }

    /**
     * Leaves the stage or the results for a menu page: 0 main menu, 1 world select, 2 level select.
     */
    public void showPage(int page) {
        playing = false;
        GameObject.manager.hud.setActive(false);
        GameObject.manager.tutorial.setEnabled(false);
        totems.setActive(false);
        results.setActive(false);
        GameObject.manager.gauge.invalidate();
        GameObject.manager.enemies.invalidate();
        paused = false;
        menu.setEnabled(true);
        menu.enterState(page);
    }

    /**
     * The next level starts a new world: show the world select with that world in front.
     */
    public void nextRow() {
        showPage(1);
        menu.leftChain.selectNode(episode);
    }

    public void openLevel(int index) {
        episode = index / 6;
        level = index % 6;
        startLevel();
    }

    public void showNoTokenWarning() {
        GameObject.manager.popup.show(NO_TOKEN_SHEET);
    }

    // ---- The screens' side ----

    public static boolean isPaused() {
        return paused;
    }

    public static void pause() {
        paused = true;
    }

    public static void resume() {
        paused = false;
    }

    public static boolean isClearPending() {
        return clearPending;
    }

    public static boolean isFailPending() {
        return failPending;
    }

    public static boolean isStageCleared() {
        return clearPending && endDelay <= 0;
    }

    public static boolean isStageFailed() {
        return failPending && endDelay <= 0;
    }

    /**
     * The last stage played was won.
     */
    public static boolean isLevelCleared() {
        return cleared;
    }

    public static void onHealthDepleted() {
        if (!clearPending && !failPending) {
            failPending = true;
            cleared = false;
            endDelay = END_DELAY;
        }
    }

    public static void finishStage() {
        if (game.playing) {
            game.end();
        }
    }

    /**
     * Starts the level of mode, episode, level and difficulty, behind the level-start flash.
     */
    public static void startLevel() {
        game.playing = false;
        game.menu.setEnabled(false);
        game.results.setActive(false);
        GameObject.manager.hud.setActive(false);
        Catapult.stopMusic();
        game.flash.setActive(true);
    }

    public static void startFirstLevel() {
        episode = 0;
        level = 0;
        startLevel();
    }

    /**
     * Plays the level again from its start; a survival level does not come back from its save.
     */
    public static void restartStage(int index) {
        if (mode == 1) {
            GameObject.manager.saves.setResume(false);
        }
        game.openLevel(index);
    }

    /**
     * Leaves the stage for a menu page; a survival game is saved so it can be continued.
     */
    public static void exitStage(int page) {
        if (mode == 1 && game.playing && !GameObject.manager.saves.save()) {
            full.handler.sendEmptyMessage(8);
        }
        game.showPage(page);
    }

    /**
     * The title hands on to the main menu.
     */
    public static void setMode(int value) {
        mode = value;
        game.title = false;
        game.menu.enterState(0);
    }

    public static void toggleFastForward() {
        fastForward = !fastForward;
    }

    public static void setSoundEnabled(boolean enabled) {
        GameObject.manager.sound.setMusicOn(enabled);
        if (!enabled) {
            Catapult.stopMusic();
        }
    }

    public static void handleTouch(MotionEvent event) {
        GameObject.manager.input.handle(event);
    }

    public static boolean isPanelOpen() {
        GameScene hud = GameObject.manager.hud;
        return hud.getMode() == 3;
    }

    public static boolean isSliding() {
        GameScene hud = GameObject.manager.hud;
        return hud.slidingUp || hud.slidingDown;
    }

    public static boolean isPurchased() {
        return com.android.vending.billing.o.d;
    }

    public static void openShop() {
        full.instance.billing.e();
    }
}
