/*
 * Follows a tap on a level slot and then on play, from the level select into a stage, checking the
 * drawn state at each step. First comes a white flash with the loading quad. Then the loaded level
 * shows its map size, wave groups, starting coins and the comic's first panel. A tap brings a
 * second comic page, and another gives way to the stage map.
 */
package net.brironix.app.greedypigs.xmas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.brironix.app.greedypigs.xmas.core.GameManager;
import net.brironix.app.greedypigs.xmas.core.GameObject;
import net.brironix.app.greedypigs.xmas.renderer.GameProgress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import phone.Start;

/**
 * J5 the way into a level: flash, level load, chapter comic, stage.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
public class LevelStartTest {
    @Test
    public void flashLoadsTheLevelThenTheComicLeadsIntoTheStage() {
        Start phone = StageRoute.levelSelect();
        phone.tap(112, 264);
        phone.frames(5);
        phone.tap(240, 331);
        // Two frames in, the flash is still up: the two full-screen fills and the sheet 7 quad
        // must appear as adjacent lines, in that order.
        phone.frames(2);
        String frame = phone.state();
        assertTrue(frame, frame.contains("fill #FFFFFFFF rect 0 0 480 800\nfill #A0FFF0C0 rect 0 0 480 800\nsheet7 uv 0 0 60 60"));
        assertEquals(0, GameProgress.difficulty);

        // Nine more frames let the level load finish, which also takes the sheet 7 loading quad
        // off screen.
        phone.frames(9);
        GameManager m = GameObject.manager;
        assertEquals(25, m.layout.getWidth());
        assertEquals(40, m.layout.getHeight());
        assertEquals(4, m.saveData.groupCount());
        assertEquals(250.0f, m.stats.getCoins(), 0.0f);
        frame = phone.state();
        assertTrue(frame, frame.contains("manhua1 uv 0 0 256 140"));
        assertFalse(frame, frame.contains("sheet7"));

        // Each tap advances the comic; the first shows the full page with the sheet 29 prompt, and
        // the second leaves the comic for map0.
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
}
