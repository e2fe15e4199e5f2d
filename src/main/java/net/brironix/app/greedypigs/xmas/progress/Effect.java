package net.brironix.app.greedypigs.xmas.progress;

/**
 * A sound effect loaded into the sound system.
 */
public final class Effect {
    final int soundId;

    Effect(int soundId) {
        this.soundId = soundId;
    }
}
