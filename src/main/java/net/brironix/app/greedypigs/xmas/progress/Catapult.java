package net.brironix.app.greedypigs.xmas.progress;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import net.brironix.app.greedypigs.xmas.R;
import net.brironix.app.greedypigs.xmas.core.GameObject;

/**
 * The sound system: short effects on a SoundPool in channels (0 ambience, 1 effects, 2 voices),
 * and one music track on a MediaPlayer. Music is requested by the play*Music calls and started by
 * applyMusic, which does nothing while the requested track is already playing. While sound is
 * switched off nothing sounds.
 */
public final class Catapult extends GameObject {
    private static final int CHANNELS = 3;
    private static final int STREAMS = 8;

    private static Catapult instance;
    private static MediaPlayer player;
    private static int playing = -1;
    private static int requested = -1;
    private static boolean requestedLoop;

    private final Context context;
    private final SoundPool pool;
    private final int[][] streams = new int[CHANNELS][STREAMS];
    private final int[] next = new int[CHANNELS];
    private boolean musicOn = true;

    public Catapult(Context context) {
        this.context = context;
        this.pool = new SoundPool(STREAMS, AudioManager.STREAM_MUSIC, 0);
        instance = this;
    }

    public Effect load(int resId) {
        return new Effect(pool.load(context, resId, 1));
    }

    /**
     * Plays an effect on a channel; a null effect plays nothing.
     */
    public void play(Effect effect, boolean loop, int channel) {
        if (effect == null || !musicOn) {
            return;
        }
        int stream = pool.play(effect.soundId, 1.0f, 1.0f, 1, loop ? -1 : 0, 1.0f);
        streams[channel][next[channel]] = stream;
        next[channel] = (next[channel] + 1) % STREAMS;
    }

    public boolean isMusicOn() {
        return musicOn;
    }

    public void setMusicOn(boolean on) {
        musicOn = on;
    }

    private void stopChannel(int channel) {
        for (int i = 0; i < STREAMS; i++) {
            if (streams[channel][i] != 0) {
                pool.stop(streams[channel][i]);
                streams[channel][i] = 0;
            }
        }
    }

    public static void stopMusic() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        playing = -1;
    }

    public static void stopAmbience() {
        if (instance != null) {
            instance.stopChannel(0);
        }
    }

    public static void stopEffects() {
        if (instance != null) {
            instance.stopChannel(1);
        }
    }

    public static void stopVoices() {
        if (instance != null) {
            instance.stopChannel(2);
        }
    }

    private static void request(int resId, boolean loop) {
        requested = resId;
        requestedLoop = loop;
    }

    public static void playGameMusic(boolean loop) {
        request(R.raw.music_game, loop);
    }

    public static void playClearMusic(boolean loop) {
        request(R.raw.music_clear, loop);
    }

    public static void playFailMusic(boolean loop) {
        request(R.raw.music_fail, loop);
    }

    /**
     * Starts the requested track unless it is already the one playing; each request is used once.
     */
    public static void applyMusic() {
        if (instance == null || !instance.musicOn || requested < 0 || playing == requested) {
            requested = -1;
            return;
        }
        stopMusic();
        player = MediaPlayer.create(instance.context, requested);
        if (player != null) {
            player.setLooping(requestedLoop);
            player.start();
        }
        playing = requested;
        requested = -1;
    }

    @Override
    public void reset() {
        stopMusic();
    }
}
