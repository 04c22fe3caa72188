/*
 * Carries one geofence transition to an LCGeofenceListener: a transition code, with ENTER = 1 and
 * EXIT = 16 defined here, and the geofences that caused it. The fields are final, but the list is
 * kept as passed, not copied.
 */
package com.garnoria.android.sdk.positioning;

import java.util.List;

public class LCGeofenceEvent {
    public static final int GEOFENCE_TRANSITION_ENTER = 1;
    public static final int GEOFENCE_TRANSITION_EXIT = 16;

    private final int geofenceTransition;
    private final List<LCGeofence> triggeringGeofences;

    public LCGeofenceEvent(int geofenceTransition, List<LCGeofence> triggeringGeofences) {
        this.geofenceTransition = geofenceTransition;
        this.triggeringGeofences = triggeringGeofences;
    }

    public int getGeofenceTransition() {
        return geofenceTransition;
    }

    public List<LCGeofence> getTriggeringGeofences() {
        return triggeringGeofences;
    }

    @Override
    public String toString() {
        // size() is called on the list, so toString needs a non-null triggeringGeofences.
        return "LCGeofenceEvent { transition : " + geofenceTransition + " geofences : " + triggeringGeofences.size() + " }";
    }
}
