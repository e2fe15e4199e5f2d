/*
 * Thin wrapper over android.util.Log: each method logs only while enabled is true, returning Log's
 * result, or 0 without logging.
 */
package net.brironix.app.greedypigs.xmas.core;

import android.util.Log;

public final class Logger {
    /**
     * Nothing in this class changes it.
     */
    private static boolean enabled = true;

    private Logger() {
    }

    public static int verbose(String tag, String msg) {
        return enabled ? Log.v(tag, msg) : 0;
    }

    public static int debug(String tag, String msg) {
        return enabled ? Log.d(tag, msg) : 0;
    }

    public static int info(String tag, String msg) {
        return enabled ? Log.i(tag, msg) : 0;
    }

    public static int error(String tag, String msg) {
        return enabled ? Log.e(tag, msg) : 0;
    }
}
