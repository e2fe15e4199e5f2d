package net.brironix.app.greedypigs.xmas.data;

/**
 * One pig of a wave: its type (0..7) and the updates after the wave starts until it enters. Once
 * it has entered its time is 0.
 */
public final class ScoreEntry {
    private final int type;
    private int time;

    public ScoreEntry(int type, int time) {
        this.type = type;
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public int getTime() {
        return time;
    }

    /**
     * Counts one update down; true on the update the pig enters.
     */
    boolean tick() {
        return time > 0 && --time == 0;
    }
}
