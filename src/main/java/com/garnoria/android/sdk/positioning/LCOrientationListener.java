package com.garnoria.android.sdk.positioning;

public interface LCOrientationListener {
    /** heading in degrees from north. */
    void onHeadingChanged(long timestamp, double heading);

    void onOrientationChange(long timestamp, double[] orientation);
}
