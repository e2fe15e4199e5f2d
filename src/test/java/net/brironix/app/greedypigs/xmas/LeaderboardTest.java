package net.brironix.app.greedypigs.xmas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.scoreloop.client.android.core.b.n;

import net.brironix.app.greedypigs.xmas.core.GameObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import phone.Start;

/**
 * J11: a finished survival game sends its score; the level select's scores button lists the board
 * and the player's rank.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
public class LeaderboardTest {
    private final Start phone = new Start();

    /** From the main menu to the level select of world 1. */
    private void levelSelect() {
        phone.tap(240, 737);
        phone.frames(10);
        phone.tap(240, 420);
        phone.frames(10);
    }

    @Test
    public void aFinishedSurvivalScoreIsListedWithTheRank() {
        RuntimeEnvironment.getApplication().getSharedPreferences("level", 0).edit().putInt("levelstar0_0_0", 1).commit();
        phone.launch();
        phone.frames(45);
        phone.tap(240, 400);
        phone.frames(40);
        levelSelect();
        phone.tap(240, 777);
        phone.frames(5);
        phone.tap(112, 264);
        phone.frames(5);
        phone.tap(240, 362);
        phone.frames(5);
        phone.tap(140, 463);
        phone.frames(20);
        GameObject.manager.stats.kills = 4321;
        GameObject.manager.stats.damage(1000);
        phone.frames(120);
        assertEquals(43210, GameObject.manager.levelConfig.score);
        phone.tap(240, 770);
        phone.frames(40);
        levelSelect();

        phone.tap(30, 770);
        phone.frames(3);
        assertEquals(Integer.valueOf(0), Shadows.shadowOf(phone.activity()).getLastShownDialogId());
        assertNull(Shadows.shadowOf(phone.activity()).getDialogById(0));
        assertTrue(GameObject.manager.leaderboard.visible);
        int rank = 0;
        for (n score : full.manager.rankingController.c()) {
            if (score.b() == 43210.0) {
                rank = score.c();
            }
        }
        assertTrue(rank > 0);
        assertEquals(rank, full.manager.userRankController.c());
        // The board is drawn in front of the level select.
        String frame = phone.state();
        assertTrue(frame, frame.indexOf("sheet23 uv 0 0 240 300") > frame.indexOf("sheet8 uv 0 126 40 166"));
        assertTrue(frame, frame.indexOf("sheet23 uv 0 0 240 300") > frame.lastIndexOf("fill #FF001B58"));
    }
}
