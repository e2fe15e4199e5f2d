/*
 * Launches the activity with the sound preference stored off, then checks the view tree, where the
 * banner sits, the restored sound setting and the first drawn title. The preference is written
 * before phone.launch() so that launch has it to restore, and full.instance is cleared first.
 */
package net.brironix.app.greedypigs.xmas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.opengl.GLSurfaceView;
import android.widget.RelativeLayout;

import java.util.List;

import net.brironix.app.greedypigs.xmas.core.GameObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import phone.Gl10Recorder;
import phone.Start;

/**
 * J1: the activity starts, lays out its view and banner, restores the sound setting and draws the
 * title.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
public class StartTest {
    @Test
    public void startDrawsTheTitleUnderTheBanner() {
        Start phone = new Start();
        full.instance = null;
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        context.getSharedPreferences("GreedyPigsPrefs", 0).edit().putBoolean("enableSound", false).commit();
        phone.launch();
        full activity = phone.activity();

        RelativeLayout main = (RelativeLayout) activity.findViewById(R.id.mainlayout);
        assertTrue(main.getChildAt(0) instanceof GLSurfaceView);
        // Exactly two children: the GL surface first, then full.adView.
        assertEquals(2, main.getChildCount());
        assertTrue(full.adView.getParent() == main);
        assertFalse(GameObject.manager.sound.isMusicOn());

        // After 60 frames the recorder holds three quads, two of them the sheet73 images checked
        // here.
        phone.frames(60);
        List<Gl10Recorder.Quad> quads = phone.recorder().quads();
        String frame = phone.state();
        assertTrue(frame, frame.contains("sheet73 uv 0 0 320 400 rect 0 0 480 600"));
        assertTrue(frame, frame.contains("sheet73 uv 0 402 200 432 rect 90 755 390 800"));
        assertEquals(3, quads.size());
    }
}
