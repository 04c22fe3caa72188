/*
 * Carries a set of geofence ids and whether they were entered; the flag starts false and the id
 * list starts null, so an event with no setter calls reads as a non-enter with no ids.
 */
package com.zenmeria.zeelosdk.lite.location.event;

import java.util.List;

public class GeofenceEvent {

    private List<String> geofenceIds;

    private boolean isEnter = false;

    @Override
    public String toString() {
        return "GeofenceMessage{" +
                "geofenceIds=" + geofenceIds +
                ", isEnter=" + isEnter +
                '}';
    }

    public List<String> getGeofenceIds() {
        return geofenceIds;
    }

    public boolean isEnter() {
        return isEnter;
    }

    public void setEnter(boolean enter) {
        isEnter = enter;
    }

    public void setGeofenceIds(List<String> geofenceIds) {
        this.geofenceIds = geofenceIds;
    }
}
