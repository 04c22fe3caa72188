/*
 * Holds the two thresholds of an orientation subscription, which is passed to
 * LCLocationManager.registerOrientationListener. Both values are stored as given, with no range
 * checks, and are read back through the getters.
 */
package com.garnoria.android.sdk.positioning;

public class LCOrientationRequest {
    private final double headingSensitivity;
    private final double orientationSensitivity;

    /** Both sensitivities in degrees: smaller changes are not reported. */
    public LCOrientationRequest(double headingSensitivity, double orientationSensitivity) {
        this.headingSensitivity = headingSensitivity;
        this.orientationSensitivity = orientationSensitivity;
    }

    public double getHeadingSensitivity() {
        return headingSensitivity;
    }

    public double getOrientationSensitivity() {
        return orientationSensitivity;
    }
}
