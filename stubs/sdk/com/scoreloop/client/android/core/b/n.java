// Stand-in for the leaderboard SDK: a score, with the player and time it was made.
package com.scoreloop.client.android.core.b;

import java.util.Map;

public final class n {
    private final double result;
    private Integer mode = Integer.valueOf(0);
    private u user;
    private long time;
    private int rank;

    public n(double result, Map<String, Object> context) {
        this.result = result;
    }

    public void a(Integer mode) {
        this.mode = mode;
    }

    public double b() {
        return result;
    }

    /**
     * The score's place in the list it was loaded from, from 1.
     */
    public int c() {
        return rank;
    }

    Integer mode() {
        return mode;
    }

    u user() {
        return user;
    }

    /**
     * The copy the board keeps: stamped with the player and time, ranked when listed.
     */
    n entry(u player, long now, int place) {
        n copy = new n(result, null);
        copy.mode = mode;
        copy.user = player;
        copy.time = now;
        copy.rank = place;
        return copy;
    }

    long time() {
        return time;
    }
}
