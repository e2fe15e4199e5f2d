// Stand-in for the leaderboard SDK: told when a controller's request is answered or has failed.
package com.scoreloop.client.android.core.a;

public interface i {
    void a(Object controller);

    void a(Object controller, Exception failure);
}
