/*
 * Runs UI work on the handler's thread for integer codes in message.what. The codes show or remove
 * the banner ad, show toasts, submit the current score, request a leaderboard range or the user's
 * rank, and show dialogs. It reads and writes shared statics on full (instance, adView,
 * mainLayout, manager) and on GameObject.manager, so full.onCreate must have set these before any
 * message arrives. Any code not listed does nothing.
 */
package net.brironix.app.greedypigs.xmas;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.vending.billing.o;
import com.google.ads.AdView;
import com.google.ads.c;
import com.google.ads.f;
import com.scoreloop.client.android.core.a.t;
import com.scoreloop.client.android.core.b.n;
import com.scoreloop.client.android.core.b.q;
import com.scoreloop.client.android.core.b.r;

import net.brironix.app.greedypigs.xmas.core.GameObject;
import net.brironix.app.greedypigs.xmas.online.ScoreloopManager;
import net.brironix.app.greedypigs.xmas.progress.Leaderboard;

final class FullMessageHandler extends Handler
{
   final full activity;

   FullMessageHandler(final full activity) {
       super();
       this.activity = activity;
   }

   @Override
   public final void handleMessage(final Message message) {
       switch(message.what) {
           default: {
               return;
           }
           // When o.d is false, code 0 creates the banner only if none exists yet. It adds the
           // banner to mainLayout only while the layout has fewer than two children, so a repeated
           // code 0 does not add it twice. Then it makes the banner visible.
           case 0: {
               if(!o.d) {
                   if(full.adView == null) {
                       full.adView = new AdView(full.instance, f.a, full.adUnitId);
                       full.adView.a(full.instance);
                       final c request = new c();
                       full.adView.a(request);
                   }
                   if(full.mainLayout.getChildCount() < 2) {
                       final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                       layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                       layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                       full.mainLayout.addView(full.adView, layoutParams);
                   }
                   full.adView.setVisibility(View.VISIBLE);
                   return;
               }
               // Ads are disabled: fall through and remove the banner
           }
           // Codes -1 and 1 both detach the banner from mainLayout.
           case -1: {
               full.mainLayout.removeView(full.adView);
               return;
           }
           case 1: {
               full.mainLayout.removeView(full.adView);
               return;
           }
           case 7: {
               // Codes 7 and 6 show entries 0 and 1 of o.c as short toasts.
               Toast.makeText(full.instance, o.c[0], Toast.LENGTH_SHORT).show();
               return;
           }
           case 6: {
               Toast.makeText(full.instance, o.c[1], Toast.LENGTH_SHORT).show();
               return;
           }
           case 2: {
               final ScoreloopManager manager = full.manager;
               final int total = GameObject.manager.scoreCounter.getScore();
               // The score controller is created once and kept on the manager, so each later
               // submission reuses it with the same observer.
               if (manager.scoreController == null) {
                   manager.scoreController = new com.scoreloop.client.android.core.a.o(manager.scoreObserver);
               }
               final n score = new n((double)total, null);
               score.a(Integer.valueOf(0));
               manager.scoreController.a(score);
               return;
           }
           case 3: {
               // Progress dialog 0 is shown before the request; full.onResume removes it.
               full.instance.showDialog(0);
               final Leaderboard board = GameObject.manager.leaderboard;
               board.prepare();
               q list = q.d();
               // listIndex 1 and 2 pick other lists, and any other value keeps q.d(). listIndex
               // must also be a valid index into listPositions.
               if (board.listIndex == 1) {
                   list = q.g();
               }
               else if (board.listIndex == 2) {
                   list = q.f();
               }
               final ScoreloopManager manager = full.manager;
               final int position = board.listPositions[board.listIndex];
               final int rangeSize = GameObject.manager.leaderboard.rangeSize;
               if (manager.rankingController == null) {
                   manager.rankingController = new t(manager.rankingObserver);
               }
               // Each request reuses one controller and sets it up in order: rangeSize, then the
               // chosen list, then position.
               manager.rankingController.a(Integer.valueOf(0));
               manager.rankingController.b(rangeSize);
               manager.rankingController.a(list);
               manager.rankingController.a(position);
               return;
           }
           case 4: {
               final Leaderboard board = GameObject.manager.leaderboard;
               q list = q.d();
               if (board.listIndex == 1) {
                   list = q.g();
               }
               else if (board.listIndex == 2) {
                   list = q.f();
               }
               final ScoreloopManager manager = full.manager;
               if (manager.userRankController == null) {
                   manager.userRankController = new com.scoreloop.client.android.core.a.f(manager.rankingObserver);
               }
               manager.userRankController.a(list);
               manager.userRankController.a(r.a().f(), r.a().d().c());
               return;
           }
           case 5: {
               full.instance.showDialog(0);
               return;
           }
           case 8: {
               // Code 8 removes the banner and shows dialog 1, the alert that cannot be cancelled
               // and whose Exit button finishes the activity; it has no return but is the last
               // case.
               full.mainLayout.removeView(full.adView);
               full.instance.showDialog(1);
           }
       }
   }
}
