/*
 * Turns each frame's real delta into a scaled delta. A freeze countdown yields 0, and a slowdown
 * window multiplies delta by slowFactor, easing in and out over 0.5 at each end when slowEased.
 * time sums real delta and totalTime sums scaled delta.
 */
package net.brironix.app.greedypigs.xmas.core;

import net.brironix.app.greedypigs.xmas.renderer.GameProgress;

public final class SlowdownTimer extends GameObject {
    private float slowDuration;
    private float slowFactor;
    private float slowRemaining;
    /**
     * Value of time when the slowdown began; 0 means none, so a start exactly at time 0 is
     * ignored.
     */
    private float slowStart;
    private float totalTime;
    private float scaledDelta;
    private float rawDelta;
    private float time;
    private boolean slowEased;

    public SlowdownTimer() {
        this.reset();
    }

    public final float getScaledDelta() {
        return this.scaledDelta;
    }

    @Override
    public final void update(float delta, GameObject parent) {
        float timeScale;
        float t;

        // Check if the game is in a state where we should update
        if (!(GameProgress.isPaused())) {
            // While paused no field changes, so getScaledDelta keeps returning the last unpaused
            // value.
            this.time += delta;
            this.rawDelta = delta;

            // Hold scaled time at zero while the countdown runs
            if (this.slowRemaining > 0f) {
                this.slowRemaining -= delta;
                this.scaledDelta = 0f;
                return;
            }

            // Handle slowdown animation
            timeScale = 1f;
            if (this.slowStart > 0f) {
                t = this.time - this.slowStart;
                // Past the window the slowdown ends and this frame runs at scale 1.
                if (t > this.slowDuration) {
                    this.slowStart = 0f;
                } else if (this.slowEased) {
                    if (t <= 0.5f) {
                        timeScale = Interpolation.interpolate(1f, this.slowFactor, 0.5f, t);
                    } else if (this.slowDuration - t < 0.5f) {
                        // Maps t onto the ramp back: slowDuration 3 and t 2.8 leave 0.2, so the
                        // ramp is 0.3 into its 0.5.
                        t = 0.5f - (this.slowDuration - t);
                        timeScale = Interpolation.interpolate(this.slowFactor, 1f, 0.5f, t);
                    } else {
                        timeScale = this.slowFactor;
                    }
                } else {
                    timeScale = this.slowFactor;
                }
            }

            // Apply the final scale
            this.totalTime += delta * timeScale;
            this.scaledDelta = timeScale * delta;
        }
    }

    @Override
    public final void reset() {
        this.totalTime = 0f;
        this.time = 0f;
        this.slowRemaining = 0f;
        this.scaledDelta = 0f;
        this.rawDelta = 0f;
        this.slowFactor = 1f;
        this.slowDuration = 0f;
        this.slowStart = 0f;
        this.slowEased = false;
    }
}
