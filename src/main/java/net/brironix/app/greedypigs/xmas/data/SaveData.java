package net.brironix.app.greedypigs.xmas.data;

import net.brironix.app.greedypigs.xmas.core.FixedSizeArray;
import net.brironix.app.greedypigs.xmas.core.GameObject;
import net.brironix.app.greedypigs.xmas.renderer.GameProgress;

/**
 * The stage's wave schedule. nextGroup is the first wave that has not started; each starts its
 * delay after the one before, and its pigs enter as their times run out. skip starts the next
 * wave at once. An endless schedule (survival) repeats its waves, each round with stronger pigs.
 */
public final class SaveData extends GameObject {
    private final ScoreGroup[] groups;
    private final boolean endless;
    private final FixedSizeArray active = new FixedSizeArray(64);
    public int nextGroup;
    private int countdown;
    private ScoreGroup skipped;

    public SaveData(ScoreGroup[] groups, boolean endless) {
        this.groups = groups;
        this.endless = endless;
        this.countdown = groups.length > 0 ? groups[0].delay : 0;
    }

    public int groupCount() {
        return endless ? Integer.MAX_VALUE : groups.length;
    }

    public ScoreGroup group(int index) {
        return groups[index % groups.length];
    }

    public int activeGroupCount() {
        return active.size();
    }

    public Object activeGroup(int index) {
        return active.get(index);
    }

    public boolean isSkipping() {
        return skipped != null;
    }

    /**
     * Starts the next wave now; while it is still sending pigs, skipping is shown and refused.
     */
    public void skip() {
        if (skipped == null && nextGroup < groupCount()) {
            skipped = startGroup();
        }
    }

    /**
     * Goes on from a saved game: the next wave to start is group, after its own delay.
     */
    public void resume(int group) {
        nextGroup = group;
        countdown = group < groupCount() ? group(group).delay : 0;
    }

    /**
     * Every wave has started and sent all its pigs.
     */
    public boolean isFinished() {
        return nextGroup >= groupCount() && active.size() == 0;
    }

    private ScoreGroup startGroup() {
        ScoreGroup group = group(nextGroup).copy();
        active.push(group);
        nextGroup++;
        countdown = nextGroup < groupCount() ? group(nextGroup).delay : 0;
        return group;
    }

    @Override
    public void update(float delta, GameObject parent) {
        if (GameProgress.isPaused() || groups.length == 0) {
            return;
        }
        if (nextGroup < groupCount() && --countdown <= 0) {
            startGroup();
        }
        float strength = 1.0f + 0.5f * (nextGroup - 1) / groups.length;
        Object[] items = active.getItems();
        for (int i = active.size() - 1; i >= 0; i--) {
            ScoreGroup group = (ScoreGroup) items[i];
            boolean waiting = false;
            for (int j = 0; j < group.entries.size(); j++) {
                ScoreEntry entry = (ScoreEntry) group.entries.get(j);
                if (entry.tick()) {
                    manager.grid.spawnPig(entry.getType(), endless ? strength : 1.0f);
                }
                waiting |= entry.getTime() > 0;
            }
            if (!waiting) {
                active.removeAt(i);
                if (group == skipped) {
                    skipped = null;
                }
            }
        }
    }

    @Override
    public void reset() {
        active.clear();
        nextGroup = 0;
        skipped = null;
        countdown = groups.length > 0 ? groups[0].delay : 0;
    }
}
