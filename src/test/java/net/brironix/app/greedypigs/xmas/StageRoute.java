package net.brironix.app.greedypigs.xmas;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import phone.Start;

/**
 * Plays from the title to a story stage of world 1 on EASY, as a player taps it (480x800).
 */
final class StageRoute {
    private StageRoute() {
    }

    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Marks every tutorial step seen and opens the first `open` levels of world 1.
     */
    static void returningPlayer(int open) {
        SharedPreferences.Editor seen = prefs("tutorial").edit();
        for (int i = 0; i < 30; i++) {
            seen.putBoolean("t" + i, false);
        }
        seen.commit();
        for (int i = 1; i < open; i++) {
            prefs("level").edit().putInt("level0_0_" + i, 1).commit();
        }
    }

    /**
     * Launches and taps the title on to the main menu.
     */
    static Start menu() {
        full.instance = null;
        Start phone = new Start();
        phone.launch();
        phone.frames(45);
        phone.tap(240, 400);
        phone.frames(40);
        return phone;
    }

    /**
     * Launches and walks title, menu and world 1 to its level select.
     */
    static Start levelSelect() {
        Start phone = menu();
        worldOne(phone);
        return phone;
    }

    /**
     * From the main menu through Play and world 1 to its level select.
     */
    static void worldOne(Start phone) {
        phone.tap(240, 737);
        phone.frames(10);
        phone.tap(240, 420);
        phone.frames(10);
    }

    /**
     * From the launch through the level slot (x, y) and EASY to the stage start.
     */
    static Start play(float slotX, float slotY) {
        Start phone = levelSelect();
        phone.tap(slotX, slotY);
        phone.frames(5);
        phone.tap(240, 331);
        phone.frames(15);
        return phone;
    }
}
