/*
 * Plays survival level 1 of world 1 by taps to check the save made on leaving, Continue, New and
 * saves that fail. start() stars level 0 so the survival slot opens, survivalPanel() taps to the
 * Continue/New panel, and leaveStage() quits the stage, after which the "savemark" preference
 * resume tells whether a save waits. The failure test writes the save file at full.getSavePath()
 * by hand, then cuts it or puts a directory in its place.
 */
package net.brironix.app.greedypigs.xmas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.brironix.app.greedypigs.xmas.core.GameObject;
import net.brironix.app.greedypigs.xmas.core.Tower;
import net.brironix.app.greedypigs.xmas.progress.PlayerStats;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import phone.Start;

/**
 * J10: a survival game is saved when the player leaves it and comes back with Continue; New
 * starts afresh; a save that can't be read or written shows the database dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
public class SurvivalSaveTest {
    private Start phone;

    /** A fresh install with level 1 starred, so its survival slot is open, at the level select. */
    private void start() {
        StageRoute.prefs("level").edit().putInt("levelstar0_0_0", 1).commit();
        phone = StageRoute.levelSelect();
    }

    /** From the level select to the Continue / New panel of survival level 1. */
    private void survivalPanel() {
        phone.tap(240, 777);
        phone.frames(5);
        phone.tap(112, 264);
        phone.frames(5);
    }

    private void leaveStage() {
        // Key code 4 is Android's KEYCODE_BACK; the taps after it confirm leaving the stage.
        phone.key(4);
        phone.frames(10);
        phone.tap(204, 770);
        phone.frames(10);
        phone.tap(162, 463);
        phone.frames(40);
    }

    @Test
    public void continueRestoresTheSavedGameAndNewClearsIt() {
        start();
        survivalPanel();
        // (240, 362) followed by (140, 463) starts New and (240, 438) is Continue, as the asserts
        // after each show.
        phone.tap(240, 362);
        phone.frames(5);
        phone.tap(140, 463);
        phone.frames(20);
        phone.tap(30, 770);
        phone.frames(10);
        phone.drag(30, 713, 240, 400);
        phone.frames(3);
        PlayerStats stats = GameObject.manager.stats;
        // 30 damage takes health from 200 to 170 and the placed tower costs 100 of 250 coins, the
        // values Continue must bring back.
        stats.damage(30);
        Tower placed = (Tower) GameObject.manager.grid.getTowers().get(0);
        float x = placed.getPosition().x;
        float y = placed.getPosition().y;
        leaveStage();
        assertTrue(StageRoute.prefs("savemark").getBoolean("resume", false));

        StageRoute.worldOne(phone);
        survivalPanel();
        phone.tap(240, 438);
        phone.frames(20);
        assertEquals(150.0f, stats.getCoins(), 0.0f);
        assertEquals(170.0f, stats.getHealth(), 0.0f);
        assertEquals(1, stats.totemCount);
        // The one tower comes back at the exact position it was saved at.
        assertEquals(1, GameObject.manager.grid.getTowers().size());
        Tower back = (Tower) GameObject.manager.grid.getTowers().get(0);
        assertEquals(x, back.getPosition().x, 0.0f);
        assertEquals(y, back.getPosition().y, 0.0f);

        leaveStage();
        StageRoute.worldOne(phone);
        survivalPanel();
        phone.tap(240, 362);
        phone.frames(5);
        phone.tap(140, 463);
        phone.frames(20);
        // The default true means only a stored false passes: New has cleared the flag and the game
        // restarts with 250 coins and no tower.
        assertFalse(StageRoute.prefs("savemark").getBoolean("resume", true));
        assertEquals(250.0f, stats.getCoins(), 0.0f);
        assertEquals(0, GameObject.manager.grid.getTowers().size());
    }

    @Test
    public void aDamagedSaveIsRefused() throws IOException {
        // The flag claims a save for stage 0, level 0, so Continue reads the file written below.
        StageRoute.prefs("savemark").edit().putBoolean("resume", true).putInt("stage", 0).putInt("level", 0).commit();
        start();
        // Cut short: the read ends early.
        writeSave();
        // Append mode keeps the written bytes, then the channel cuts the file to 30, inside the
        // 36-byte block written first, so reading ends early.
        new FileOutputStream(full.getSavePath(), true).getChannel().truncate(30).close();
        survivalPanel();
        phone.tap(240, 438);
        phone.frames(20);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The refusal shows dialog id 1 with that title, detaches the banner and leaves a fresh
        // game of 250 coins and no tower.
        assertEquals(Integer.valueOf(1), Shadows.shadowOf(phone.activity()).getLastShownDialogId());
        assertEquals("Can't Create Game database", Shadows.shadowOf(dialog).getTitle());
        assertNull(full.adView.getParent());
        assertEquals(250.0f, GameObject.manager.stats.getCoins(), 0.0f);
        assertEquals(0, GameObject.manager.grid.getTowers().size());

        // A save that can't be written is refused too.
        new File(full.getSavePath()).delete();
        // A directory at the save path cannot be opened as a file for writing, so save() returns
        // false.
        new File(full.getSavePath()).mkdir();
        assertFalse(GameObject.manager.saves.save());
    }

    /** A save of one tier-0 tower. */
    private static void writeSave() throws IOException {
        // 36 zero bytes, a count of 1, the tower's x and y as floats, then four ints of 0.
        DataOutputStream out = new DataOutputStream(new FileOutputStream(full.getSavePath()));
        out.write(new byte[36]);
        out.writeInt(1);
        out.writeFloat(240);
        out.writeFloat(500);
        out.writeInt(0);
        out.writeInt(0);
        out.writeInt(0);
        out.writeInt(0);
        out.close();
    }
}
