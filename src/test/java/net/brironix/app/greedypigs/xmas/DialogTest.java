/*
 * Drives the activity's dialogs through its handler. Message 5 shows a non-cancelable progress
 * dialog under id 0, which a pause and resume cycle removes. Message 8 detaches the ad banner and
 * shows a non-cancelable alert under id 1, and the alert's negative button finishes the activity.
 */
package net.brironix.app.greedypigs.xmas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import phone.Start;

/**
 * J14: the waiting dialog goes when the activity resumes; the database dialog's Exit finishes
 * the activity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
public class DialogTest {
    /**
     * JUnit makes a new test instance per method, so each test gets its own Start.
     */
    private final Start phone = new Start();

    @Test
    public void theWaitingDialogIsRemovedOnResume() {
        phone.launch();
        full.handler.sendEmptyMessage(5);
        // The message must be delivered before the dialog can be looked up by id.
        phone.waitFor(0);
        Dialog waiting = Shadows.shadowOf(phone.activity()).getDialogById(0);
        assertTrue(waiting instanceof ProgressDialog);
        assertTrue(waiting.isShowing());
        assertFalse(Shadows.shadowOf(waiting).isCancelable());
        phone.activity().onPause();
        phone.activity().onResume();
        // Null here means the dialog is no longer registered under id 0, not merely hidden.
        assertNull(Shadows.shadowOf(phone.activity()).getDialogById(0));
    }

    @Test
    public void theDatabaseDialogsExitFinishesTheActivity() {
        phone.launch();
        full.handler.sendEmptyMessage(8);
        phone.waitFor(0);
        assertNull(full.adView.getParent());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(Integer.valueOf(1), Shadows.shadowOf(phone.activity()).getLastShownDialogId());
        assertEquals("Can't Create Game database", Shadows.shadowOf(dialog).getTitle());
        assertFalse(Shadows.shadowOf(dialog).isCancelable());
        // The negative button both dismisses the dialog and starts finishing the activity.
        phone.press(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertTrue(phone.activity().isFinishing());
    }
}
