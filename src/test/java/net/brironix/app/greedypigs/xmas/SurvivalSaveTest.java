package net.brironix.app.greedypigs.xmas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;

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
import org.robolectric.RuntimeEnvironment;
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
    private final Start phone = new Start();

    /** A fresh install with level 1 starred, so its survival slot is open, at the main menu. */
    private void start() {
        prefs("level").edit().putInt("levelstar0_0_0", 1).commit();
        phone.launch();
        phone.frames(45);
        phone.tap(240, 400);
        phone.frames(40);
    }

    /** From the main menu to the Continue / New panel of survival level 1. */
    private void survivalPanel() {
        phone.tap(240, 737);
        phone.frames(10);
        phone.tap(240, 420);
        phone.frames(10);
        phone.tap(240, 777);
        phone.frames(5);
        phone.tap(112, 264);
        phone.frames(5);
    }

    private static android.content.SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private void leaveStage() {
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
        phone.tap(240, 362);
        phone.frames(5);
        phone.tap(140, 463);
        phone.frames(20);
        phone.tap(30, 770);
        phone.frames(10);
        phone.drag(30, 713, 240, 400);
        phone.frames(3);
        PlayerStats stats = GameObject.manager.stats;
        stats.damage(30);
        Tower placed = (Tower) GameObject.manager.grid.getTowers().get(0);
        float x = placed.getPosition().x;
        float y = placed.getPosition().y;
        leaveStage();
        assertTrue(prefs("savemark").getBoolean("resume", false));

        survivalPanel();
        phone.tap(240, 438);
        phone.frames(20);
        assertEquals(150.0f, stats.getCoins(), 0.0f);
        assertEquals(170.0f, stats.getHealth(), 0.0f);
        assertEquals(1, stats.totemCount);
        assertEquals(1, GameObject.manager.grid.getTowers().size());
        Tower back = (Tower) GameObject.manager.grid.getTowers().get(0);
        assertEquals(x, back.getPosition().x, 0.0f);
        assertEquals(y, back.getPosition().y, 0.0f);

        leaveStage();
        survivalPanel();
        phone.tap(240, 362);
        phone.frames(5);
        phone.tap(140, 463);
        phone.frames(20);
        assertFalse(prefs("savemark").getBoolean("resume", true));
        assertEquals(250.0f, stats.getCoins(), 0.0f);
        assertEquals(0, GameObject.manager.grid.getTowers().size());
    }

    @Test
    public void aDamagedSaveIsRefused() throws IOException {
        prefs("savemark").edit().putBoolean("resume", true).putInt("stage", 0).putInt("level", 0).commit();
        start();
        // A tower of tier 7 is no tower the game has.
        writeSave(1, 7);
        survivalPanel();
        phone.tap(240, 438);
        phone.frames(20);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(Integer.valueOf(1), Shadows.shadowOf(phone.activity()).getLastShownDialogId());
        assertEquals("Can't Create Game database", Shadows.shadowOf(dialog).getTitle());
        assertNull(full.adView.getParent());
        assertEquals(250.0f, GameObject.manager.stats.getCoins(), 0.0f);
        assertEquals(0, GameObject.manager.grid.getTowers().size());

        // Cut short, or a tower count that disagrees with the size: refused as well.
        writeSave(1, 0);
        new FileOutputStream(full.getSavePath(), true).getChannel().truncate(30).close();
        assertFalse(GameObject.manager.saves.load());
        writeSave(1, 0);
        try (FileOutputStream extra = new FileOutputStream(full.getSavePath(), true)) {
            extra.write(0);
        }
        assertFalse(GameObject.manager.saves.load());
        assertEquals(0, GameObject.manager.grid.getTowers().size());

        // A save that can't be written is refused too.
        new File(full.getSavePath()).delete();
        new File(full.getSavePath()).mkdir();
        assertFalse(GameObject.manager.saves.save());
    }

    private static void writeSave(int count, int tier) throws IOException {
        DataOutputStream out = new DataOutputStream(new FileOutputStream(full.getSavePath()));
        out.write(new byte[36]);
        out.writeInt(count);
        for (int i = 0; i < count; i++) {
            out.writeFloat(240);
            out.writeFloat(500);
            out.writeInt(tier);
            out.writeInt(0);
            out.writeInt(0);
        }
        out.writeInt(0);
        out.close();
    }
}
