/*
 * Plays a stage and works its pause menu, opened by the bottom-right button or the back key. Each
 * step checks the HUD mode (3 paused, 0 playing) and whether the menu bar is drawn. Music toggles
 * in place. Restart asks for confirmation and resets coins on the same level, and exit asks for
 * confirmation and lands on the main menu. A second test restarts from the menu and then checks
 * that grabbing a pig heals.
 */
package net.brironix.app.greedypigs.xmas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.brironix.app.greedypigs.xmas.core.GameObject;
import net.brironix.app.greedypigs.xmas.core.Projection;
import net.brironix.app.greedypigs.xmas.core.Tower;
import net.brironix.app.greedypigs.xmas.progress.GameScene;
import net.brironix.app.greedypigs.xmas.progress.PlayerStats;
import net.brironix.app.greedypigs.xmas.renderer.GameProgress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import phone.Start;

/**
 * J7: the in-stage pause menu (GameScene mode 3): resume, music, restart and exit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
public class PauseMenuTest {
    /**
     * The pause menu bar's quad; finding it in the state shows the menu is drawn.
     */
    private static final String MENU_BAR = "sheet4 uv 242 92 482 132 rect 60 740 420 800";

    @Test
    public void menuPausesTogglesMusicResumesRestartsAndExits() {
        StageRoute.returningPlayer(2);
        Start phone = StageRoute.play(240, 264);
        GameScene hud = GameObject.manager.hud;
        phone.frames(10);

        phone.tap(450, 770);
        // Eight frames let the menu finish opening before the mode is read.
        phone.frames(8);
        assertEquals(3, hud.getMode());
        assertTrue(GameProgress.isPaused());
        assertTrue(phone.state().contains(MENU_BAR));

        phone.tap(276, 770);
        phone.frames(3);
        assertFalse(GameObject.manager.sound.isMusicOn());
        assertTrue(phone.state().contains("sheet8 uv 0 42 40 82 rect 246 740 306 800"));
        phone.tap(276, 770);
        phone.frames(2);
        assertTrue(GameObject.manager.sound.isMusicOn());

        phone.tap(348, 770);
        phone.frames(8);
        assertEquals(0, hud.getMode());
        assertFalse(GameProgress.isPaused());
        assertFalse(phone.state().contains(MENU_BAR));

        // Back toggles the menu too: once to pause, once to resume.
        phone.key(4);
        phone.frames(8);
        assertEquals(3, hud.getMode());
        phone.key(4);
        phone.frames(8);
        assertEquals(0, hud.getMode());

        // Extra coins make the restart's reset to startCoins observable.
        GameObject.manager.stats.addCoins(500);
        phone.tap(450, 770);
        phone.frames(8);
        phone.tap(132, 770);
        phone.frames(3);
        assertTrue(phone.state().contains("sheet26 uv 0 0 220 120"));
        phone.tap(162, 454);
        // After confirming at (162, 454), 30 frames cover the restart, which leaves the stage on
        // level 1 and unpaused.
        phone.frames(30);
        assertEquals(0, hud.getMode());
        assertFalse(GameProgress.isPaused());
        assertEquals(GameObject.manager.stats.startCoins, GameObject.manager.stats.getCoins(), 0.0f);
        assertEquals(1, GameProgress.level);

        phone.tap(450, 770);
        phone.frames(8);
        phone.tap(204, 770);
        phone.frames(3);
        assertTrue(phone.state().contains("sheet28 uv 0 0"));
        // Confirming exit deactivates the HUD and brings back the main menu's button quad.
        phone.tap(162, 463);
        phone.frames(5);
        assertFalse(hud.active);
        assertTrue(phone.state().contains("sheet1 uv 0 0 120 44 rect 150 704 330 770"));
    }

    /**
     * Healing waits while a menu panel is open; the restart's confirmation panel must not hold it
     * in the new stage. The first pig is brought under the finger instead of walking in.
     */
    @Test
    public void grabbingAPigHealsAfterARestartFromTheMenu() {
        StageRoute.returningPlayer(2);
        Start phone = StageRoute.play(240, 264);
        PlayerStats stats = GameObject.manager.stats;
        phone.tap(450, 770);
        phone.frames(8);
        phone.tap(132, 770);
        phone.frames(3);
        phone.tap(162, 454);
        phone.frames(30);
        // Damage is taken first, so any healing from the grab can be measured.
        stats.damage(100);
        phone.tap(453, 605);
        phone.frames(5);
        Tower pig = (Tower) GameObject.manager.enemies.getObjects().get(0);
        // The first enemy is moved to the world point under screen (240, 400), so the drag there
        // grabs it without waiting for it to walk in.
        pig.getPosition().set(Projection.toWorldX(240), Projection.toWorldY(400));
        phone.drag(240, 400, 240, 400);
        // The message gives the health reached if the grab did not heal enough.
        assertTrue(String.valueOf(stats.getHealth()), stats.getHealth() > 104);
    }
}
