package net.brironix.app.greedypigs.xmas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import net.brironix.app.greedypigs.xmas.core.GameManager;
import net.brironix.app.greedypigs.xmas.core.GameObject;
import net.brironix.app.greedypigs.xmas.renderer.GameProgress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import phone.Start;

/**
 * J5 the way into a level: flash, level load, chapter comic, stage; and the survival slot's
 * panels that lead there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
public class LevelStartTest {
    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    static Start toLevelSelect() {
        Start phone = MenuTest.toMenu();
        phone.tap(240, 737);
        phone.frames(10);
        phone.tap(240, 420);
        phone.frames(10);
        return phone;
    }

    @Test
    public void flashLoadsTheLevelThenTheComicLeadsIntoTheStage() {
        Start phone = toLevelSelect();
        phone.tap(112, 264);
        phone.frames(5);
        phone.tap(240, 331);
        phone.frames(2);
        String frame = phone.state();
        assertTrue(frame, frame.contains("fill #FFFFFFFF rect 0 0 480 800\nfill #A0FFF0C0 rect 0 0 480 800\nsheet7 uv 0 0 60 60"));
        assertEquals(0, GameProgress.difficulty);

        phone.frames(9);
        GameManager m = GameObject.manager;
        assertEquals(25, m.layout.getWidth());
        assertEquals(40, m.layout.getHeight());
        assertEquals(4, m.saveData.groupCount());
        assertEquals(250.0f, m.stats.getCoins(), 0.0f);
        frame = phone.state();
        assertTrue(frame, frame.contains("manhua1 uv 0 0 256 140"));
        assertFalse(frame, frame.contains("sheet7"));

        phone.tap(240, 400);
        phone.frames(3);
        frame = phone.state();
        assertTrue(frame, frame.contains("manhua1 uv 0 0 256 512") && frame.contains("sheet29 uv 0 0 140 30"));
        phone.tap(240, 400);
        phone.frames(3);
        frame = phone.state();
        assertTrue(frame, frame.contains("map0 uv 0 0 256 512"));
        assertFalse(frame, frame.contains("manhua1"));
    }

    @Test
    public void secondWorldOpensWithItsOwnComic() {
        prefs("level").edit().putInt("level0_1_0", 1).commit();
        Start phone = MenuTest.toMenu();
        phone.tap(240, 737);
        phone.frames(10);
        phone.drag(400, 400, 100, 400);
        phone.frames(30);
        phone.tap(240, 420);
        phone.frames(10);
        phone.tap(112, 264);
        phone.frames(5);
        phone.tap(240, 331);
        phone.frames(11);
        assertEquals(1, GameProgress.episode);
        assertEquals(7, GameObject.manager.saveData.groupCount());
        assertTrue(phone.state(), MenuTest.shows(phone, "manhua2 uv 0 0 256 140"));
        phone.frames(95);
        assertTrue(phone.state(), MenuTest.shows(phone, "sheet29 uv 0 0 140 30"));
        phone.tap(240, 400);
        phone.frames(3);
        assertTrue(phone.state(), MenuTest.shows(phone, "map1 uv 0 0 256 512"));
    }

    @Test
    public void survivalSlotNeedsAStarAndATokenThenStartsANewGame() {
        prefs("level").edit().putInt("levelstar0_0_0", 1).commit();
        prefs("savemark").edit().putBoolean("resume", true).commit();
        Start phone = toLevelSelect();
        phone.tap(240, 777);
        phone.frames(3);
        phone.tap(240, 264);
        phone.frames(3);
        assertFalse("no star on story level 1", MenuTest.shows(phone, "sheet37"));

        GameObject.manager.settings.vibrateOn = false;
        phone.tap(112, 264);
        phone.frames(3);
        assertTrue(MenuTest.shows(phone, "sheet42 uv 0 0 220 120"));
        phone.frames(10);
        phone.tap(112, 264);
        phone.frames(3);
        assertFalse(MenuTest.shows(phone, "sheet42"));
        assertFalse(MenuTest.shows(phone, "sheet37"));

        GameObject.manager.settings.vibrateOn = true;
        phone.tap(112, 264);
        phone.frames(3);
        assertTrue(MenuTest.shows(phone, "sheet37 uv 0 0 220 200"));
        phone.tap(240, 362);
        phone.frames(3);
        assertTrue(MenuTest.shows(phone, "sheet36 uv 0 0 220 120"));
        phone.tap(340, 463);
        phone.frames(3);
        assertTrue(MenuTest.shows(phone, "sheet37 uv 0 0 220 200"));
        phone.tap(240, 362);
        phone.frames(3);
        phone.tap(140, 463);
        phone.frames(12);
        assertFalse(prefs("savemark").getBoolean("resume", true));
        assertEquals(Integer.MAX_VALUE, GameObject.manager.saveData.groupCount());
        String frame = phone.state();
        assertTrue(frame, frame.contains("map0 uv 0 0 256 512"));
        assertFalse(frame, frame.contains("manhua"));
    }

    @Test
    public void continueStartsTheSavedSurvivalLevel() {
        prefs("level").edit().putInt("levelstar0_0_0", 1).commit();
        prefs("savemark").edit().putInt("stage", 2).putInt("level", 3).commit();
        Start phone = toLevelSelect();
        phone.tap(240, 777);
        phone.frames(3);
        phone.tap(112, 264);
        phone.frames(3);
        phone.tap(240, 438);
        phone.frames(12);
        assertEquals(1, GameProgress.mode);
        assertEquals(2, GameProgress.episode);
        assertEquals(3, GameProgress.level);
        assertTrue(phone.state(), MenuTest.shows(phone, "map2 uv 0 0 256 512"));
    }
}
