// Stand-in for the leaderboard SDK: answers reach the observer on the main thread, after the
// request, as a server's reply would.
package com.scoreloop.client.android.core.a;

import android.os.Handler;
import android.os.Looper;

final class Reply {
    private Reply() {
    }

    static void send(final i observer, final Object controller) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                observer.a(controller);
            }
        });
    }
}
