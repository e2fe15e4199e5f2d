// The start: stands in for the phone. Under Robolectric it launches the activity `full` on a
// 480x800 portrait screen, does the GL thread's part with the GL10 stand-in (the game renderer's
// onSurfaceCreated, onSurfaceChanged, then onDrawFrame once per frame) and reads commands from
// standard input, one a line:
//   frames N | tap X Y | drag X1 Y1 X2 Y2 | key CODE | focus on|off | wait MS
//   | press positive|negative (a button of the dialog shown) | state | quit
// Points are pixels from the top-left. After frames and state it prints the last frame's quads
// and the activity's state. It only drives the game; it holds no game logic.
package phone;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import net.brironix.app.greedypigs.xmas.full;
import net.brironix.app.greedypigs.xmas.core.GameObject;
import net.brironix.app.greedypigs.xmas.graphics.Texture;
import net.brironix.app.greedypigs.xmas.renderer.GameRenderer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
public final class Start {
    static final String[] PREFS = {"GreedyPigsPrefs", "level", "tutorial", "savemark", "achievements"};

    private full activity;
    private GameRenderer renderer;
    private final Gl10Recorder gl = new Gl10Recorder();
    private int frame;

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Start.class);
        for (org.junit.runner.notification.Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Launches the activity and gives its renderer a 480x800 surface.
     */
    public void launch() {
        activity = Robolectric.buildActivity(full.class).setup().get();
        renderer = full.renderer.getRenderer();
        renderer.onSurfaceCreated(gl.gl, null);
        renderer.onSurfaceChanged(gl.gl, 480, 800);
    }

    public full activity() {
        return activity;
    }

    public Gl10Recorder recorder() {
        return gl;
    }

    public void frames(int count) {
        for (int i = 0; i < count; i++) {
            renderer.onDrawFrame(gl.gl);
            frame++;
            ShadowLooper.idleMainLooper();
        }
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        activity.onTouchEvent(event);
        event.recycle();
    }

    public void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /**
     * Puts the finger down, moves it in eight steps and lifts it, with a frame after each event.
     */
    public void drag(float x1, float y1, float x2, float y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        frames(1);
        for (int i = 1; i <= 8; i++) {
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 8, y1 + (y2 - y1) * i / 8);
            frames(1);
        }
        touch(MotionEvent.ACTION_UP, x2, y2);
        frames(1);
    }

    public void key(int code) {
        activity.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    public void focus(boolean on) {
        activity.onWindowFocusChanged(on);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Presses a button (AlertDialog.BUTTON_POSITIVE or BUTTON_NEGATIVE) of the dialog shown, if
     * it has one.
     */
    public void press(int which) {
        Dialog dialog = shown();
        if (dialog instanceof AlertDialog && ((AlertDialog) dialog).getButton(which) != null) {
            ((AlertDialog) dialog).getButton(which).performClick();
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * The activity's managed dialog shown (1 the database error, else 0 waiting), or null.
     */
    private Dialog shown() {
        for (int id = 1; id >= 0; id--) {
            Dialog dialog = Shadows.shadowOf(activity).getDialogById(id);
            if (dialog != null && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    public void waitFor(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /**
     * The last frame's quads, one a line, and the activity's state.
     */
    public String state() {
        StringBuilder out = new StringBuilder();
        out.append("frame ").append(frame).append(", ").append(gl.quads().size()).append(" quads\n");
        for (Gl10Recorder.Quad quad : gl.quads()) {
            Texture texture = quad.texture == 0 ? null : GameObject.manager.textures.find(quad.texture);
            if (texture == null) {
                out.append(String.format("fill #%08X", quad.color));
            } else {
                out.append(String.format("%s uv %.0f %.0f %.0f %.0f", activity.getResources().getResourceEntryName(texture.resId),
                        quad.u0 * texture.width, quad.v0 * texture.height, quad.u1 * texture.width, quad.v1 * texture.height));
            }
            out.append(String.format(" rect %.0f %.0f %.0f %.0f\n", quad.left, quad.top, quad.right, quad.bottom));
        }
        Dialog dialog = shown();
        String title = dialog == null ? "none" : dialog instanceof ProgressDialog ? "waiting..."
                : String.valueOf(Shadows.shadowOf((AlertDialog) dialog).getTitle());
        out.append("dialog: ").append(title).append('\n');
        out.append("toasts: ").append(ShadowToast.shownToastCount());
        if (ShadowToast.getTextOfLatestToast() != null) {
            out.append(", last \"").append(ShadowToast.getTextOfLatestToast()).append('"');
        }
        out.append('\n');
        out.append("banner: ").append(full.adView != null && full.adView.getParent() != null ? "attached" : "detached").append('\n');
        out.append("finishing: ").append(activity.isFinishing()).append('\n');
        for (String name : PREFS) {
            Map<String, ?> values = activity.getSharedPreferences(name, Context.MODE_PRIVATE).getAll();
            if (!values.isEmpty()) {
                out.append("prefs ").append(name).append(": ").append(new TreeMap<String, Object>(values)).append('\n');
            }
        }
        return out.toString();
    }

    @Test
    public void run() throws Exception {
        launch();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            String[] f = line.trim().split("\\s+");
            String command = f[0];
            if (command.equals("frames")) {
                frames(Integer.parseInt(f[1]));
                System.out.print(state());
            } else if (command.equals("tap")) {
                tap(Float.parseFloat(f[1]), Float.parseFloat(f[2]));
            } else if (command.equals("drag")) {
                drag(Float.parseFloat(f[1]), Float.parseFloat(f[2]), Float.parseFloat(f[3]), Float.parseFloat(f[4]));
            } else if (command.equals("key")) {
                key(Integer.parseInt(f[1]));
            } else if (command.equals("focus")) {
                focus(f[1].equals("on"));
            } else if (command.equals("wait")) {
                waitFor(Long.parseLong(f[1]));
            } else if (command.equals("press")) {
                press(f[1].equals("positive") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE);
            } else if (command.equals("state")) {
                System.out.print(state());
            } else if (command.equals("quit")) {
                break;
            } else if (command.length() > 0) {
                System.out.println("unknown command: " + command);
            }
            System.out.flush();
        }
    }
}
