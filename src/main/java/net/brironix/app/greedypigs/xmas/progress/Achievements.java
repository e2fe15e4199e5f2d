/*
 * Marks an achievement won by writing true under its key; nothing here reads the flag back or
 * clears it.
 */
package net.brironix.app.greedypigs.xmas.progress;

import android.content.Context;
import android.content.SharedPreferences;

import net.brironix.app.greedypigs.xmas.full;

/**
 * Achievements won, kept in the preferences "achievements" as "a<id>".
 */
public final class Achievements {
    public void unlock(int id) {
        SharedPreferences.Editor editor = full.instance.getSharedPreferences("achievements", Context.MODE_PRIVATE).edit();
        editor.putBoolean("a" + id, true);
        // commit stores the value synchronously, blocking the caller until it is written.
        editor.commit();
    }
}
