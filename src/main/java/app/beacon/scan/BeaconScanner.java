package app.beacon.scan;

import java.util.Collection;

import org.altbeacon.beacon.Beacon;

/**
 * Scanner that hands ranged beacons to a callback.
 */
public interface BeaconScanner {
    /**
     * Given a collection of beacon detections, deliver them to the callback.
     *
     * @param beacons The ranged beacons.
     * @param rangeCallback The receiver of the detections.
     */
    void deliverRanging(Collection<Beacon> beacons, BeaconRangeCallback rangeCallback);

    /**
     * Tells whether this scanner is interested in the given beacon.
     *
     * @param beacon The beacon under question.
     * @return true if the beacon matches this scanner.
     */
    public boolean matchesBeacon(Beacon beacon);
}
