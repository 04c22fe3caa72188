/*
 * Runs once after the delay that BeaconRangingManager.startScanning schedules, reporting
 * BLE_NOT_FOUND to the manager's notFoundListener if one is set.
 */
package app.lanvimex.sync;

import app.beacon.BleStatus;

import java.util.TimerTask;

public class RangeTimeoutTask extends TimerTask
{
    public final BeaconRangingManager scanner;

    public RangeTimeoutTask(BeaconRangingManager scanner)
    {
        super();
        this.scanner = scanner;
    }

    @Override
    public void run() {
        if(scanner.notFoundListener != null) {
            scanner.notFoundListener.onStatusChanged(BleStatus.BLE_NOT_FOUND);
        }
    }
}
