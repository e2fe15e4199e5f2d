/*
 * Drives the main menu, world select and level select through taps, drags and key 4, Android's
 * back key. Each screen is checked by searching the renderer's state text for a sheet, source
 * rectangle and screen rectangle. The main-menu test covers a panel, the music toggle, the market
 * link and the quit confirmation. The level-select test covers slot badges, hit boxes, mode tabs,
 * the purchase and scores panels and difficulty choice. The world-select test pages through worlds
 * by dragging.
 */
package net.brironix.app.greedypigs.xmas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.android.vending.billing.o;

import net.brironix.app.greedypigs.xmas.core.GameObject;
import net.brironix.app.greedypigs.xmas.renderer.GameProgress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import phone.Start;

/**
 * J2 main menu, J3 world select and J4 level select, driven through the activity by taps and keys
 * on a 480x800 screen (points in pixels from the top-left).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
public class MenuTest {
    @After
    public void notPurchased() {
        // Tests set this static, so it is reset after each one to keep its value from reaching the
        // next test.
        o.d = false;
    }

    /**
     * A plain substring match, so a line prefix without its rect matches too, anywhere in the
     * frame.
     */
    static boolean shows(Start phone, String quad) {
        return phone.state().contains(quad);
    }

    @Test
    public void mainMenuButtonsAndQuitPanel() {
        Start phone = StageRoute.menu();
        assertTrue(phone.state(), shows(phone, "sheet1 uv 0 0 120 44 rect 150 704 330 770"));

        phone.tap(30, 770);
        phone.frames(3);
        assertTrue(phone.state(), shows(phone, "sheet1 uv 204 46 504 426"));
        // Back closes the panel and the menu's button quad is drawn again.
        phone.key(4);
        phone.frames(3);
        assertTrue(shows(phone, "sheet1 uv 0 0 120 44"));

        // The corner button turns music off, and its icon switches to the sheet 8 frame at uv 0
        // 42.
        phone.tap(450, 770);
        phone.frames(3);
        assertFalse(GameObject.manager.sound.isMusicOn());
        assertTrue(shows(phone, "sheet8 uv 0 42 40 82 rect 420 740 480 800"));

        phone.tap(30, 710);
        phone.frames(3);
        Intent intent = Shadows.shadowOf(phone.activity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://search?q=pub:\"Example Publisher\"", intent.getDataString());

        // Back on the main menu opens the quit panel; (318, 427) closes it with the activity still
        // running, and (162, 427) finishes it.
        phone.key(4);
        phone.frames(3);
        assertTrue(shows(phone, "sheet27 uv 0 0 220 120"));
        phone.tap(318, 427);
        phone.frames(3);
        assertFalse(shows(phone, "sheet27"));
        assertFalse(phone.activity().isFinishing());
        phone.key(4);
        phone.frames(3);
        phone.tap(162, 427);
        phone.frames(3);
        assertTrue(phone.activity().isFinishing());
    }

    @Test
    public void levelSelectSlotsTabsAndPanels() {
        // Slot 0 gets one star and a count of 12 in preferences before the level select reads
        // them.
        StageRoute.prefs("level").edit()
                .putInt("levelstar0_0_0", 1).putInt("levelcount0_0_0", 12).commit();
        Start phone = StageRoute.levelSelect();
        String frame = phone.state();
        // slot 0 solved with one star and its count 12; slot 1 locked at 2 stars
        assertTrue(frame, frame.contains("sheet2 uv 96 72 108 84 rect 68 296 86 314"));
        assertFalse(frame, frame.contains("sheet2 uv 96 72 108 84 rect 103 296"));
        assertTrue(frame, frame.contains("sheet24 uv 10 0 18 12 rect 98 347 110 365\nsheet24 uv 20 0 28 12"));
        assertTrue(frame, frame.contains("sheet2 uv 144 0 174 30 rect 218 242 263 287\nsheet20 uv 24 0 34 14"));

        // A tap just inside the top of a slot's drawn box reaches the slot.
        int top = Integer.parseInt(frame.replaceAll("(?s).*sheet2 uv 0 0 70 \\d+ rect \\d+ (\\d+).*", "$1"));
        // The top is parsed from the first sheet2 uv 0 0 70 quad's rect, so the tap follows the
        // drawn layout rather than a fixed y; one pixel below that edge must still hit.
        phone.tap(240, top + 1);
        phone.frames(3);
        frame = phone.state();
        assertTrue(frame, frame.contains("sheet35 uv 0 0 200 120"));
        assertTrue(frame, frame.contains("sheet20 uv 12 0 22 14 rect 240 471 255 492\nsheet20 uv 0 32 10 46 rect 255 471 270 492\nsheet20 uv 24 0 34 14"));
        // A tap at (240, 440) closes the slot panel.
        phone.tap(240, 440);
        phone.frames(3);
        assertFalse(shows(phone, "sheet35"));

        // The bottom tab sets mode 1 and draws its highlight; (240, 732) sets mode 0 again.
        phone.tap(240, 777);
        phone.frames(3);
        assertEquals(1, GameProgress.mode);
        assertTrue(shows(phone, "sheet1 uv 102 46 202 76 rect 165 755 315 800"));
        phone.tap(240, 732);
        phone.frames(3);
        assertEquals(0, GameProgress.mode);

        phone.tap(30, 710);
        phone.frames(3);
        assertTrue(shows(phone, "sheet3 uv 0 0 240 160"));
        // A tap at y 300 on the panel shows no toast; the one at y 400 ends in the not-completed
        // toast, and (240, 574) closes the panel.
        phone.tap(240, 300);
        phone.frames(3);
        assertEquals(0, ShadowToast.shownToastCount());
        phone.tap(240, 400);
        phone.frames(3);
        assertEquals("Purchase not completed", ShadowToast.getTextOfLatestToast());
        phone.tap(240, 574);
        phone.frames(3);
        assertFalse(shows(phone, "sheet3 uv"));

        // The tap that closes the scores must not reach the slot under them.
        phone.tap(30, 770);
        phone.frames(3);
        // "dialog: none" shows the scores are drawn by the game, with no platform dialog open.
        assertTrue(phone.state(), shows(phone, "dialog: none") && shows(phone, "sheet23 uv 0 0 240 300"));
        phone.tap(112, 264);
        phone.frames(3);
        // Sheet 40 absent proves the closing tap was not also handed to the slot beneath.
        assertFalse(shows(phone, "sheet23"));
        assertFalse(phone.state(), shows(phone, "sheet40"));

        // The same tap now opens the slot's panel; back closes it, and (240, 409) picks difficulty
        // 1 and starts the flash quad.
        phone.tap(112, 264);
        phone.frames(3);
        assertTrue(shows(phone, "sheet40 uv 0 0 220 220"));
        phone.key(4);
        phone.frames(3);
        assertFalse(shows(phone, "sheet40"));
        phone.tap(112, 264);
        phone.frames(3);
        phone.tap(240, 409);
        phone.frames(3);
        assertEquals(1, GameProgress.difficulty);
        assertTrue(shows(phone, "sheet7 uv 0 0 60 60"));
    }

    @Test
    public void worldSelectChainDotsAndWorlds() {
        // World 2 is open only in the full version.
        o.d = true;
        // World 1's first level is marked in preferences before the menu is built.
        StageRoute.prefs("level").edit()
                .putInt("level0_1_0", 1).commit();
        Start phone = StageRoute.menu();
        phone.tap(240, 737);
        phone.frames(10);
        String frame = phone.state();
        assertTrue(frame, frame.contains("sheet9 uv 0 42 200 82"));
        assertTrue(frame, frame.contains("sheet43 uv 0 0 180 220 rect 105 258 375 588"));
        assertTrue(frame, frame.contains("sheet2 uv 188 0 196 8 rect 216 698 228 710"));

        // Two leftward drags, each settled over 30 frames, move two worlds on; the page dot moves
        // from x 216 to 252, 18 px per world.
        phone.drag(400, 400, 100, 400);
        phone.frames(30);
        phone.drag(400, 400, 100, 400);
        phone.frames(30);
        frame = phone.state();
        assertTrue(frame, frame.contains("sheet45 uv 0 0 180 220 rect 105 258 375 588"));
        assertTrue(frame, frame.contains("sheet2 uv 188 0 196 8 rect 252 698 264 710"));
        // The world reached by two drags is locked, so the tap leaves the world select on screen.
        phone.tap(240, 420);
        phone.frames(5);
        assertTrue("a locked world stays", shows(phone, "sheet9 uv 0 42 200 82"));

        // One drag right steps back a world, and tapping it enters that world's level select with
        // episode 1.
        phone.drag(100, 400, 400, 400);
        phone.frames(30);
        phone.tap(240, 420);
        phone.frames(5);
        assertEquals(1, GameProgress.episode);
        assertTrue(shows(phone, "sheet9 uv 0 0 200 40"));
        // Back returns to the world select on the world just entered, and the corner button
        // returns to the main menu.
        phone.key(4);
        phone.frames(5);
        assertTrue(shows(phone, "sheet44 uv 0 0 180 220 rect 105 258 375 588"));
        phone.tap(450, 770);
        phone.frames(5);
        assertTrue(shows(phone, "sheet1 uv 0 0 120 44"));
    }
}
