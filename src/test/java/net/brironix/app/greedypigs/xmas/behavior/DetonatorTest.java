package net.brironix.app.greedypigs.xmas.behavior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import net.brironix.app.greedypigs.xmas.core.GameManager;
import net.brironix.app.greedypigs.xmas.core.GameObject;
import net.brironix.app.greedypigs.xmas.core.Projection;
import net.brironix.app.greedypigs.xmas.core.Tower;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import phone.Start;

/**
 * Detonator: when a mine, nuke or time phase goes off it takes its share of each pig's health in
 * its reach (mine 80 units 45 %, nuke 1200 units 15 %, time phase every pig 20 % and a stun); a
 * pig it kills pays its reward once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
public class DetonatorTest {
    private GameManager m;

    @Before
    public void launch() {
        new Start().launch();
        m = GameObject.manager;
        m.stats.setCoins(0);
    }

    private Tower pig(float x, float y) {
        Tower pig = m.grid.spawnPig(0, 1.0f);
        pig.getPosition().set(x, y);
        return pig;
    }

    /** Lays the object and runs the object group past its timer. */
    private void goOff(GameObject object) {
        m.gauge.add(object);
        m.gauge.update(2.0f, null);
    }

    @Test
    public void mineAndNukeHurtThePigsInTheirReach() {
        Tower near = pig(150, 100);
        Tower far = pig(1000, 1000);
        goOff(m.grid.createMine(100, 100, null));
        assertEquals(132, near.health, 0.01);
        assertEquals(240, far.health, 0.01);

        goOff(m.grid.createBlast(Projection.toScreenX(300), Projection.toScreenY(300)));
        assertEquals(96, near.health, 0.01);
        assertEquals(204, far.health, 0.01);
        assertEquals(0, m.stats.getCoins(), 0);
    }

    @Test
    public void timePhaseStunsEveryPigAndPaysEachKillOnce() {
        Tower weak = pig(100, 100);
        weak.health = 40;
        Tower strong = pig(700, 1200);
        goOff(m.grid.createAreaEffect(0, 0));
        Stunnable status = (Stunnable) strong.getComponent(Stunnable.class);
        assertTrue(status.isStunned());
        assertEquals(192, strong.health, 0.01);
        assertTrue(weak.isHidden());
        assertEquals(10, m.stats.getCoins(), 0);

        goOff(m.grid.createAreaEffect(0, 0));
        assertEquals(144, strong.health, 0.01);
        assertEquals(10, m.stats.getCoins(), 0);
    }
}
