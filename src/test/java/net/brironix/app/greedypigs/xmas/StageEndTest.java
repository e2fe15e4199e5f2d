/*
 * Drives whole stages under Robolectric on a 480x800 portrait screen to check how a stage ends,
 * won or lost, and what the results screen shows and saves. Each test seeds the preferences with
 * StageRoute.returningPlayer and taps from launch to a level with StageRoute.play. toResults,
 * sendAllWaves and direct calls on the shared GameObject.manager then push the stage to its end.
 * Assertions read each drawn frame as text from phone.state(), so a sprite quad with its rect
 * stands for a screen element, and later taps land inside those rects.
 */
package net.brironix.app.greedypigs.xmas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.android.vending.billing.o;

import net.brironix.app.greedypigs.xmas.behavior.Stunnable;
import net.brironix.app.greedypigs.xmas.core.FixedSizeArray;
import net.brironix.app.greedypigs.xmas.core.GameObject;
import net.brironix.app.greedypigs.xmas.core.Tower;
import net.brironix.app.greedypigs.xmas.data.SaveData;
import net.brironix.app.greedypigs.xmas.progress.GameScene;
import net.brironix.app.greedypigs.xmas.progress.LevelConfig;
import net.brironix.app.greedypigs.xmas.renderer.GameProgress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import phone.Start;

