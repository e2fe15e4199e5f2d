package net.brironix.app.greedypigs.xmas.core;

public final class Interpolation {
    private Interpolation() {
    }

    /**
     * Linear ramp: from at t = 0, to at t = duration, clamped outside that span.
     */
    public static float interpolate(float from, float to, float duration, float t) {
        if (t <= 0.0f || duration <= 0.0f) {
            return t <= 0.0f ? from : to;
        }
        if (t >= duration) {
            return to;
        }
        return from + (to - from) * (t / duration);
    }
}
