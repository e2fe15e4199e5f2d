package net.brironix.app.greedypigs.xmas.progress;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import net.brironix.app.greedypigs.xmas.full;
import net.brironix.app.greedypigs.xmas.balance.Balance;
import net.brironix.app.greedypigs.xmas.core.FixedSizeArray;
import net.brironix.app.greedypigs.xmas.core.GameObject;
import net.brironix.app.greedypigs.xmas.core.Tower;
import net.brironix.app.greedypigs.xmas.renderer.GameProgress;

/**
 * The saved survival game, in full.getSavePath(): the player's stats (PlayerStats.save), the
 * number of towers, each tower's record (Tower.save: x, y, tier, rank, score) and the next wave.
 * The preferences "savemark" keep the stage it belongs to and whether Continue may resume it.
 */
public final class SaveFile {
    private static final int MAX_TOWERS = 64;

    private boolean resume;

    public SaveFile() {
        resume = prefs().getBoolean("resume", false);
    }

    private static SharedPreferences prefs() {
        return full.instance.getSharedPreferences("savemark", Context.MODE_PRIVATE);
    }

    public boolean isResume() {
        return resume;
    }

    public void setResume(boolean resume) {
        this.resume = resume;
        prefs().edit().putBoolean("resume", resume).commit();
    }

    /**
     * Writes the running survival game; false when the file cannot be written.
     */
    public boolean save() {
        PlayerStats stats = GameObject.manager.stats;
        FixedSizeArray towers = GameObject.manager.grid.getTowers();
        try {
            DataOutputStream out = new DataOutputStream(new FileOutputStream(full.getSavePath()));
            try {
                stats.save(out);
                out.writeInt(towers.size());
                for (int i = 0; i < towers.size(); i++) {
                    ((Tower) towers.get(i)).save(out);
                }
                out.writeInt(GameObject.manager.saveData.nextGroup);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            return false;
        }
        prefs().edit().putInt("stage", GameProgress.episode).putInt("level", GameProgress.level).commit();
        setResume(true);
        return true;
    }

    /**
     * Puts the saved game back on the loaded stage: the stats, then each tower at its place and
     * rank with its score, then the wave it had reached. False when the file is missing or cut
     * short, and nothing is changed then.
     */
    public boolean load() {
        File file = new File(full.getSavePath());
        byte[] stats = new byte[36];
        float[] x = new float[MAX_TOWERS];
        float[] y = new float[MAX_TOWERS];
        int[] tier = new int[MAX_TOWERS];
        int[] rank = new int[MAX_TOWERS];
        int[] score = new int[MAX_TOWERS];
        int count;
        int wave;
        try {
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            try {
                in.readFully(stats);
                count = in.readInt();
                for (int i = 0; i < count; i++) {
                    x[i] = in.readFloat();
                    y[i] = in.readFloat();
                    tier[i] = in.readInt();
                    rank[i] = in.readInt();
                    score[i] = in.readInt();
                }
                wave = in.readInt();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return false;
        }
        PlayerStats player = GameObject.manager.stats;
        player.load(new DataInputStream(new ByteArrayInputStream(stats)));
        float coins = player.getCoins();
        int placed = player.totemCount;
        for (int i = 0; i < count; i++) {
            Tower tower = GameObject.manager.grid.spawnTower(x[i], y[i], tier[i], false);
            GameObject.manager.gauge.add(tower);
            net.brironix.app.greedypigs.xmas.behavior.Tower upgrade =
                    (net.brironix.app.greedypigs.xmas.behavior.Tower) tower.getComponent(net.brironix.app.greedypigs.xmas.behavior.Tower.class);
            // Replays the upgrades up to the saved rank, so the rank's stats come from the same
            // tables that set them in play.
            for (int r = 0; r < rank[i]; r++) {
                tower.setScore(Balance.requiredScore(tier[i], r + 1));
                player.setCoins(Balance.getPrice(tier[i], r));
                upgrade.tryUpgrade(tower);
            }
            tower.setScore(score[i]);
        }
        player.setCoins(coins);
        player.totemCount = placed;
        GameObject.manager.saveData.resume(wave);
        return true;
    }
}
