// Stand-in for the leaderboard SDK: loads a range of a score list, from a position (0 = best).
package com.scoreloop.client.android.core.a;

import com.scoreloop.client.android.core.b.n;
import com.scoreloop.client.android.core.b.q;

import java.util.ArrayList;
import java.util.List;

public final class t {
    private final i observer;
    private Integer mode = Integer.valueOf(0);
    private int range = 10;
    private q list = q.d();
    private List<n> scores = new ArrayList<n>();

    public t(i observer) {
        this.observer = observer;
    }

    public void a(Integer mode) {
        this.mode = mode;
    }

    public void b(int range) {
        this.range = range;
    }

    public void a(q list) {
        this.list = list;
    }

    public void a(int position) {
        List<n> ranked = list.ranked(mode);
        int from = Math.min(Math.max(position, 0), ranked.size());
        scores = new ArrayList<n>(ranked.subList(from, Math.min(from + range, ranked.size())));
        Reply.send(observer, this);
    }

    /**
     * The scores the last load returned.
     */
    public List<n> c() {
        return scores;
    }
}
