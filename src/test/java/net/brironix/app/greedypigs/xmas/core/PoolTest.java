/*
 * Checks Grid's reuse of a Tower object. A removed pig stays destroyed and is not handed out again
 * while its group's pass is still open. After a zero-length update of the group, the next spawn,
 * here of a tower, gets that same object back with its id, hidden flag, health and components
 * reset.
 */
package net.brironix.app.greedypigs.xmas.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import net.brironix.app.greedypigs.xmas.behavior.Detonator;
import net.brironix.app.greedypigs.xmas.behavior.Stunnable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import phone.Start;

/**
 * Grid's pooled entities: one removed from its group is gone at once and stays gone until the
 * group's pass ends; then it comes back from the pool reset, with a new id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
public class PoolTest {
    @Test
    public void aRemovedPigComesBackResetWithANewIdAfterThePass() {
        new Start().launch();
        GameManager m = GameObject.manager;
        m.grid.setLevel(400, 96, new float[] {400, 1200});
        Tower pig = m.grid.spawnPig(7, 1.0f);
        // The pig is hidden before removal so the later isHidden check proves that the reset
        // clears the flag.
        pig.setHidden(true);
        int id = pig.getId();

        m.enemies.remove(pig);
        assertTrue(pig.isDestroyed());
        Tower during = m.grid.spawnPig(0, 1.0f);
        assertNotSame(pig, during);
        assertTrue(pig.isDestroyed());

        m.enemies.update(0.0f, null);
        // The pig comes back from spawnTower, so pigs and towers are drawn from one pool of Tower
        // objects.
        Tower next = m.grid.spawnTower(100, 100, 0, false);
        assertSame(pig, next);
        assertFalse(next.isDestroyed());
        assertFalse(next.isHidden());
        assertTrue(next.getId() != id);
        assertEquals(1.0f, next.health, 0);
        assertEquals(null, next.getComponent(Stunnable.class));
        assertTrue(next.getComponent(Detonator.class) != null);
        // The enemies group holds one object, the pig spawned during the pass.
        assertEquals(1, m.enemies.getObjects().size());
    }
}
