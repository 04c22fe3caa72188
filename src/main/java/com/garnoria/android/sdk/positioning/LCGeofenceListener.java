/*
 * Callback through which each geofence transition arrives as one LCGeofenceEvent.
 */
package com.garnoria.android.sdk.positioning;

public interface LCGeofenceListener {
    void onGeofencesTriggered(LCGeofenceEvent event);
}
