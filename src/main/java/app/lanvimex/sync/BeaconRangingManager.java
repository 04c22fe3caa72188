/*
 * Ranges Bluetooth LE beacons in the iBeacon layout through the AltBeacon BeaconManager and passes
 * sightings to the registered TrackingListeners. startScanning binds the manager through
 * BeaconServiceBinder and arms a one-shot timeout. When the service connects, the binder registers
 * this object as range notifier and starts one ranging region per tracked identifier. Each ranging
 * result is narrowed to tracked UUIDs, then passed through a per-region or default BeaconScanner,
 * or through the DefaultBeaconScanner when there is neither. A Bluetooth state receiver stops
 * scanning on power-off and restarts it on power-on.
 */
package app.lanvimex.sync;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.UUID;

import app.beacon.BeaconSighting;
import app.beacon.BleStatus;
import app.beacon.TrackingListener;
import app.beacon.scan.BeaconRangeCallback;
import app.beacon.scan.BeaconScanner;
import app.beacon.scan.DefaultBeaconScanner;
import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.BleNotAvailableException;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.powersave.BackgroundPowerSaver;
import org.altbeacon.beacon.service.RangedBeacon;
import org.altbeacon.beacon.service.RunningAverageRssiFilter;
import org.altbeacon.beacon.startup.BootstrapNotifier;
import org.altbeacon.beacon.startup.RegionBootstrap;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;

public class BeaconRangingManager implements  RangeNotifier, BootstrapNotifier {

    public final static String TAG = "BeaconRangingManager";

    public Context context;
    public BeaconConsumer consumer;
    public DefaultBeaconScanner beaconProcessor = null;
    /**
     * True between bind and unbind; it keeps those calls paired, and ranging results that arrive
     * while it is false are dropped.
     */
    public boolean bound = false;

    public BeaconManager beaconManager;

    public List<TrackingListener> listeners = new ArrayList<>();

    public Timer timeoutTimer;
    public List<RegionBootstrap> regionBootstraps = new ArrayList<>();

     /**
      * Delay in milliseconds after each bind before RangeTimeoutTask reports BLE_NOT_FOUND.
      */
     public long scanTimeoutMillis = 5000;

    public TrackingListener notFoundListener;

    /**
     * Beacons whose first identifier is not in this collection are dropped, and the binder starts
     * one ranging region per entry.
     */
    public Collection<Identifier> identifiers = new ArrayList<>();

    public BeaconScanner defaultFilter = null;
    /**
     * Looked up by the ranging region's UUID; when there is no entry, defaultFilter is used, and
     * when that is null too, beaconProcessor is used.
     */
    public Map<UUID, BeaconScanner> regionFilters = new HashMap<>();

    /**
     * Regions are started only if this is true when the service connects; a non-empty
     * monitoredRegions stops regions being added again on reconnect.
     */
    public boolean rangingEnabled = false;
    public List<Region> monitoredRegions = new ArrayList<>();

    public static boolean initialized = false;

