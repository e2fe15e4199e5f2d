package net.brironix.app.greedypigs.xmas.online;

import com.scoreloop.client.android.core.a.f;
import com.scoreloop.client.android.core.a.i;
import com.scoreloop.client.android.core.a.o;
import com.scoreloop.client.android.core.a.t;
import com.scoreloop.client.android.core.b.n;
import com.scoreloop.client.android.core.b.r;

import java.util.List;

import net.brironix.app.greedypigs.xmas.full;
import net.brironix.app.greedypigs.xmas.core.GameObject;

/**
 * The online leaderboard's controllers and the observers that take their answers. A score list
 * that arrives fills the leaderboard panel, closes the waiting dialog and asks for the player's
 * own rank (message 4); a rank that arrives goes to the panel too.
 */
public final class ScoreloopManager {
    public o scoreController;
    public t rankingController;
    public f userRankController;

    public i scoreObserver = new i() {
        @Override
        public void a(Object controller) {
        }

        @Override
        public void a(Object controller, Exception failure) {
        }
    };

    public i rankingObserver = new i() {
        @Override
        public void a(Object controller) {
            if (controller instanceof t) {
                List<n> scores = ((t) controller).c();
                int[] ranks = new int[scores.size()];
                int[] values = new int[scores.size()];
                for (int k = 0; k < scores.size(); k++) {
                    ranks[k] = scores.get(k).c();
                    values[k] = (int) scores.get(k).b();
                }
                GameObject.manager.leaderboard.setScores(ranks, values);
                full.instance.removeDialog(0);
                full.handler.sendEmptyMessage(4);
            } else if (controller instanceof f) {
                GameObject.manager.leaderboard.setUserRank(((f) controller).c());
            }
        }

        @Override
        public void a(Object controller, Exception failure) {
            full.instance.removeDialog(0);
        }
    };

    /**
     * Opens the leaderboard session for this device's player.
     */
    public ScoreloopManager(full activity) {
        r.b(activity);
    }
}
