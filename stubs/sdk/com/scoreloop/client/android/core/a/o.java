// Stand-in for the leaderboard SDK: submits scores to the board.
package com.scoreloop.client.android.core.a;

import com.scoreloop.client.android.core.b.n;
import com.scoreloop.client.android.core.b.q;

public final class o {
    private final i observer;

    public o(i observer) {
        this.observer = observer;
    }

    public void a(n score) {
        q.submit(score);
        Reply.send(observer, this);
    }
}
