/*
 * A lazily created singleton that wraps the fused location provider, or replays FUSED_LOCATION_2
 * trace rows when LCLocationManagerImpl.usingMockData is set. initiate creates the fused client
 * and its callback once, but rebuilds the "google" result pipe on every call that enables it.
 * startScan builds a request from the current interval, priority and minimum distance. Each fix
 * that arrives is written to the trace, sent to the pipe if enabled, kept as latestLocation and
 * passed to every attached listener. The started flag makes repeated start or stop calls do
 * nothing.
 */
package com.garnoria.android.sdk.positioning.internal.offlineclient.CalculationEngine.Geoloc;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.garnoria.android.sdk.positioning.LCLocationRequest;
import com.garnoria.android.sdk.positioning.internal.LCLocationManagerImpl;
import com.garnoria.android.sdk.positioning.internal.offlineclient.CalculationEngine.mock.MockManager;
import com.garnoria.android.sdk.positioning.internal.offlineclient.CalculationEngine.mock.TraceLogger;
import com.garnoria.android.sdk.positioning.internal.offlineclient.CalculationEngine.mock.TraceLoggerJNI;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

public class GoogleApiManager extends MockManager {
    /**
     * Receives each latest location, on the main looper in real mode or on the replay task in mock
     * mode.
     */
    public interface GoogleApiLocationUpdate {
        void onGoogleApiLocationUpdate(Location location);
    }

    private static final String TAG = "GoogleApiManager";

    /**
     * Listener list shared by the delivery loops; attachCallback keeps out duplicates by equality.
     */
    private final List<GoogleApiLocationUpdate> callbacks = new ArrayList<>();
    /**
     * Created on the first getInstance call.
     */
    private static GoogleApiManager instance = null;

    GeolocResultPipe resultPipe;
    /**
     * Decides whether fixes are also sent to resultPipe; each initiate call overwrites it.
     */
    private final AtomicBoolean pipeEnabled = new AtomicBoolean(false);
    public FusedLocationProviderClient fusedLocationClient;
    private LocationCallback locationCallback;
    /**
     * Last fix delivered, or null before the first one.
     */
    private Location latestLocation;
    /**
     * Set by startScan and cleared by stopScan, so a second startScan does not register twice.
     */
    public  boolean started = false;
    public  boolean initialized = false;

    private boolean allowMockLocation;
    /**
     * Default request settings: 1000 ms interval, high accuracy and no minimum distance, used
     * until a setter changes them.
     */
    private long intervalMillis = 1000;
    private int priority = LocationRequest.PRIORITY_HIGH_ACCURACY;
    private float smallestDisplacement = 0;

    private GoogleApiManager() {}


    /**
     * Returns true without adding when an equal listener is already attached, and otherwise
     * returns the result of the list add.
     */
    public boolean attachCallback(GoogleApiLocationUpdate toAdd){
        if( callbacks.contains(toAdd)){
            return true;
        }
        Log.d(TAG, "attachCallback callback count: " + callbacks.size());
        return callbacks.add(toAdd);
    }

    /**
     * The pipe part runs on every call, so calling again with true builds and starts a new pipe;
     * the client and callback are created only once.
     */
    public void initiate(Context context, boolean initiatePipe) {
        pipeEnabled.set(initiatePipe);
        if (pipeEnabled.get()){
            resultPipe = new GeolocResultPipe("google");
            resultPipe.initiate(context);
        }
        // After the first call only pipeEnabled and the pipe change; the mode read below is fixed
        // on that first call.
        if (initialized) return;

        if (!LCLocationManagerImpl.usingMockData) {
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
            locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    // Fixes with a NaN coordinate are dropped, and a result with none left is
                    // ignored entirely.
                    List<Location> locations = locationResult.getLocations().stream().filter(l -> !Double.isNaN(l.getLatitude()) && !Double.isNaN(l.getLongitude()))
                            .collect(Collectors.toList());

                    if (locations.isEmpty()) {
                        return;
                    }

                    // Every valid fix in the result is logged as one row, and all rows are added
                    // to the FUSED_LOCATION_2 trace in one batch.
                    List<String> logs = new ArrayList<>();
                    for (Location location : locations) {
                        String[] fields = new String[TraceLogger.LoggerIndex_Location.SIZE.getValue()];
                        fields[TraceLogger.LoggerIndex_Location.LATITUDE.getValue()] = location.getLatitude() + "";
                        fields[TraceLogger.LoggerIndex_Location.LONGITUDE.getValue()] = location.getLongitude() + "";
                        fields[TraceLogger.LoggerIndex_Location.ALTITUDE.getValue()] = location.getAltitude() + "";
                        fields[TraceLogger.LoggerIndex_Location.HORIZONTAL_ACCURACY.getValue()] = location.getAccuracy() + "";
                        fields[TraceLogger.LoggerIndex_Location.VERTICAL_ACCURACY.getValue()] = location.getVerticalAccuracyMeters() + "";
                        fields[TraceLogger.LoggerIndex_Location.COURSE.getValue()] = location.getBearing() + "";
                        fields[TraceLogger.LoggerIndex_Location.SPEED.getValue()] = location.getSpeed() + "";
                        fields[TraceLogger.LoggerIndex_Location.PROVIDER.getValue()] = location.getProvider();
                        fields[TraceLogger.LoggerIndex_Location.IS_MOCK.getValue()] =
                                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? location.isMock() + "" : location.isFromMockProvider() + "");
                        fields[TraceLogger.LoggerIndex_Location.TIMESTAMP.getValue()] =
                                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? location.getElapsedRealtimeMillis() + "" : SystemClock.elapsedRealtime() + "");
                        logs.add(String.join(",", fields));
                    }
                    TraceLoggerJNI.getInstance().addLog(TraceLogger.Source.FUSED_LOCATION_2, logs);

