/*
 * Reads satellite fixes from the system GPS provider, or replays GPS rows from a recorded trace
 * when LCLocationManagerImpl.usingMockData is set. Either way the fixes go to a result pipe named
 * "gps". initiate must run before startScan because it creates the LocationManager, the listener
 * and the pipe. In real mode each fix that has valid coordinates is written as a comma-joined row
 * to the GPS trace before it is forwarded.
 */
package com.garnoria.android.sdk.positioning.internal.offlineclient.CalculationEngine.Geoloc;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.garnoria.android.sdk.positioning.internal.LCLocationManagerImpl;
import com.garnoria.android.sdk.positioning.internal.offlineclient.CalculationEngine.mock.MockManager;
import com.garnoria.android.sdk.positioning.internal.offlineclient.CalculationEngine.mock.TraceLogger;
import com.garnoria.android.sdk.positioning.internal.offlineclient.CalculationEngine.mock.TraceLoggerJNI;

import java.util.List;

public class GPSManager extends MockManager {
    /**
     * Minimum time in milliseconds between GPS updates; the distance argument is 0, so only time
     * limits the rate.
     */
    public static final int MINIMUM_GPS_UPDATE_MILLIS = 500;

    private GeolocResultPipe resultPipe;
    private LocationManager locationManager;
    private LocationListener locationListener;
    /**
     * Passed to TraceLogger.convertToLocation during replay; the real-mode path does not read it.
     */
    private boolean enabled;

    /**
     * The replay runs under MockManager.startMock and stops early once running is cleared.
     */
    public void startScan() {
        if (LCLocationManagerImpl.usingMockData) {
            startMock(TraceLogger.Source.GPS, () -> {
                List<List<String>> logs = TraceLoggerJNI.getInstance()
                        .readLog(LCLocationManagerImpl.sessionId.toString(), TraceLogger.Source.GPS);
                long prevTime = 0;

                try {
                    for (int i = 0; i < logs.size() && running.get(); i += 1) {
                        List<String> log = logs.get(i);
                        long timestamp = Long.parseLong(log.get(TraceLogger.COMMON_HEADER_TIMESTAMP)) - TraceLoggerJNI.getInstance().getStartTimestamp();

                        Location location = TraceLogger.convertToLocation(log, enabled);
                        // A skipped row leaves prevTime unchanged, so the following sleep also
                        // covers its gap.
                        if (location == null) continue;

                        // A row is forwarded before the sleep, so it arrives one gap early: rows
                        // at 1000 and 1500 ms are sent at 0 and 1000 ms, then the task sleeps 500
                        // ms.
                        resultPipe.onLocationResult(location);
                        // Timestamps must not decrease, since Thread.sleep rejects a negative
                        // delay.
                        Thread.sleep(timestamp - prevTime);
                        prevTime = timestamp;
                    }
                } catch (InterruptedException ignored) {
                }
            });
        } else {
            locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER,
                    MINIMUM_GPS_UPDATE_MILLIS,
                    0,
                    locationListener
            );
        }
    }

    /**
     * Only real mode registered a listener, so only real mode removes one.
     */
    public void stopScan() {
        if (!LCLocationManagerImpl.usingMockData) {
            locationManager.removeUpdates(locationListener);
        }
    }

    /**
     * The LocationManager and listener are created even in mock mode, and a new pipe replaces any
     * earlier one on each call.
     */
    public void initiate(Context context, boolean enabled) {
        this.enabled = enabled;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        locationListener = new GPSLocationListener();
        resultPipe = new GeolocResultPipe("gps");
        resultPipe.initiate(context);
    }

    /***************************/
    /**   Private classes    ***/
    /***************************/

    private class GPSLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            Log.v("GPSManager", "Got GPS signal");
            // A fix with a NaN coordinate is dropped before it is logged.
            if (Double.isNaN(location.getLatitude()) || Double.isNaN(location.getLongitude())) {
                return;
            }

            String[] fields = new String[TraceLogger.LoggerIndex_Location.SIZE.getValue()];
            fields[TraceLogger.LoggerIndex_Location.LATITUDE.getValue()] = location.getLatitude() + "";
            fields[TraceLogger.LoggerIndex_Location.LONGITUDE.getValue()] = location.getLongitude() + "";
            fields[TraceLogger.LoggerIndex_Location.ALTITUDE.getValue()] = location.getAltitude() + "";
            fields[TraceLogger.LoggerIndex_Location.HORIZONTAL_ACCURACY.getValue()] = location.getAccuracy() + "";
            fields[TraceLogger.LoggerIndex_Location.VERTICAL_ACCURACY.getValue()] = location.getVerticalAccuracyMeters() + "";
            fields[TraceLogger.LoggerIndex_Location.COURSE.getValue()] = location.getBearing() + "";
            fields[TraceLogger.LoggerIndex_Location.SPEED.getValue()] = location.getSpeed() + "";
            fields[TraceLogger.LoggerIndex_Location.PROVIDER.getValue()] = location.getProvider();
            // Location.isMock exists from API 31; earlier devices use isFromMockProvider.
            fields[TraceLogger.LoggerIndex_Location.IS_MOCK.getValue()] =
                    (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? location.isMock() + "" : location.isFromMockProvider() + "");
            // Before API 33 the timestamp is the time this callback runs, not the time of the fix.
            fields[TraceLogger.LoggerIndex_Location.TIMESTAMP.getValue()] =
                    (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? location.getElapsedRealtimeMillis() + "" : SystemClock.elapsedRealtime() + "");
            TraceLoggerJNI.getInstance().addLog(TraceLogger.Source.GPS, String.join(",", fields));

            resultPipe.onLocationResult(location);
        }

        // Required functions
        public void onProviderDisabled(String provider) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    }

}
