package net.brironix.app.greedypigs.xmas.anim;

/**
 * One sequence of an animation: its frames in play order, how many updates each is shown, and
 * whether it starts over at the end.
 */
public final class AnimFrame {
    private final Frame[] frames;
    public final int ticks;
    public final boolean loop;

    public AnimFrame(Frame[] frames, int ticks, boolean loop) {
        this.frames = frames;
        this.ticks = ticks;
        this.loop = loop;
    }

    public Frame getFrame(int index) {
        return frames[index];
    }

    public int getFrameCount() {
        return frames.length;
    }
}
