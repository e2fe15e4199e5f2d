/*
 * Builds every animation once, when the object is made, by parsing a whole table stream. Each
 * non-blank, non-# line is split on whitespace and read as fixed columns: animation id, sequence
 * index, sheet id, ticks and loop flag, with frame tokens from column five on. The frames are
 * resolved against that line's sheet and stored as a sequence. After that, getAnimation is a plain
 * lookup.
 */
package net.brironix.app.greedypigs.xmas.anim;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import net.brironix.app.greedypigs.xmas.graphics.SheetStore;
import net.brironix.app.greedypigs.xmas.graphics.SpriteSheet;

/**
 * The game's animations by id, read from a text table. Each line defines one sequence:
 * "animation sequence sheet ticks loop frames...", where a frame is "n" or "n*count" for n shown
 * count times in a row. Lines starting with # are comments.
 */
public final class AnimationStore {
    private final HashMap<Integer, Animation> animations = new HashMap<Integer, Animation>();

    public AnimationStore(InputStream table, SheetStore sheets) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(table, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.length() == 0 || line.startsWith("#")) {
                continue;
            }
            // Fields are split on runs of whitespace, so tabs and repeated spaces between columns
            // are allowed.
            String[] f = line.split("\\s+");
            int id = Integer.parseInt(f[0]);
            SpriteSheet sheet = sheets.getSheet(Integer.parseInt(f[2]));
            // The first pass only sums repeat counts to size the array. For "3 0 2 6 1 4 5*3",
            // count = 1 + 3 = 4.
            int count = 0;
            for (int i = 5; i < f.length; i++) {
                int star = f[i].indexOf('*');
                count += star < 0 ? 1 : Integer.parseInt(f[i].substring(star + 1));
            }
            Frame[] frames = new Frame[count];
            int n = 0;
            for (int i = 5; i < f.length; i++) {
                int star = f[i].indexOf('*');
                // Continuing that example, the second pass expands the tokens to sheet frames [4,
                // 5, 5, 5].
                int frame = Integer.parseInt(star < 0 ? f[i] : f[i].substring(0, star));
                int times = star < 0 ? 1 : Integer.parseInt(f[i].substring(star + 1));
                for (int k = 0; k < times; k++) {
                    frames[n++] = sheet.frames[frame];
                }
            }
            Animation animation = animations.get(id);
            // Only an id's first line creates its Animation, so Animation.sheet is that line's
            // sheet even when later sequences take frames from other sheets.
            if (animation == null) {
                animation = new Animation(sheet);
                animations.put(id, animation);
            }
            // Only the exact token "1" makes the sequence loop.
            animation.setSequence(Integer.parseInt(f[1]), new AnimFrame(frames, Integer.parseInt(f[3]), "1".equals(f[4])));
        }
        in.close();
    }

    /**
     * Returns null for an id the table never defined.
     */
    public Animation getAnimation(int id) {
        return animations.get(id);
    }
}