    public BroadcastReceiver bluetoothReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            // With no listeners registered, Bluetooth state changes are ignored entirely, and
            // scanning is neither stopped nor restarted.
            if(listeners.size() == 0) return;

            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_OFF) {
                    notifyListeners(BleStatus.BLUETOOTH_POWER_OFF);
                    for (TrackingListener listener: listeners){
                        listener.onPowerStateChanged(false);
                    }
                    stopScanning();
                } else if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_ON) {
                    try
                    {
                        // If the device lacks BLE, startScanning throws; the exception is
                        // swallowed here and listeners get no power-on notice.
                        startScanning();
                        for (TrackingListener listener: listeners){
                            listener.onPowerStateChanged(true);
                        }
                    } catch (BleNotAvailableException e) {}
                }
            }
        }
    };
    public IntentFilter bluetoothFilter;

    public BeaconRangingManager(Context context) {
        this.context = context;
        this.beaconProcessor = new DefaultBeaconScanner(context);

        BackgroundPowerSaver beaconPowerSaver = new BackgroundPowerSaver(context);

        // Both settings are static and affect every BeaconManager user: RSSI is smoothed by a
        // running average over samples no older than 3000 ms.
        BeaconManager.setRssiFilterImplClass(RunningAverageRssiFilter.class);
        RangedBeacon.setSampleExpirationMilliseconds(3000);

        beaconManager = BeaconManager.getInstanceForApplication(context);

        // Background mode is forced on, so the background periods set by configureScanPeriods are
        // the ones in effect.
        beaconManager.setBackgroundModeInternal(true);
        BeaconManager.setDebug(false);

        // A 1000 ms scan with a 0 ms pause makes foreground scanning continuous.
        beaconManager.setForegroundScanPeriod(1000);
        beaconManager.setForegroundBetweenScanPeriod(0);

        configureScanPeriods(false);

        // iBeacon layout
        beaconManager.getBeaconParsers().add(
                new BeaconParser().
                        setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"));

        // The binder binds and unbinds the AltBeacon service through the application context.
        consumer = new BeaconServiceBinder();

        bluetoothFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);

        if (!initialized){
            initialized = true;
        }
    }

    public void configureScanPeriods(boolean background)
    {
        // Either flag value gives a 1000 ms background scan with no pause between scans.
        if(background) {
            beaconManager.setBackgroundScanPeriod(1000);
            beaconManager.setBackgroundBetweenScanPeriod(0);
        }
        else {
            beaconManager.setBackgroundScanPeriod(1000);
            beaconManager.setBackgroundBetweenScanPeriod(0);
        }
    }

    public final void notifyListeners(BleStatus status)
    {
        for (TrackingListener listener: listeners){
            listener.onStatusChanged(status);
        }
    }

    public final void startScanning() {
        PackageManager pm = context.getPackageManager();

        if (!pm.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
        {
            // BleNotAvailableException is unchecked; callers other than the Bluetooth receiver
            // must handle it themselves.
            throw new BleNotAvailableException("");
        }

        // Repeated calls while bound do nothing, so the service is bound at most once and only one
        // timeout is armed.
        if(!bound) {
            bound = true;
            beaconManager.bind(consumer);

            // In this class the timeout is cancelled only by stopScanning or by this replacement
            // on a fresh bind, not by beacons being found.
            if (timeoutTimer != null) {
                timeoutTimer.cancel();
                timeoutTimer.purge();
                timeoutTimer = null;
            }

            // reports BLE_NOT_FOUND to notFoundListener once the timeout elapses
            timeoutTimer = new Timer();
            timeoutTimer.schedule(new RangeTimeoutTask(this), scanTimeoutMillis);
        }
    }

    public final void stopScanning() {
        // When not bound this is a no-op, so an unbind is never issued without a matching bind.
        if (bound) {
            bound = false;
            beaconManager.unbind(consumer);
            if (timeoutTimer != null) {
                timeoutTimer.cancel();
                timeoutTimer.purge();
                timeoutTimer = null;
            }
        }
    }

    @Override
    public Context getApplicationContext() {
        return context.getApplicationContext();
    }

    @Override
    public void didEnterRegion(Region region) {
        Log.d(TAG, "didEnterRegion: " + region.getId1().toString());
    }

    @Override
    public void didExitRegion(Region region) {
        Log.d(TAG, "didExitRegion: " + region.getId1().toString());
    }

    @Override
    public void didDetermineStateForRegion(int i, Region region) {
    }

    @Override
    public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {
        // Results that arrive after stopScanning are discarded even though the notifier is still
        // registered.
        if (beacons.size()>0) {
            if (!bound) {
                return;
            }

            if(region != null) {
                // The copy is filtered in place, leaving the library's collection untouched.
                ArrayList<Beacon> remainingBeacons = new ArrayList<>(beacons);

                // keep only beacons whose UUID is one of the tracked identifiers
                CollectionUtils.filter(remainingBeacons,
                        new Predicate<Beacon>() {
                            @Override
                            public boolean evaluate(Beacon beacon) {
                                return identifiers.contains(beacon.getId1());
                            }});

                List<Beacon> filteredBeacons = new ArrayList<Beacon>(remainingBeacons);

                UUID uuidKey = region.getId1().toUuid();
                BeaconScanner scanner = regionFilters.containsKey(uuidKey) ? regionFilters.get(uuidKey) : null;

                if (scanner == null)
                {
                    scanner = defaultFilter;
                }

                if( scanner != null )
                {
                    List<Beacon> approvedBeacons = new ArrayList<>();
                    // Matches move to approvedBeacons; i-- offsets the removal. Example: with
                    // [A,B,C] and only A matching, A is removed at index 0, i becomes -1 and then
                    // 0, so B is checked next.
                    for(int i = 0; i < filteredBeacons.size(); i++)
                    {
                        if(scanner.matchesBeacon(filteredBeacons.get(i)))
                        {
                            approvedBeacons.add(filteredBeacons.get(i));
                            filteredBeacons.remove(i);
                            i--;
                        }
                    }

                    // Only the matching beacons are delivered; tracked beacons the scanner rejects
                    // never reach listeners, and the raw beacon collection is not passed on.
                    scanner.deliverRanging(approvedBeacons, new BeaconRangeCallback() {
                        @Override
                        public void onBeaconsRanged(Collection<BeaconSighting> sightings, Collection<Beacon> rawBeacons) {
                            for (TrackingListener listener: listeners){
                                listener.onBeaconsDetected(sightings);
                            }
                        }
                    });
                }
                else
                {
                    // Without any scanner, every tracked beacon goes to the default processor.
                    beaconProcessor.deliverRanging(remainingBeacons, new BeaconRangeCallback() {
                        @Override
                        public void onBeaconsRanged(Collection<BeaconSighting> sightings, Collection<Beacon> rawBeacons) {
                            for (TrackingListener listener: listeners){
                                listener.onBeaconsDetected(sightings);
                            }
                        }
                    });
                }
            }
        }
    }

    public class BeaconServiceBinder implements BeaconConsumer {
        @Override
        public boolean bindService(Intent intent, ServiceConnection conn, int mode) {
            return context.getApplicationContext().bindService(intent, conn, mode);
        }

        @Override
        public void unbindService(ServiceConnection conn) {
            context.getApplicationContext().unbindService(conn);
        }

        @Override
        public void onBeaconServiceConnect() {
            Log.d("AppStarter", "Activating background region monitoring");
            // Registration and region setup run on a new thread rather than on the thread that
            // delivered the connect callback.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Removing before adding keeps this object registered once, so a reconnect
                    // does not deliver each result twice.
                    beaconManager.removeRangeNotifier(BeaconRangingManager.this);
                    beaconManager.addRangeNotifier(BeaconRangingManager.this);

                    if (rangingEnabled && monitoredRegions.size() == 0)
                    {
                        if(identifiers != null && identifiers.size() > 0)
                        {
                            for(Identifier id: identifiers)
                            {
                                // Each region fixes only the first identifier and leaves the other
                                // two null, so it matches any beacon with that UUID.
                                final Region region = new Region(id.toString(), id, null, null);
                                beaconManager.startRangingBeacons(region);
                                monitoredRegions.add(region);
                            }
                        }
                    }
                }
            });
            thread.start();
        }

        @Override
        public Context getApplicationContext() {
            return context.getApplicationContext();
        }
    }
}
