/*
 * Starts a stage, then drives window focus and activity lifecycle calls through the
 * instrumentation. Music is tracked by the last media player created, drawing by the recorded quad
 * count, and game steps by the HUD's frame counter. Focus loss stops music, frames and drawing,
 * and focus gain restarts them. Pause and stop suspend the game and keep the shop's toast from
 * showing until a resume with a new surface. Destroy saves the music setting and kills the
 * process; the second test shows music waiting for focus after an unfocused resume.
 */
package net.brironix.app.greedypigs.xmas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ActivityThread;
import android.app.Instrumentation;

import java.util.ArrayList;
import java.util.List;

import net.brironix.app.greedypigs.xmas.core.GameObject;
import net.brironix.app.greedypigs.xmas.progress.GameScene;
import net.brironix.app.greedypigs.xmas.renderer.GameProgress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import phone.Start;

/**
 * J15: focus loss silences the game, saves the settings and holds the game thread; focus gain,
 * pause, resume and destroy reach the renderer, the view and billing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
public class LifecycleTest {
    /**
     * Filled by the create listener in the setup; only the newest entry is read.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
    private final Instrumentation host = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
    private Start phone;
    private full activity;

    /** Every track plays (no media file is needed) and each player made is kept; a stage runs. */
    @Before
    public void playAStage() {
        // Each source gets an empty MediaInfo, so players can prepare and start without real
        // files.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        StageRoute.returningPlayer(2);
        phone = StageRoute.play(240, 264);
        activity = phone.activity();
        phone.frames(3);
    }

    private State music() {
        // The newest player is taken as the current track; an empty list would throw here.
        return players.get(players.size() - 1).getState();
    }

    /** The GL view makes a new surface after a resume. */
    private void resume() {
        host.callActivityOnStart(activity);
        host.callActivityOnResume(activity);
        // Calls the renderer's surface callback as the view would for its new surface, passing the
        // recorder's GL object.
        full.renderer.getRenderer().onSurfaceCreated(phone.recorder().gl, null);
    }

    @Test
    public void focusAndLifecycleHoldAndResumeTheGame() {
        GameScene hud = GameObject.manager.hud;
        assertEquals(State.STARTED, music());
        int quads = phone.recorder().quads().size();
        phone.focus(false);
        assertEquals(State.END, music());
        // Focus loss writes the settings, so the stored sound flag reads back true while music is
        // on.
        assertTrue(StageRoute.prefs("GreedyPigsPrefs").getBoolean("enableSound", false));
        int frame = hud.frameCounter;
        phone.frames(3);
        // The unchanged counter and quad count show frames were neither stepped nor drawn without
        // focus.
        assertEquals(frame, hud.frameCounter);
        assertEquals(quads, phone.recorder().quads().size());
        phone.focus(true);
        phone.frames(3);
        assertEquals(frame + 3, hud.frameCounter);
        assertEquals(State.STARTED, music());

        host.callActivityOnPause(activity);
        host.callActivityOnStop(activity);
        assertTrue(GameProgress.suspended);
        assertEquals(State.END, music());
        phone.frames(3);
        // While suspended, the counter stays at frame + 3 however many frames are asked for.
        assertEquals(frame + 3, hud.frameCounter);
        GameProgress.openShop();
        phone.waitFor(10);
        // No toast while suspended; the same call after the resume below shows exactly one.
        assertEquals(0, ShadowToast.shownToastCount());

        resume();
        phone.frames(3);
        assertFalse(GameProgress.suspended);
        assertEquals(frame + 6, hud.frameCounter);
        GameProgress.openShop();
        phone.waitFor(10);
        assertEquals(1, ShadowToast.shownToastCount());

        // Music is turned off first, so the saved flag can be seen to change to false on destroy.
        GameObject.manager.sound.setMusicOn(false);
        host.callActivityOnPause(activity);
        host.callActivityOnStop(activity);
        host.callActivityOnDestroy(activity);
        assertFalse(StageRoute.prefs("GreedyPigsPrefs").getBoolean("enableSound", true));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        // Even after destroy, frames leave the counter at frame + 6.
        phone.frames(3);
        assertEquals(frame + 6, hud.frameCounter);
    }

    /** Behind a lock screen the activity is resumed while its window still has no focus. */
    @Test
    public void musicWaitsForFocusWhenResumedBehindTheLockScreen() {
        // Focus is lost before the pause, so the resume that follows happens without focus.
        phone.focus(false);
        host.callActivityOnPause(activity);
        host.callActivityOnStop(activity);
        resume();
        phone.frames(3);
        // END after the resume shows that the resume alone did not restart music.
        assertEquals(State.END, music());

        phone.focus(true);
        phone.frames(2);
        assertEquals(State.STARTED, music());
    }
}
