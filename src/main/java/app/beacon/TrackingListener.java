/*
 * Callbacks through which a scanner reports status, detected beacons and power changes.
 */
package app.beacon;

import java.util.Collection;

public interface TrackingListener {
    void onStatusChanged(BleStatus status);
    void onBeaconsDetected(Collection<BeaconSighting> sightings);
    void onPowerStateChanged(boolean status);
}
