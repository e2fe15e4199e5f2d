// Stand-in for the leaderboard SDK: the session of this device's player.
package com.scoreloop.client.android.core.b;

import android.content.Context;

public final class r {
    private static r current;

    private final u user;
    private final g game = new g();

    private r(u user) {
        this.user = user;
    }

    /**
     * Opens the session, once, for the device's player.
     */
    public static void b(Context context) {
        if (current == null) {
            current = new r(new u());
        }
    }

    public static r a() {
        return current;
    }

    public u f() {
        return user;
    }

    public g d() {
        return game;
    }
}
