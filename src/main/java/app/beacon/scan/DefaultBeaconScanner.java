package app.beacon.scan;

import android.content.Context;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.altbeacon.beacon.Beacon;

import app.beacon.BeaconSighting;

/**
 * Scanner that accepts every beacon and wraps each ranged beacon for the callback.
 */
public class DefaultBeaconScanner implements BeaconScanner {

    static {
        // Runs once per class load, so the log adapter is added before any instance exists.
        Logger.addLogAdapter(new AndroidLogAdapter());
    }

    public DefaultBeaconScanner(Context context) {
    }

    /**
     * Given a collection of beacon detections, deliver them to the callback.
     *
     * @param beacons The ranged beacons.
     * @param rangeCallback The receiver of the detections.
     */
    @Override
    public void deliverRanging(Collection<Beacon> beacons, BeaconRangeCallback rangeCallback) {
        // Keeps input order; an empty input still reaches the callback, as an empty list.
        List<BeaconSighting> wrappedSightings = new ArrayList<BeaconSighting>();

        for (Beacon beacon : beacons) {
            wrappedSightings.add(new BeaconSighting(beacon));
        }

        // With no callback the wrapped sightings are dropped.
        if (rangeCallback != null) {
            // The raw beacons are passed as null, which the callback contract allows.
            rangeCallback.onBeaconsRanged(wrappedSightings, null);
        }
    }

    /**
     * Accepts every beacon.
     *
     * @param beacon The beacon under question. (param unused in this case)
     * @return always true
     */
    @Override
    public boolean matchesBeacon(Beacon beacon) {
        return true;
    }
}