                    if (pipeEnabled.get()){
                        for(Location location : locations) {
                            Log.v(TAG, "Got Google API signal");
                            resultPipe.onLocationResult(location);
                        }
                    }

                    // latestLocation comes from the result's own last location, not from the
                    // filtered list.
                    latestLocation = locationResult.getLastLocation();
                    Log.v(TAG, "getLastLocation " + latestLocation);

                    Log.d(TAG, "LocationCallback callback count: " + callbacks.size());
                    for( GoogleApiLocationUpdate cb: callbacks){
                        cb.onGoogleApiLocationUpdate(latestLocation);
                    }
                }
            };
        }
        initialized = true;
    }

    /**
     * Returns false when the listener is not attached, and otherwise returns the result of the
     * list remove.
     */
    public boolean removeCallback(GoogleApiLocationUpdate toRemove){
        if( !callbacks.contains(toRemove)){
            return false;
        }
        Log.d(TAG, "removeCallback callback count: " + callbacks.size());
        return callbacks.remove(toRemove);
    }

    public static synchronized GoogleApiManager getInstance() {
        if (instance == null) {
            instance = new GoogleApiManager();
        }
        return instance;
    }

    /**
     * Settings changed after a start take effect only on the next start, because the request is
     * built here.
     */
    public void startScan() {
        if(started){
            return;
        }
        LocationRequest request = new LocationRequest.Builder(
                priority, intervalMillis
        ).setMinUpdateDistanceMeters(smallestDisplacement).build();

        if (!LCLocationManagerImpl.usingMockData) {
            // Updates are delivered on the main looper, so the callback and all listeners run on
            // the main thread.
            fusedLocationClient.requestLocationUpdates(
                    request,
                    locationCallback,
                    Looper.getMainLooper()
            );
        } else {
            // The replay sets latestLocation, feeds the pipe and notifies listeners in the same
            // order as the real callback.
            startMock(TraceLogger.Source.FUSED_LOCATION_2, () -> {
                List<List<String>> logs = TraceLoggerJNI.getInstance()
                        .readLog(LCLocationManagerImpl.sessionId, TraceLogger.Source.FUSED_LOCATION_2);
                long prevTime = 0;

                try {
                    for (int i = 0; i < logs.size() && running.get(); i += 1) {
                        List<String> log = logs.get(i);
                        long timestamp = Long.parseLong(log.get(TraceLogger.COMMON_HEADER_TIMESTAMP)) - TraceLoggerJNI.getInstance().getStartTimestamp();
                        // allowMockLocation is passed to convertToLocation for each replayed row.
                        Location location = TraceLogger.convertToLocation(log, allowMockLocation);
                        if (location == null) continue;
                        latestLocation = location;
                        if (pipeEnabled.get()) {
                            resultPipe.onLocationResult(latestLocation);
                        }

                        Log.v(TAG, "getLastLocation " + latestLocation);
                        Log.d(TAG, "LocationCallback callback count: " + callbacks.size());
                        for (GoogleApiLocationUpdate cb : callbacks) {
                            cb.onGoogleApiLocationUpdate(latestLocation);
                        }

                        // The sleep follows delivery, so rows at 1000 and 1500 ms are delivered at
                        // 0 and 1000 ms; timestamps must not decrease, or Thread.sleep rejects the
                        // delay.
                        Thread.sleep(timestamp - prevTime);
                        prevTime = timestamp;
                    }
                } catch (InterruptedException ignored) {
                }
            });
        }
        // This is set in both modes, so stopScan can run after a replay as well.
        started = true;
    }

    public void stopScan() {
        if(!started){
            return;
        }
        if (!LCLocationManagerImpl.usingMockData) {
            // Removal finishes asynchronously; success is logged and failure is printed.
            fusedLocationClient.removeLocationUpdates(locationCallback)
                    .addOnSuccessListener(v -> Log.d(TAG, "stopScan: success"))
                    .addOnFailureListener(e -> e.printStackTrace());
        }
        // Cleared at once, without waiting for the removal task to finish.
        started = false;
    }

    public long getIntervalMillis() {
        return intervalMillis;
    }

    public Location getLatestLocation() {
        return latestLocation;
    }

    /**
     * Returns the fused-provider constant stored by setPriority, not the LCLocationRequest value
     * that was passed in.
     */
    public int getPriority() {
        return priority;
    }

    public float getSmallestDisplacement() {
        return smallestDisplacement;
    }

    public void setAllowMockLocation(boolean allowMockLocation) {
        this.allowMockLocation = allowMockLocation;
    }

    /**
     * Stored only; it is used by the next startScan.
     */
    public void setIntervalMillis(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    /**
     * Only LCLocationRequest.PRIORITY_HIGH_ACCURACY selects high accuracy, and every other value
     * falls to low power.
     */
    public void setPriority(int priority) {
        if (priority == LCLocationRequest.PRIORITY_HIGH_ACCURACY) {
            this.priority = LocationRequest.PRIORITY_HIGH_ACCURACY;
        } else {
            this.priority = LocationRequest.PRIORITY_LOW_POWER;
        }
    }

    /**
     * Minimum distance in meters between updates, applied by the next startScan.
     */
    public void setSmallestDisplacement(float smallestDisplacement) {
        this.smallestDisplacement = smallestDisplacement;
    }
}
