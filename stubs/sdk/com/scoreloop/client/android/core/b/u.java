// Stand-in for the leaderboard SDK: a player.
package com.scoreloop.client.android.core.b;

public final class u {
    u() {
    }
}
