/*
 * Wraps an AltBeacon Beacon so ranging results can be passed to listeners and compared by beacon
 * identity. getUuid and getMajor read the first and second identifiers, and equals treats two
 * sightings as equal when both wrap beacons whose three identifiers match.
 */
package app.beacon;

import java.io.Serializable;
import java.util.UUID;

import org.altbeacon.beacon.Beacon;

/**
 * Wraps a ranged beacon.
 */
public class BeaconSighting implements Serializable {

    public Beacon beacon;

    public BeaconSighting() {
    }

    public BeaconSighting(Beacon beacon) {
        this.beacon = beacon;
    }

    public int getMajor() {
        return beacon.getId2().toInt();
    }

    public UUID getUuid() {
        return beacon.getId1().toUuid();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof BeaconSighting && beacon != null
                && ((BeaconSighting) other).beacon != null
                && beacon.getId1().equals(((BeaconSighting) other).beacon.getId1())
                && beacon.getId2().equals(((BeaconSighting) other).beacon.getId2())
                && beacon.getId3().equals(((BeaconSighting) other).beacon.getId3());
    }
}
