package net.brironix.app.greedypigs.xmas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.brironix.app.greedypigs.xmas.core.GameObject;
import net.brironix.app.greedypigs.xmas.progress.TutorialState;
import net.brironix.app.greedypigs.xmas.renderer.GameProgress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import phone.Start;

/**
 * J8: the tutorial steps of the first stage, shown once, pausing the game, closed by OK or by the
 * action they ask for, chained, and remembered in the preferences "tutorial".
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
public class TutorialTest {
    private static final String OK = "sheet6 uv 0 26 60 50 rect 195 511 285 547";

    /** From a fresh install to the first stage's step 18, past the comic. */
    private static Start firstStage() {
        Start phone = StageRoute.play(112, 264);
        phone.tap(240, 400);
        phone.frames(3);
        phone.tap(240, 400);
        phone.frames(25);
        return phone;
    }

    private static boolean seen(int step) {
        return !StageRoute.prefs("tutorial").getBoolean("t" + step, true);
    }

    @Test
    public void firstStageTeachesStepByStepAndRemembersIt() {
        Start phone = firstStage();
        TutorialState tutorial = GameObject.manager.tutorial;
        assertTrue(tutorial.isStepShowing(18));
        assertTrue(GameProgress.isPaused());
        assertTrue(phone.state().contains("sheet47 uv 0 0 80 24"));

        phone.tap(240, 400);
        phone.frames(25);
        assertTrue(seen(18));
        assertTrue(tutorial.isStepShowing(0));
        assertTrue(GameProgress.isPaused());
        assertTrue(phone.state().contains(OK));

        phone.tap(240, 529);
        phone.frames(30);
        assertTrue(seen(0));
        assertTrue(tutorial.isStepShowing(1));

        phone.tap(30, 770);
        phone.frames(10);
        assertTrue(seen(1));
        assertTrue(tutorial.isStepShowing(2));
        assertEquals(1, GameObject.manager.hud.getMode());

        phone.drag(30, 713, 240, 400);
        assertTrue(seen(2));
        assertFalse(tutorial.isShowing());
        assertFalse(GameProgress.isPaused());
        assertEquals(1, GameObject.manager.grid.getTowers().size());
        // The stage's end closes no step, as none shows.
        GameObject.manager.stats.damage(1000);
        phone.frames(120);
        assertTrue(phone.state().contains("sheet8 uv 168 84 208 124"));
        assertFalse(StageRoute.prefs("tutorial").contains("t-1"));
    }

    /** Step 18 is closed and saved; step 0 is left open when the stage restarts. */
    @Test
    public void aRestartShowsOnlyTheStepsNotYetClosed() {
        Start phone = firstStage();
        phone.tap(240, 400);
        phone.frames(25);
        phone.tap(450, 770);
        phone.frames(8);
        phone.tap(132, 770);
        phone.frames(3);
        phone.tap(162, 454);
        phone.frames(15);
        phone.tap(240, 400);
        phone.frames(3);
        phone.tap(240, 400);
        phone.frames(25);

        TutorialState tutorial = GameObject.manager.tutorial;
        assertTrue(seen(18));
        assertFalse(seen(0));
        assertTrue(tutorial.isStepShowing(0));
        assertTrue(GameProgress.isPaused());
    }
}
