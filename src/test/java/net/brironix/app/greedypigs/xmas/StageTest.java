package net.brironix.app.greedypigs.xmas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.brironix.app.greedypigs.xmas.behavior.Stunnable;
import net.brironix.app.greedypigs.xmas.core.GameManager;
import net.brironix.app.greedypigs.xmas.core.GameObject;
import net.brironix.app.greedypigs.xmas.core.Tower;
import net.brironix.app.greedypigs.xmas.progress.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import phone.Start;

/**
 * J6: the first story stage from a fresh install; a tower dragged from banner A onto the pigs'
 * way costs its price, fires at the pigs the waves send, kills them and their coins raise the
 * count; fast forward draws each once. A tap on a tower grabs no pig; SELL asks first. A maxed
 * tower's skill fires only when the money covers it, and its shake leaves the camera where it was;
 * its mine costs 80.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
public class StageTest {
    private Start phone;
    private GameManager m;

    /** Through the menus, the comic and the first hints to a tower on the map at (240, 272). */
    private Tower placeTower() {
        phone = StageRoute.play(112, 264);
        phone.tap(240, 400);
        phone.frames(3);
        phone.tap(240, 400);
        phone.frames(25);
        phone.tap(240, 400);
        phone.frames(25);
        phone.tap(240, 529);
        phone.frames(30);
        phone.tap(30, 770);
        phone.frames(10);
        m = GameObject.manager;
        assertEquals(250, m.stats.getCoins(), 0);
        phone.drag(30, 713, 240, 400);
        assertEquals(150, m.stats.getCoins(), 0);
        assertEquals(1, m.grid.getTowers().size());
        return (Tower) m.grid.getTowers().get(0);
    }

    @Test
    public void aPlacedTowerKillsPigsAndTheCoinsRise() {
        Tower tower = placeTower();
        for (int i = 0; i < 20 && m.stats.kills == 0; i++) {
            phone.frames(30);
        }
        phone.frames(30);
        assertTrue(tower.getScore() > 0);
        assertEquals(1, m.stats.kills);
        assertEquals(161, m.stats.getCoins(), 0);
        assertEquals(200, m.stats.getHealth(), 0);
        assertTrue(phone.state().contains("sheet13 uv 0 0 30 30 rect 225 257 255 287"));
        phone.tap(453, 659);
        phone.frames(3);
        String frame = phone.state();
        assertEquals(frame, frame.indexOf("sheet13 "), frame.lastIndexOf("sheet13 "));
    }

    @Test
    public void aMaxedTowersSkillNeedsTheMoneyAndItsShakeSettles() {
        Tower tower = placeTower();
        tower.setRank(6);
        m.stats.setCoins(100);
        phone.tap(240, 272);
        phone.frames(3);
        Tower pig = m.grid.spawnPig(0, 1.0f);
        pig.getPosition().set(240, 600);
        Stunnable status = (Stunnable) pig.getComponent(Stunnable.class);
        m.grid.spawnPig(0, 1.0f).getPosition().set(240, 550);
        m.stats.damage(10);
        phone.tap(240, 272);
        phone.frames(3);
        assertEquals(100, m.stats.getCoins(), 0);
        assertEquals(190, m.stats.getHealth(), 0);

        phone.tap(448, 482);
        phone.frames(3);
        assertEquals(100, m.stats.getCoins(), 0);
        assertFalse(status.isStunned());
        assertEquals(240, pig.health, 0);

        m.stats.setCoins(200);
        phone.tap(448, 482);
        phone.frames(3);
        assertEquals(50, m.stats.getCoins(), 0);
        assertTrue(status.isStunned());
        assertEquals(168, pig.health, 0.01);
        phone.frames(30);
        assertEquals(0, Camera.cameraY, 0);
        float coins = m.stats.getCoins();
        phone.tap(117, 757);
        phone.frames(2);
        assertTrue(phone.state().contains("sheet39 "));
        phone.tap(318, 725);
        phone.frames(2);
        assertEquals(1, tower.health, 0);
        assertEquals(coins, m.stats.getCoins(), 0);
        phone.tap(117, 757);
        phone.frames(2);
        phone.tap(162, 725);
        phone.frames(2);
        assertEquals(coins + 1140, m.stats.getCoins(), 0);
        assertEquals(0, tower.health, 0);
    }

    @Test
    public void aMineIsLaidWithTheCoinsItCosts() {
        placeTower().setRank(6);
        m.stats.setCoins(80);
        phone.tap(240, 272);
        phone.frames(3);
        phone.drag(448, 482, 240, 600);
        assertEquals(0, m.stats.getCoins(), 0);
    }
}
