package net.brironix.app.greedypigs.xmas.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.vending.billing.o;

import java.lang.reflect.Field;

import net.brironix.app.greedypigs.xmas.full;
import net.brironix.app.greedypigs.xmas.renderer.GameProgress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Story levels open by the episode's star total; the next episode opens after level 5 only with
 * the full version.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
public class LevelProgressTest {
    private LevelProgress progress;

    @Before
    public void setUp() throws Exception {
        full.instance = Robolectric.buildActivity(full.class).get();
        progress = new LevelProgress();
        GameProgress.mode = 0;
        GameProgress.episode = 0;
        Field cleared = GameProgress.class.getDeclaredField("cleared");
        cleared.setAccessible(true);
        cleared.setBoolean(null, true);
    }

    @After
    public void tearDown() {
        o.d = false;
    }

    @Test
    public void levelsOpenByTheEpisodesStarTotal() {
        progress.setStars(0, 0, 0, 3);
        GameProgress.level = 0;
        progress.unlockNext();
        assertEquals(2, progress.unlocked[0][0][0]);
        assertEquals(1, progress.unlocked[0][0][1]);
        assertFalse(progress.isUnlocked(0, 0, 2));

        progress.setStars(0, 0, 1, 2);
        GameProgress.level = 1;
        progress.unlockNext();
        assertTrue(progress.isUnlocked(0, 0, 3));
        assertFalse(progress.isUnlocked(0, 0, 4));
        assertFalse("only the last level opens the next episode", progress.isUnlocked(0, 1, 0));
        assertEquals(1, full.instance.getSharedPreferences("level", 0).getInt("level0_0_3", 0));
        assertEquals(1, new LevelProgress().unlocked[0][0][3]);
    }

    @Test
    public void nextEpisodeOpensAfterTheLastLevelOnlyWhenPurchased() {
        GameProgress.level = 5;
        progress.unlockNext();
        assertFalse(progress.isUnlocked(0, 1, 0));

        o.d = true;
        progress.unlockNext();
        assertTrue(progress.isUnlocked(0, 1, 0));
        GameProgress.episode = 2;
        progress.unlockNext(); // the last episode has no next one
    }
}
