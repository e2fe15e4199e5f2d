package net.brironix.app.greedypigs.xmas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import com.android.vending.billing.o;

import net.brironix.app.greedypigs.xmas.core.GameObject;
import net.brironix.app.greedypigs.xmas.renderer.GameProgress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import phone.Start;

/**
 * J13: the challenge panel's purchase ends unpaid with its toast, and without the full version
 * the last level of world 1 opens neither world 2 nor a next level.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
public class BillingTest {
    @Test
    public void anUnpaidPurchaseKeepsTheGateClosed() {
        // Tutorials seen and level 6 of world 1 open.
        StageRoute.returningPlayer(6);
        Start phone = StageRoute.levelSelect();

        phone.tap(30, 710);
        phone.frames(5);
        phone.tap(240, 400);
        phone.frames(5);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(o.c[1], ShadowToast.getTextOfLatestToast());
        assertFalse(o.d);
        assertSame(full.mainLayout, full.adView.getParent());
        // The panel still offers the full version.
        assertTrue(phone.state().contains("sheet3 uv 0 162 40 182"));

        phone.tap(240, 574);
        phone.frames(5);
        phone.tap(368, 456);
        phone.frames(5);
        phone.tap(240, 331);
        phone.frames(20);
        GameObject.manager.saveData.nextGroup = 1000;
        phone.frames(120);
        assertEquals(3, GameObject.manager.levelProgress.getStars(0, 0, 5));
        assertFalse(GameObject.manager.levelProgress.isUnlocked(0, 1, 0));
        phone.tap(450, 770);
        phone.frames(10);
        assertEquals(0, GameProgress.episode);
        assertEquals(5, GameProgress.level);
    }
}
