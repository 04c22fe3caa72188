package app.beacon.scan;

import java.util.Collection;

import org.altbeacon.beacon.Beacon;

import app.beacon.BeaconSighting;

/**
 * Receives the beacons ranged by a scanner.
 */
public interface BeaconRangeCallback {
    /**
     * Delivers the beacons of one ranging event.
     *
     * @param sightings The wrapped beacons.
     * @param rawBeacons The raw beacons, may be null.
     */
    void onBeaconsRanged(Collection<BeaconSighting> sightings, Collection<Beacon> rawBeacons);
}
