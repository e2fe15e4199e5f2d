package net.brironix.app.greedypigs.xmas.graphics;

import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import net.brironix.app.greedypigs.xmas.anim.Frame;
import net.brironix.app.greedypigs.xmas.core.SlowdownTimer;
import net.brironix.app.greedypigs.xmas.core.Vector2;

/**
 * All sprite sheets by id, read from a text table: "sheet id texture width height" starts a sheet
 * whose texture is the raw image of that name and size, each following "x y w h" line is its next
 * frame, and "corner x y" adds a layout point. Lines starting with # are comments.
 */
public final class SheetStore {
    private final TextureStore textures;
    private SpriteSheet[] sheets = new SpriteSheet[0];

    public SheetStore(InputStream table, TextureStore textures, Resources resources, String packageName) throws IOException {
        this.textures = textures;
        BufferedReader in = new BufferedReader(new InputStreamReader(table, "UTF-8"));
        int id = -1;
        Texture texture = null;
        ArrayList<Frame> frames = new ArrayList<Frame>();
        ArrayList<Vector2> corners = new ArrayList<Vector2>();
        String line;
        while ((line = in.readLine()) != null) {
            String[] f = line.trim().split("\\s+");
            if (f[0].length() == 0 || f[0].startsWith("#")) {
                continue;
            }
            if (f[0].equals("sheet")) {
                put(id, texture, frames, corners);
                id = Integer.parseInt(f[1]);
                int resId = resources.getIdentifier(f[2], "raw", packageName);
                texture = textures.load(resId);
                texture.width = Integer.parseInt(f[3]);
                texture.height = Integer.parseInt(f[4]);
            } else if (f[0].equals("corner")) {
                Vector2 corner = new Vector2();
                corner.set(Float.parseFloat(f[1]), Float.parseFloat(f[2]));
                corners.add(corner);
            } else {
                frames.add(new Frame(Integer.parseInt(f[0]), Integer.parseInt(f[1]), Integer.parseInt(f[2]),
                        Integer.parseInt(f[3]), texture.width, texture.height));
            }
        }
        put(id, texture, frames, corners);
        in.close();
    }

    private void put(int id, Texture texture, ArrayList<Frame> frames, ArrayList<Vector2> corners) {
        if (id < 0) {
            return;
        }
        if (id >= sheets.length) {
            SpriteSheet[] grown = new SpriteSheet[id + 1];
            System.arraycopy(sheets, 0, grown, 0, sheets.length);
            sheets = grown;
        }
        sheets[id] = new SpriteSheet(texture, frames.toArray(new Frame[0]), corners.toArray(new Vector2[0]));
        frames.clear();
        corners.clear();
    }

    public SpriteSheet getSheet(int id) {
        return sheets[id];
    }

    public SpriteSheet get(int id) {
        return getSheet(id);
    }

    public SpriteSheet[] getSheets() {
        return sheets;
    }

    /**
     * Makes the sheet's texture resident. The screen passes the timer that paces it; loading
     * itself does not wait on it.
     */
    public void playSheet(int id, SlowdownTimer timer) {
        textures.prepare(sheets[id].texture);
    }

    public void playSheets(SlowdownTimer timer) {
        for (int i = 0; i < sheets.length; i++) {
            if (sheets[i] != null) {
                playSheet(i, timer);
            }
        }
    }

    /**
     * Loads the sheet into the slot, which frees it again on release.
     */
    public void load(int id, SheetSlot slot) {
        slot.sheet = sheets[id];
        textures.prepare(slot.sheet.texture);
    }
}
