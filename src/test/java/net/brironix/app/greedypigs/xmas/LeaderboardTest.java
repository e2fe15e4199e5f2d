package net.brironix.app.greedypigs.xmas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.scoreloop.client.android.core.b.n;
import com.scoreloop.client.android.core.b.q;

import net.brironix.app.greedypigs.xmas.core.GameObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import phone.Start;

/**
 * J11: a finished survival game sends its score; the level select's scores button lists the board
 * and the player's rank, by list and page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
public class LeaderboardTest {
    /** The numbers the scores panel draws (font sheet 16), a space before each. */
    private static String numbers(Start phone) {
        StringBuilder out = new StringBuilder();
        String right = "";
        for (String line : phone.state().split("\n")) {
            String[] f = line.split(" ");
            if (f[0].equals("sheet16")) {
                out.append(f[7].equals(right) ? "" : " ").append(Integer.parseInt(f[3]) / 16 * 5 + Integer.parseInt(f[2]) / 12);
                right = f[9];
            }
        }
        return out.toString();
    }

    @Test
    public void aFinishedSurvivalScoreIsListedWithTheRankByListAndPage() {
        StageRoute.prefs("level").edit().putInt("levelstar0_0_0", 1).commit();
        Start phone = StageRoute.levelSelect();
        // Eight scores on the board already, all lower than the one sent.
        for (int i = 1; i <= 8; i++) {
            q.submit(new n(i, null));
        }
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
        phone = StageRoute.levelSelect();

        phone.tap(30, 770);
        phone.frames(3);
        assertEquals(Integer.valueOf(0), Shadows.shadowOf(phone.activity()).getLastShownDialogId());
        assertNull(Shadows.shadowOf(phone.activity()).getDialogById(0));
        String frame = phone.state();
        // The board is drawn in front of the level select: the score sent ranks first of nine, and
        // the player's rank, 1, follows the page; the arrow shows the second page, each tab its list.
        assertTrue(frame, frame.indexOf("sheet23 uv 0 0 240 300") > frame.indexOf("sheet8 uv 0 126 40 166"));
        assertTrue(frame, frame.indexOf("sheet23 uv 0 0 240 300") > frame.lastIndexOf("fill #FF001B58"));
        String first = " 1 43210 2 8 3 7 4 6 5 5 6 4 7 3 8 2 1";
        assertEquals(first, numbers(phone));
        phone.tap(360, 580);
        phone.frames(3);
        assertEquals(" 9 1 1", numbers(phone));
        for (int list = 1; list < 3; list++) {
            phone.tap(120 + 120 * list, 202);
            phone.frames(3);
            assertTrue(phone.state().contains("sheet23 uv 324 " + 26 * list));
            assertEquals(first, numbers(phone));
        }
        phone.tap(120, 202);
        phone.frames(3);
        phone.tap(120, 580);
        phone.frames(3);
        assertEquals(first, numbers(phone));
    }
}
