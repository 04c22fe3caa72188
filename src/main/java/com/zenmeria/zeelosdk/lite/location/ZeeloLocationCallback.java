/*
 * Receives each location update together with a GPS location and the Source that produced it.
 */
package com.zenmeria.zeelosdk.lite.location;

import com.zenmeria.zeelosdk.lite.location.model.GPSLocation;
import com.zenmeria.zeelosdk.lite.location.model.Location;
import com.zenmeria.zeelosdk.lite.location.model.Source;

public interface ZeeloLocationCallback {
    void onUpdateLocation(Location location, GPSLocation gpsLocation, Source source);
}
