/*
 * Checks two stage rules directly on the objects of a plain launch, stepping the coin gauge, the
 * pig list and the stats by calling update with a 1/30 second step instead of running frames. The
 * @Before method launches a fresh game and keeps GameObject.manager in m for each test.
 */
package net.brironix.app.greedypigs.xmas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.brironix.app.greedypigs.xmas.anim.Frame;
import net.brironix.app.greedypigs.xmas.core.GameManager;
import net.brironix.app.greedypigs.xmas.core.GameObject;
import net.brironix.app.greedypigs.xmas.core.Tower;
import net.brironix.app.greedypigs.xmas.progress.Camera;
import net.brironix.app.greedypigs.xmas.renderer.GameProgress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import phone.Start;

/**
 * A kill's coin pays when it reaches the coin counter, over which it lands; a pig that reaches the
 * player's goal costs health, and health 0 starts the fail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
public class StageRulesTest {
    private GameManager m;

    @Before
    public void launch() {
        new Start().launch();
        m = GameObject.manager;
    }

    @Test
    public void aCoinPaysOnceWhenItReachesTheCounter() {
        m.stats.setCoins(0);
        Tower coin = m.grid.spawnCoin(300, 300, 5);
        m.gauge.add(coin);
        // Twelve steps in, the coin is still flying, so nothing is paid.
        for (int i = 0; i < 12; i++) {
            m.gauge.update(1.0f / 30.0f, null);
        }
        assertEquals(0, m.stats.getCoins(), 0);
        // Up to 60 more steps until the coin object is destroyed at the counter.
        for (int i = 0; i < 60 && !coin.isDestroyed(); i++) {
            m.gauge.update(1.0f / 30.0f, null);
        }
        assertTrue(coin.isDestroyed());
        Frame[] icons = m.sprites.getSheet(4).frames;
        // The gap from the coin up to the bottom of frame 14 of sheet 4, scaled by pixelScale from
        // the view bottom, must be positive and under frame 15's height.
        float below = Camera.viewBottom - icons[14].height * Camera.pixelScale - coin.getPosition().y;
        assertTrue(below > 0 && below < icons[15].height * Camera.pixelScale);
        // One further step before checking that 5 coins were paid and the gauge is empty.
        m.gauge.update(1.0f / 30.0f, null);
        assertEquals(5, m.stats.getCoins(), 0);
        assertEquals(0, m.gauge.getObjects().size());
    }

    @Test
    public void pigsAtTheGoalCostHealthUntilTheFailStarts() {
        m.grid.setLevel(400, 96, new float[] {400, 120});
        // Health is reset and the stats made active before the pig runs, so the goal costs are
        // counted from the start value.
        m.stats.resetStats();
        m.stats.setActive(true);
        Tower pig = m.grid.spawnPig(0, 1.0f);
        for (int i = 0; i < 20; i++) {
            m.enemies.update(1.0f / 30.0f, null);
        }
        // One pig at the goal takes 25: 200 down to 175.
        assertEquals(175, m.stats.getHealth(), 0);
        assertTrue(pig.isDestroyed());
        assertEquals(0, m.enemies.getObjects().size());
        assertFalse(GameProgress.isFailPending());

        // Seven more pigs at 25 each cost 175, the whole rest; stats.update runs before the fail
        // flag is checked.
        for (int i = 0; i < 7; i++) {
            m.grid.spawnPig(0, 1.0f);
        }
        for (int i = 0; i < 20; i++) {
            m.enemies.update(1.0f / 30.0f, null);
        }
        m.stats.update(1.0f / 30.0f, null);
        assertEquals(0, m.stats.getHealth(), 0);
        assertTrue(GameProgress.isFailPending());
    }
}
