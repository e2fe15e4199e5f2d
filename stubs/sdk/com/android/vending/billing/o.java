// Stand-in for the in-app billing helper. Nothing is ever bought here: a purchase request ends
// unpaid and posts its toast (message 6) to the handler it was given. d, the purchased flag,
// stays false unless a test sets it.
package com.android.vending.billing;

import android.app.Activity;
import android.os.Handler;

public final class o {
    public static boolean d = false;
    public static String[] c = {"Thank you for your purchase", "Purchase not completed"};

    private Handler handler;
    private boolean bound;

    public o(Activity activity, Handler handler) {
        this.handler = handler;
    }

    public void a() {
        bound = true;
    }

    public void b() {
        bound = false;
    }

    public void c() {
        bound = false;
        handler = null;
    }

    public void a(Handler handler) {
        this.handler = handler;
    }

    /**
     * Asks to buy the full version. An owner of it is told so and loses the banner for good.
     */
    public void e() {
        if (handler == null || !bound) {
            return;
        }
        if (d) {
            handler.sendEmptyMessage(7);
            handler.sendEmptyMessage(-1);
        } else {
            handler.sendEmptyMessage(6);
        }
    }
}
