package net.brironix.app.greedypigs.xmas.data;

import net.brironix.app.greedypigs.xmas.core.FixedSizeArray;

/**
 * One wave: it starts delay updates after the wave before it, and its entries are ScoreEntry.
 */
public final class ScoreGroup {
    public int delay;
    public FixedSizeArray entries;

    public ScoreGroup(int delay, int size) {
        this.delay = delay;
        this.entries = new FixedSizeArray(Math.max(1, size));
    }

    ScoreGroup copy() {
        ScoreGroup copy = new ScoreGroup(delay, entries.size());
        for (int i = 0; i < entries.size(); i++) {
            ScoreEntry entry = (ScoreEntry) entries.get(i);
            copy.entries.push(new ScoreEntry(entry.getType(), entry.getTime()));
        }
        return copy;
    }
}
