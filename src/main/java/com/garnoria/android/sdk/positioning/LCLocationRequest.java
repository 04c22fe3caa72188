/*
 * Location request with fixed defaults: a fastest interval of 1000, high-accuracy priority and a
 * smallest displacement of 0. The class has only getters, so every instance from create() holds
 * exactly these values.
 */
package com.garnoria.android.sdk.positioning;

public class LCLocationRequest {
    /** Same value as the fused provider's high accuracy priority. */
    public static final int PRIORITY_HIGH_ACCURACY = 2;

    private long fastestInterval = 1000L;
    private int priority = PRIORITY_HIGH_ACCURACY;
    private float smallestDisplacement = 0f;

    public static LCLocationRequest create() {
        return new LCLocationRequest();
    }

    public long getFastestInterval() {
        return fastestInterval;
    }

    public int getPriority() {
        return priority;
    }

    public float getSmallestDisplacement() {
        return smallestDisplacement;
    }
}
