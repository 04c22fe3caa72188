package locationengine;

import com.zenmeria.zeelosdk.lite.location.model.GPSLocation;
import com.zenmeria.zeelosdk.lite.location.model.Location;
import com.zenmeria.zeelosdk.lite.location.model.Source;

/**
 * Receives position, heading and zone changes from EngineManager and from the platform GPS
 * listener.
 */
public interface LocationEngineListener {
    void onLocationUpdate(Location location, GPSLocation gpsLocation, Source source);

    void onDirectionUpdate(double direction);

    void onZoneIn(String id, String name);

    void onZoneOut(String id, String name);

}
