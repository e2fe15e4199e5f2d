package net.brironix.app.greedypigs.xmas.anim;

import net.brironix.app.greedypigs.xmas.graphics.SpriteSheet;

/**
 * Numbered sequences cut from one sprite sheet; an index with no sequence holds null.
 */
public final class Animation {
    public final SpriteSheet sheet;
    public AnimFrame[] sequences;

    public Animation(SpriteSheet sheet) {
        this.sheet = sheet;
        this.sequences = new AnimFrame[0];
    }

    public void setSequence(int index, AnimFrame sequence) {
        if (index >= sequences.length) {
            AnimFrame[] grown = new AnimFrame[index + 1];
            System.arraycopy(sequences, 0, grown, 0, sequences.length);
            sequences = grown;
        }
        sequences[index] = sequence;
    }
}
