/*
 * Places pigs and towers at set coordinates and updates one tower by hand to check how it targets
 * and hits. attack() updates until the tower's Animator state falls in 0..7, an attack direction,
 * and returns it; run() keeps updating so the shot lands. Pigs from spawnPig are pooled, which the
 * type 2 test uses to hand a removed pig's object to a new pig.
 */
package net.brironix.app.greedypigs.xmas.behavior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import net.brironix.app.greedypigs.xmas.core.GameManager;
import net.brironix.app.greedypigs.xmas.core.GameObject;
import net.brironix.app.greedypigs.xmas.core.Tower;
import net.brironix.app.greedypigs.xmas.types.Kind;
import net.brironix.app.greedypigs.xmas.types.Tier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import phone.Start;

/**
 * AttackBehavior picks its target by tower type once the reload runs out; the attack it starts
 * faces the target (east 0, north 2, west 4, south 6) or, for type 1, the box it chose. A hit lands
 * only on the pig aimed at, not on a new pig that took its pooled object. A type 2 hit slows the
 * pig from rank 0.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
public class AttackBehaviorTest {
    private GameManager m;

    @Before
    public void launch() {
        new Start().launch();
        m = GameObject.manager;
    }

    private Tower pig(float x, float y) {
        Tower pig = m.grid.spawnPig(0, 1.0f);
        pig.getPosition().set(x, y);
        return pig;
    }

    /** Updates the tower until it starts an attack; returns the attack state. */
    private static int attack(Tower tower) {
        Animator body = (Animator) tower.getComponent(Animator.class);
        // States outside 0..7 mean no attack has started; 100 updates cap the wait.
        for (int i = 0; i < 100 && (body.getState() < 0 || body.getState() > 7); i++) {
            tower.update(1.0f / 30.0f, null);
        }
        return body.getState();
    }

    private static void run(Tower tower, int updates) {
        for (int i = 0; i < updates; i++) {
            tower.update(1.0f / 30.0f, null);
        }
    }

    @Test
    public void typeZeroTakesAPigInRangeAndAMarkedPigFirst() {
        pig(600, 400);
        pig(400, 450);
        // The pig at (600, 400) is out of range, so the tower at (400, 400) takes (400, 450) and
        // faces north, state 2.
        assertEquals(2, attack(m.grid.spawnTower(400, 400, 0, false)));

        Tower marked = pig(350, 400);
        ((Stunnable) marked.getComponent(Stunnable.class)).setMarked(true);
        // The marked pig to the west, state 4, wins over the unmarked one north at the same
        // distance of 50.
        assertEquals(4, attack(m.grid.spawnTower(400, 400, 0, false)));
    }

    @Test
    public void typeOneHitsOnlyThePigsInTheBoxOfTheFirstPigFound() {
        Tower left = pig(320, 400);
        Tower farLeft = pig(260, 405);
        Tower above = pig(400, 480);
        Tower tower = m.grid.spawnTower(400, 400, 1, false);
        // State 1 is the box direction; left and farLeft drop from 240 to 150 while the pig above,
        // outside the box, keeps 240.
        assertEquals(1, attack(tower));
        run(tower, 2);
        assertEquals(150, left.health, 0);
        assertEquals(150, farLeft.health, 0);
        assertEquals(240, above.health, 0);
    }

    @Test
    public void typeTwoTakesAStunnedPigFirstAndAtLevelSixHitsEveryPigInRange() {
        Tower slowed = pig(450, 400);
        Tower stunned = pig(400, 350);
        ((Stunnable) stunned.getComponent(Stunnable.class)).applyDamage(0.0f, 200.0f, Tier.STUN, Kind.INVALID);
        Tower tower = m.grid.spawnTower(400, 400, 2, false);
        // State 6, south, shows the stunned pig at (400, 350) was chosen before the pig east at
        // (450, 400).
        assertEquals(6, attack(tower));
        // Removing the stunned pig and updating the list frees its object; the next spawn gets it
        // back, and the shot already aimed must leave this newcomer at 240.
        m.enemies.remove(stunned);
        m.enemies.update(0.0f, null);
        Tower newcomer = pig(700, 1200);
        assertSame(stunned, newcomer);
        run(tower, 30);
        assertEquals(240, newcomer.health, 0);
        run(tower, 30);
        float x = slowed.getPosition().x;
        m.enemies.update(0.0f, null);
        // The expected x step, 2.1 × 0.6 × 450 / hypot(450, 400) ≈ 0.942, is a 2.1 step cut to 0.6
        // along the direction of (450, 400): the slow from the earlier hit.
        assertEquals(2.1 * 0.6 * 450 / Math.hypot(450, 400), x - slowed.getPosition().x, 0.001);

        m.enemies.invalidate();
        Tower near = pig(500, 400);
        Tower alsoNear = pig(400, 300);
        Tower far = pig(400, 600);
        tower = m.grid.spawnTower(400, 400, 2, false);
        tower.setRank(6);
        // At rank 6 the tower faces east, state 0, and hits both pigs 100 away, 240 down to 40,
        // while the pig 200 away keeps 240.
        assertEquals(0, attack(tower));
        run(tower, 30);
        assertEquals(40, near.health, 0);
        assertEquals(40, alsoNear.health, 0);
        assertEquals(240, far.health, 0);
    }
}
