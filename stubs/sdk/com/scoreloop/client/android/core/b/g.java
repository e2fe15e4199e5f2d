// Stand-in for the leaderboard SDK: the game, played in one mode.
package com.scoreloop.client.android.core.b;

public final class g {
    public Integer c() {
        return Integer.valueOf(0);
    }
}