/**
 * J9: a stage ends won or lost, plays its end animation and shows the results, whose counts and
 * stars are saved; Retry, Home and Next lead on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
public class StageEndTest {
    /**
     * Quad counted once per star on the results: the tests expect 3, 0 and 1 of it for 3, 0 and 1
     * stars.
     */
    private static final String PRIZE = "sheet25 uv 0 0 40 40";
    /**
     * Quad seen only after a win; its rect, 420..480 by 740..800, holds the tap (450, 770) the
     * tests use to go on.
     */
    private static final String NEXT = "sheet8 uv 168 126 208 166 rect 420 740 480 800";

    /** Runs frames until the end animation hands over to the results, then lets them count up. */
    private static String toResults(Start phone) {
        GameScene hud = GameObject.manager.hud;
        // The cap of 300 single frames means a stage that never ends fails the assertFalse below
        // instead of looping forever.
        for (int i = 0; i < 300 && hud.active; i++) {
            phone.frames(1);
        }
        assertFalse(hud.active);
        // Another 90 frames let the result counts finish rising before the frame is read.
        phone.frames(90);
        return phone.state();
    }

    /** The waves are all sent: the stage is won once no pig is left. */
    private static void sendAllWaves() {
        SaveData waves = GameObject.manager.saveData;
        // With nextGroup equal to groupCount no wave is left to send, so the win depends only on
        // the pigs already on the field.
        waves.nextGroup = waves.groupCount();
    }

    private static int count(String text, String part) {
        // The limit -1 keeps trailing empty pieces, so pieces minus one is the number of matches
        // even at the end of the text: "aXbX" split on "X" gives 3 pieces, count 2.
        return text.split(part, -1).length - 1;
    }

    /** The last wave is called at once with the skip button and its pigs are shot down. */
    @Test
    public void aClearedStageShowsItsResultsSavesItsStarsAndOpensTheNextLevel() {
        StageRoute.returningPlayer(2);
        SharedPreferences level = StageRoute.prefs("level");
        level.edit().putInt("levelstar0_0_0", 1).commit();
        // The slot (240, 264) leads to the stage whose results write the keys ending in 0_0_1.
        Start phone = StageRoute.play(240, 264);
        phone.frames(5);
        SaveData waves = GameObject.manager.saveData;
        // One wave short of the end: the tap at (453, 605) calls the last wave, and frames run
        // until saveData reports all waves finished, at most 200.
        waves.nextGroup = waves.groupCount() - 1;
        phone.tap(453, 605);
        for (int i = 0; i < 200 && !waves.isFinished(); i++) {
            phone.frames(1);
        }
        FixedSizeArray pigs = GameObject.manager.enemies.getObjects();
        // Every pig then on the field gets applyDamage(1.0f, 0.0f, null, null), which, as the win
        // quad checked 45 frames later shows, clears the stage.
        for (int i = 0; i < pigs.size(); i++) {
            ((Stunnable) ((Tower) pigs.get(i)).getComponent(Stunnable.class)).applyDamage(1.0f, 0.0f, null, null);
        }
        phone.frames(45);
        assertTrue(phone.state().contains("sheet31 uv 0 0 120 40"));

        String results = toResults(phone);
        LevelConfig config = GameObject.manager.levelConfig;
        // A clear with no health lost earns 3 stars, bonus 2000 and meter 4.
        assertEquals(3, config.stars);
        assertEquals(2000, config.bonus);
        assertEquals(4, config.meter);
        assertEquals(3, count(results, PRIZE));
        assertTrue(results.contains(NEXT));
        // The results store 3 stars for this level, raise level0_0_1 from 1 to 2 and open
        // level0_0_2 with 1, while level0_0_3 stays unwritten.
        assertEquals(3, level.getInt("levelstar0_0_1", 0));
        assertEquals(2, level.getInt("level0_0_1", 0));
        assertEquals(1, level.getInt("level0_0_2", 0));
        assertFalse("4 stars are short of level 4's 5", level.contains("level0_0_3"));

        // This tap falls inside NEXT's rect.
        phone.tap(450, 770);
        phone.frames(5);
        assertTrue(phone.state().contains("sheet2 uv 124 72 148 96 rect 350 246 386 282"));
    }

    @Test
    public void aLostStageSavesNoStarsAndRetryPlaysItAgain() {
        StageRoute.returningPlayer(2);
        SharedPreferences level = StageRoute.prefs("level");
        Start phone = StageRoute.play(240, 264);
        phone.frames(5);
        // Damage of 500 exceeds the full health of 200 that a retry restores below, so health
        // reaches 0 and the fail starts.
        GameObject.manager.stats.damage(500);
        phone.frames(40);
        assertTrue(phone.state().contains("sheet32 uv 0 0 80 40"));

        String results = toResults(phone);
        assertEquals(0, GameObject.manager.levelConfig.stars);
        assertEquals(0, count(results, PRIZE));
        assertFalse(results.contains(NEXT));
        // The default -1 proves levelcount0_0_1 was written as 0 rather than left absent.
        assertFalse(level.contains("levelstar0_0_1"));
        assertEquals(1, level.getInt("level0_0_1", 0));
        assertEquals(0, level.getInt("levelcount0_0_1", -1));

        // Retry at (30, 770) restarts level 1 with the HUD active, health back to 200 and the game
        // not paused.
        phone.tap(30, 770);
        phone.frames(15);
        assertTrue(GameObject.manager.hud.active);
        assertEquals(1, GameProgress.level);
        assertEquals(200.0f, GameObject.manager.stats.getHealth(), 0.0f);
        assertFalse(GameProgress.isPaused());
    }

    @Test
    public void starsKeepTheBestAndHomeShowsTheMainMenu() {
        StageRoute.returningPlayer(2);
        SharedPreferences level = StageRoute.prefs("level");
        // Three stars saved before play; this run earns only one, and the saved 3 must survive.
        level.edit().putInt("levelstar0_0_1", 3).commit();
        Start phone = StageRoute.play(240, 264);
        phone.frames(5);
        // Losing 150 of 200 health while every wave counts as sent gives 1 star.
        GameObject.manager.stats.damage(150);
        sendAllWaves();

        String results = toResults(phone);
        assertEquals(1, GameObject.manager.levelConfig.stars);
        assertEquals(1, count(results, PRIZE));
        assertEquals(3, level.getInt("levelstar0_0_1", 0));

        phone.tap(240, 770);
        phone.frames(5);
        assertTrue(phone.state().contains("sheet1 uv 0 0 120 44 rect 150 704 330 770"));
    }

    @Test
    public void theLastLevelOpensTheNextWorldOnlyInTheFullVersion() {
        // Opens levels 1 to 5 so the slot (368, 456) leads to the last level of world 1, whose
        // keys end in 0_0_5.
        StageRoute.returningPlayer(6);
        SharedPreferences level = StageRoute.prefs("level");
        Start phone = StageRoute.play(368, 456);
        phone.frames(5);
        sendAllWaves();
        toResults(phone);
        assertEquals(3, level.getInt("levelstar0_0_5", 0));
        assertFalse(level.contains("level0_1_0"));
        phone.tap(450, 770);
        phone.frames(5);
        assertTrue(phone.state().contains("sheet2 uv 0 0 70 42 rect 316 425 421 488"));

        // o.d is set for this half only and reset in finally, so a failed assertion cannot leave
        // it true.
        o.d = true;
        try {
            // Replays the same slot with EASY at (240, 331); this time the win writes level0_1_0
            // and Next moves to episode 1.
            phone.tap(368, 456);
            phone.frames(5);
            phone.tap(240, 331);
            phone.frames(20);
            sendAllWaves();
            toResults(phone);
            assertEquals(1, level.getInt("level0_1_0", 0));
            phone.tap(450, 770);
            phone.frames(40);
            assertEquals(1, GameProgress.episode);
            assertTrue(phone.state().contains("sheet44 uv 0 0 180 220 rect 105 258 375 588"));
        } finally {
            o.d = false;
        }
    }
}
