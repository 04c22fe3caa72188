/*
 * Plain pair of coordinates with public final fields; the constructor does no range checks.
 */
package com.garnoria.android.sdk.positioning;

public class LCLatLng {
    public final double latitude;
    public final double longitude;

    public LCLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
