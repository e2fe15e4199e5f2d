/*
 * Keeps the game's steps in lockstep with the renderer. requestFrame raises a flag, wakes run and
 * waits until run answers or the timeout passes. run steps the game at most once per request,
 * spaced at least 33 ms apart by uptime. While paused, run answers without stepping, so the
 * renderer is never held. stop clears running and wakes both sides, so run returns and a waiting
 * request ends.
 */
package net.brironix.app.greedypigs.xmas.renderer;

import android.os.SystemClock;

/**
 * Steps the game once for each frame the renderer asks for, at most 30 times a second, and holds
 * the renderer until that frame is ready. While paused it answers without stepping.
 */
public final class GameThread implements Runnable {
    private static final long FRAME_MILLIS = 33L;

    private final GameProgress game;
    private boolean running = true;
    private boolean paused;
    private boolean requested;
    private boolean answered;
    private long lastFrame;

    GameThread(GameProgress game) {
        this.game = game;
    }

    @Override
    public void run() {
        while (true) {
            synchronized (this) {
                while (running && !requested) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (!running) {
                    return;
                }
                // A request that arrives during the step, after a timed-out wait, starts the next
                // loop at once.
                requested = false;
            }
            if (!isPaused()) {
                // For example, if the last step was at 1000 and it is now 1020, the thread sleeps
                // 13 ms. A late step gives a wait of zero or less, and there is no sleep.
                long wait = lastFrame + FRAME_MILLIS - SystemClock.uptimeMillis();
                if (wait > 0) {
                    SystemClock.sleep(wait);
                }
                lastFrame = SystemClock.uptimeMillis();
                game.step();
            }
            synchronized (this) {
                answered = true;
                notifyAll();
            }
        }
    }

    /**
     * Asks for the next frame and waits for it, at most timeoutMillis.
     */
    synchronized void requestFrame(long timeoutMillis) {
        answered = false;
        requested = true;
        notifyAll();
        long end = System.currentTimeMillis() + timeoutMillis;
        while (running && !answered) {
            long left = end - System.currentTimeMillis();
            // On timeout the renderer goes on without a new frame and draws the queue's last one.
            if (left <= 0) {
                return;
            }
            try {
                wait(left);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public synchronized void pause() {
        paused = true;
    }

    public synchronized void resume() {
        paused = false;
    }

    synchronized boolean isPaused() {
        return paused;
    }

    synchronized void stop() {
        running = false;
        notifyAll();
    }
}
