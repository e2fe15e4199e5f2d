// Stand-in for the leaderboard SDK: a player.
package com.scoreloop.client.android.core.b;

public final class u {
    final String name;

    u(String name) {
        this.name = name;
    }
}
