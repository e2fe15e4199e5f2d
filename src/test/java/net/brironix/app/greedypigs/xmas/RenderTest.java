package net.brironix.app.greedypigs.xmas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

import net.brironix.app.greedypigs.xmas.anim.AnimationStore;
import net.brironix.app.greedypigs.xmas.anim.Frame;
import net.brironix.app.greedypigs.xmas.core.GameObject;
import net.brironix.app.greedypigs.xmas.core.PoolManager;
import net.brironix.app.greedypigs.xmas.draw.Renderable;
import net.brironix.app.greedypigs.xmas.graphics.SheetStore;
import net.brironix.app.greedypigs.xmas.graphics.TextureStore;
import net.brironix.app.greedypigs.xmas.progress.TotemSkill;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import phone.Start;

/**
 * The renderer: depth orders the frame, pooled draw objects go back to their pools, and the data
 * holds every frame the screens draw.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
public class RenderTest {
    private static Frame frame(int sheet, int index) {
        return GameObject.manager.sprites.getSheet(sheet).frames[index];
    }

    /** The rectangle {left, top, right, bottom} of the first line of the state starting with prefix. */
    private static float[] rect(String state, String prefix) {
        int at = state.indexOf(prefix);
        assertTrue(prefix + " in\n" + state, at >= 0);
        String[] f = state.substring(state.indexOf("rect ", at) + 5, state.indexOf('\n', at)).split(" ");
        return new float[] {Float.parseFloat(f[0]), Float.parseFloat(f[1]), Float.parseFloat(f[2]), Float.parseFloat(f[3])};
    }

    @Test
    public void aStageFrameDrawsByDepthAndGivesItsPooledObjectsBack() {
        Start phone = StageRoute.play(112, 264);
        int[][] taps = {{240, 400, 3}, {240, 400, 25}, {240, 400, 25}, {240, 529, 30}, {30, 770, 10}};
        for (int[] tap : taps) {
            phone.tap(tap[0], tap[1]);
            phone.frames(tap[2]);
        }
        phone.drag(30, 713, 240, 400);
        for (int i = 0; i < 200 && GameObject.manager.stats.getHealth() == 200; i++) {
            phone.frames(10);
        }
        assertTrue(GameObject.manager.stats.getHealth() < 200);

        // The background fill (depth 0) is behind the map (1) though queued after it; the damage
        // pulse (9199) is in front of the HUD (8000) though queued before it.
        String state = phone.state();
        String[] lines = state.split("\n");
        assertTrue(state, lines[1].startsWith("fill #") && lines[2].startsWith("map0 "));
        assertTrue(state, state.indexOf("sheet30 ") > state.lastIndexOf("sheet4 "));

        // The frame shown keeps its pooled objects until the next one, made here with the pools
        // emptied, replaces it.
        List<Renderable> taken = new ArrayList<Renderable>();
        Renderable r;
        for (int frame = 0; frame < 2; frame++) {
            while ((r = GameObject.manager.poolManager.getParticle()) != null) {
                taken.add(r);
            }
            while ((r = GameObject.manager.poolManager.getEffect()) != null) {
                taken.add(r);
            }
            phone.frames(1);
        }
        assertEquals(512 + 1024, taken.size());
        for (Renderable back : taken) {
            PoolManager.release(back);
        }

        // A floating label's digits are centred on its icon, both placed on the map.
        TotemSkill.showMoneyLoss(400, 500, 110);
        phone.frames(2);
        state = phone.state();
        Frame icon = frame(15, 15);
        float[] at = rect(state, String.format("sheet15 uv %.0f %.0f %.0f %.0f", icon.srcLeft, icon.srcTop, icon.srcRight, icon.srcBottom));
        float[] first = rect(state, "sheet12 ");
        float[] last = rect(state.substring(state.lastIndexOf("sheet12 ")), "sheet12 ");
        assertEquals(state, (at[0] + at[2]) / 2, (first[0] + last[2]) / 2, 1.0f);
        assertEquals(state, (at[1] + at[3]) / 2, (first[1] + first[3]) / 2, 1.0f);
    }

    @Test
    public void theDataHoldsEveryFrameAndSequenceTheCodeUses() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        SheetStore sheets = new SheetStore(res.openRawResource(R.raw.sheets), new TextureStore(res), res, res.getResourcePackageName(R.raw.sheets));
        AnimationStore animations = new AnimationStore(res.openRawResource(R.raw.anims), sheets);
        // The highest frame drawn from each sheet, by id (fonts: digits 0..9, 'a' 10, 'b' 11).
        int[] highest = {0, 6, 20, 1, 65, 3, 1, 0, 26, 4, 10, 9, 9, 2, 7, 38, 9, 11, 10, 10, 10, 10, 11, 0, 9, 12, 0, 0, 0, 0,
            5, 7, 5, 9, 0, 0, 0, 4, 0, 0, 4, 2, 0, 0, 0, 0, 0, 8, 5, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 1};
        for (int id = 0; id < highest.length; id++) {
            assertTrue("sheet " + id, sheets.getSheet(id).frames.length > highest[id]);
        }
        assertEquals(2, sheets.getSheet(29).corners.length);
        // {animation, sequence, frames it needs}: tower attacks hit on frame 10, reloads 16..23 and
        // idle 24; badge and box ranks 1..6; range bonuses hold frame 24; label icons 0..3; hints.
        List<int[]> uses = new ArrayList<int[]>();
        for (int tower = 0; tower < 3; tower++) {
            for (int sequence = 0; sequence <= 24; sequence = sequence == 7 ? 16 : sequence + 1) {
                uses.add(new int[] {tower, sequence, sequence < 8 ? 11 : 1});
            }
        }
        for (int id : new int[] {18, 19, 20, 24, 25, 26}) {
            uses.add(new int[] {id, 0, 25});
        }
        for (int id : new int[] {4, 5, 9, 10, 11, 12, 13, 14, 15, 16, 17, 28, 29, 31, 32, 33, 34, 35, 38, 41, 42, 44, 45}) {
            uses.add(new int[] {id, 0, 1});
        }
        int[][] more = {{3, 0, 7}, {27, 0, 7}, {43, 0, 4}, {6, 2, 1}, {36, 7, 1}, {37, 1, 1}, {39, 5, 1}, {40, 6, 1}};
        for (int[] use : more) {
            uses.add(use);
        }
        for (int[] use : uses) {
            String name = "animation " + use[0] + " sequence " + use[1];
            assertTrue(name, animations.getAnimation(use[0]).sequences[use[1]].getFrameCount() >= use[2]);
        }
    }
}
