/*
 * Checks when the upgrade behaviour of a Tower accepts or refuses a step up. Each case sets the
 * tower's score and the player's coins to exact amounts taken from Balance. The test then reads
 * back rank, leftover score, leftover coins and the active flag. The maxed-tower counters in the
 * shared manager are set by hand around each tier, because the steps up to the top rank change
 * them.
 */
package net.brironix.app.greedypigs.xmas.behavior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.brironix.app.greedypigs.xmas.balance.Balance;
import net.brironix.app.greedypigs.xmas.core.GameManager;
import net.brironix.app.greedypigs.xmas.core.GameObject;
import net.brironix.app.greedypigs.xmas.core.Tower;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import phone.Start;

/**
 * behavior.Tower: each tier's upgrade needs the score and the money of its rank, charges both
 * (the money Balance shows as the price) and moves the rank on; rank 5 counts against the maxed
 * limit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
public class TowerUpgradeTest {
    private GameManager m;

    @Before
    public void launch() {
        new Start().launch();
        m = GameObject.manager;
        // With no maxed towers and a limit of 1, there is room for exactly one maxed tower when
        // each test starts.
        m.stats.maxedTowers = 0;
        m.stats.maxedTowerLimit = 1;
    }

    /**
     * The core Tower entity and its behavior.Tower component share a simple name, so the component
     * class is written out in full.
     */
    private static boolean upgrade(Tower tower) {
        return ((net.brironix.app.greedypigs.xmas.behavior.Tower) tower.getComponent(net.brironix.app.greedypigs.xmas.behavior.Tower.class))
                .tryUpgrade(tower);
    }

    /**
     * Both values are overwritten, not added to, so each check starts from known amounts.
     */
    private void set(Tower tower, int score, float coins) {
        tower.setScore(score);
        m.stats.setCoins(coins);
    }

    @Test
    public void shortScoreShortMoneyAndTheMaxedLimitRefuseAndChargeNothing() {
        for (int tier = 0; tier < 3; tier++) {
            Tower tower = m.grid.spawnTower(100, 100, tier, false);
            int score = Balance.requiredScore(tier, 1);
            // The score is looked up by the rank to be reached (1), while the price is looked up
            // by the current rank (0).
            int price = Balance.getPrice(tier, 0);
            set(tower, score - 1, price);
            assertFalse(upgrade(tower));
            set(tower, score, price - 1);
            assertFalse(upgrade(tower));
            assertEquals(score, tower.getScore());
            assertEquals(price - 1, m.stats.getCoins(), 0);
            assertEquals(0, tower.getRank());

            tower.setRank(5);
            m.stats.maxedTowers = 1;
            set(tower, Balance.requiredScore(tier, 6), Balance.getPrice(tier, 5));
            // A zero-length update makes the tower re-evaluate whether it is active; with the one
            // maxed slot taken, the rank-5 tower goes inactive.
            tower.update(0, null);
            assertFalse(tower.isActive());
            assertFalse(upgrade(tower));
            assertEquals(5, tower.getRank());
            m.stats.maxedTowers = 0;
        }
    }

    @Test
    public void eachRankChargesItsScoreAndPriceUpToTheMaxedRank() {
        for (int tier = 0; tier < 3; tier++) {
            Tower tower = m.grid.spawnTower(100, 100, tier, false);
            Tower other = m.grid.spawnTower(300, 100, tier, false);
            // A second tower of the same tier is held at rank 5 and made active, so the check at
            // the end of the tier shows that it also goes inactive once the limit is reached.
            other.setRank(5);
            other.setActive(true);
            for (int rank = 0; rank < 6; rank++) {
                set(tower, Balance.requiredScore(tier, rank + 1) + 7, Balance.getPrice(tier, rank) + 3);
                tower.update(0, null);
                assertTrue("tier " + tier + " rank " + rank, tower.isActive());
                assertTrue(upgrade(tower));
                assertEquals(rank + 1, tower.getRank());
                assertEquals(7, tower.getScore());
                assertEquals(3, m.stats.getCoins(), 0);
                // An upgrade leaves the tower inactive until its next update, which the next pass
                // of the loop performs.
                assertFalse(tower.isActive());
            }
            assertEquals(1, m.stats.maxedTowers);
            assertFalse(other.isActive());
            set(tower, 5000, 5000);
            // Past the last rank, even 5000 score and 5000 coins are refused.
            assertFalse(upgrade(tower));
            m.stats.maxedTowers = 0;
        }
    }
}
