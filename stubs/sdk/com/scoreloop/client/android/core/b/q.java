// Stand-in for the leaderboard SDK, which here is a small board in memory. A search list picks
// the scores a request looks at: all of them, the last 24 hours', or the player's own.
package com.scoreloop.client.android.core.b;

import java.util.ArrayList;
import java.util.List;

public final class q {
    private static final List<n> board = new ArrayList<n>();
    private static final long DAY = 24L * 60L * 60L * 1000L;

    private final int kind;

    private q(int kind) {
        this.kind = kind;
    }

    public static q d() {
        return new q(0);
    }

    public static q g() {
        return new q(1);
    }

    public static q f() {
        return new q(2);
    }

    /**
     * Keeps a score made now by the session's player.
     */
    public static void submit(n score) {
        synchronized (board) {
            board.add(score.entry(r.a().f(), System.currentTimeMillis(), 0));
        }
    }

    /**
     * The scores of this list in a mode, best first, each ranked from 1.
     */
    public List<n> ranked(Integer mode) {
        List<n> list = new ArrayList<n>();
        long now = System.currentTimeMillis();
        synchronized (board) {
            for (n score : board) {
                boolean inList = kind == 0 || (kind == 1 && now - score.time() < DAY) || (kind == 2 && score.user() == r.a().f());
                if (inList && score.mode().equals(mode)) {
                    list.add(score);
                }
            }
        }
        list.sort((x, y) -> Double.compare(y.b(), x.b()));
        for (int i = 0; i < list.size(); i++) {
            list.set(i, list.get(i).entry(list.get(i).user(), list.get(i).time(), i + 1));
        }
        return list;
    }

    /**
     * The rank of the player's best score in this list, or 0 without one.
     */
    public int rankOf(u player, Integer mode) {
        for (n score : ranked(mode)) {
            if (score.user() == player) {
                return score.c();
            }
        }
        return 0;
    }
}
