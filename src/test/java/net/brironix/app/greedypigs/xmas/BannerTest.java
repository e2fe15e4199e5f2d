/*
 * Checks the ad banner's attachment to the main layout through a launched activity. Losing window
 * focus detaches the banner, and regaining it reattaches the banner after a delay. A message sent
 * through the activity's handler keeps it detached even through a later focus cycle.
 */
package net.brironix.app.greedypigs.xmas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.android.vending.billing.o;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import phone.Start;

/**
 * J12: the ad banner leaves with the window's focus and comes back 2 s after it; a purchase
 * removes it for good.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
public class BannerTest {
    @Test
    public void focusDetachesTheBannerAndItComesBackTwoSecondsLater() {
        Start phone = new Start();
        phone.launch();
        // A few frames let the launch finish, so the banner starts out attached.
        phone.frames(5);
        assertSame(full.mainLayout, full.adView.getParent());
        phone.focus(false);
        assertNull(full.adView.getParent());
        phone.focus(true);
        // At 1900 ms the delay has not run out; the further 100 ms reaches 2000 ms and the banner
        // is back, which pins the boundary from both sides.
        phone.waitFor(1900);
        assertNull(full.adView.getParent());
        phone.waitFor(100);
        assertSame(full.mainLayout, full.adView.getParent());
        // Two children once the banner is back, against the one child left after the purchase
        // below.
        assertEquals(2, full.mainLayout.getChildCount());
    }

    @Test
    public void aPurchaseRemovesTheBannerForGood() {
        Start phone = new Start();
        phone.launch();
        // The finally block resets this static, so a failed assertion cannot carry it into other
        // tests.
        o.d = true;
        try {
            // Billing tells of the purchase with message -1.
            full.handler.sendEmptyMessage(-1);
            // A wait of zero delivers the message already queued without advancing the clock.
            phone.waitFor(0);
            assertNull(full.adView.getParent());
            phone.focus(false);
            phone.focus(true);
            phone.waitFor(2000);
            assertNull(full.adView.getParent());
            assertEquals(1, full.mainLayout.getChildCount());
        } finally {
            o.d = false;
        }
    }
}
