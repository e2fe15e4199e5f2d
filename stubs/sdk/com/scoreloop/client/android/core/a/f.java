// Stand-in for the leaderboard SDK: finds a player's rank in a score list.
package com.scoreloop.client.android.core.a;

import com.scoreloop.client.android.core.b.q;
import com.scoreloop.client.android.core.b.u;

public final class f {
    private final i observer;
    private q list = q.d();
    private int rank;

    public f(i observer) {
        this.observer = observer;
    }

    public void a(q list) {
        this.list = list;
    }

    public void a(u player, Integer mode) {
        rank = list.rankOf(player, mode);
        Reply.send(observer, this);
    }

    /**
     * The rank found, from 1, or 0 when the player has no score in the list.
     */
    public int c() {
        return rank;
    }
}
