/*
 * Turns network-provider fixes and GNSS satellite status into two outputs, or replays both from
 * recorded traces when LCLocationManagerImpl.usingMockData is set. initiate must run first: it
 * creates the result pipe and, in real mode only, the LocationManager, the listener and the GNSS
 * callback that startScan registers. In real mode each valid fix is written as a comma-joined row
 * to the CELLULAR trace and then forwarded to the pipe. Satellite status updates satelliteCount
 * and logs the satellites used in the fix. In mock mode two replay tasks take over: one feeds
 * stored fixes to the pipe and the other only updates satelliteCount.
 */
package com.garnoria.android.sdk.positioning.internal.offlineclient.CalculationEngine.Geoloc;

import android.content.Context;
import android.location.GnssStatus;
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

import java.util.ArrayList;
import java.util.List;

public class CellularManager extends MockManager {
    /**
     * Minimum time in milliseconds between network-provider updates; the distance argument is 0,
     * so only this time limits the rate.
     */
    public static final int MINIMUM_GPS_UPDATE_MILLIS = 500;

    private Context context;
    private GeolocResultPipe resultPipe;
    private LocationListener locationListener;
    private LocationManager locationManager;
    private GnssStatus.Callback gnssStatusCallback;
    /**
     * Written by the GNSS callback in real mode or by the satellite replay in mock mode, and read
     * through getSatelliteCount; it stays 0 until the first update arrives.
     */
    private int satelliteCount = 0;
    /**
     * Passed to TraceLogger.convertToLocation for each replayed fix; the real-mode path does not
     * read it.
     */
    private boolean enabled;

    /**
     * In real mode this uses the locationManager, listener and callback from initiate, which are
     * never created in mock mode, so the mock branch never touches them.
     */
    public void startScan() {
        if (!LCLocationManagerImpl.usingMockData) {
            locationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER,
                    MINIMUM_GPS_UPDATE_MILLIS,
                    0,
                    locationListener
            );
            locationManager.registerGnssStatusCallback(gnssStatusCallback);
        } else {
            startMock(TraceLogger.Source.CELLULAR, () -> {
                List<List<String>> logs = TraceLoggerJNI.getInstance()
                        .readLog(LCLocationManagerImpl.sessionId.toString(), TraceLogger.Source.CELLULAR);
                // Each row's time is made relative to the trace start, and the task sleeps the gap
                // since the last delivered row before forwarding, e.g. rows at 1000 and 1500 ms
                // are sent after sleeps of 1000 and 500 ms.
                long prevTime = 0;
                try {
                    for (int i = 0; i < logs.size() && running.get(); i += 1) {
                        List<String> log = logs.get(i);

                        Location location = TraceLogger.convertToLocation(log, enabled);
                        // A skipped row leaves prevTime unchanged, so the next sleep also covers
                        // the skipped row's gap.
                        if (location == null) continue;
                        long timestamp = Long.parseLong(log.get(TraceLogger.COMMON_HEADER_TIMESTAMP)) - TraceLoggerJNI.getInstance().getStartTimestamp();

                        // Rows must be in non-decreasing time order, because Thread.sleep rejects
                        // a negative delay.
                        Thread.sleep(timestamp - prevTime);
                        resultPipe.onLocationResult(location);
                        prevTime = timestamp;
                    }
                } catch (InterruptedException ignored) {
                }
            });
            // This replay only sets satelliteCount and sends nothing to the pipe.
            startMock(TraceLogger.Source.SATELLITE, () -> {
                List<List<String>> logs = TraceLoggerJNI.getInstance()
                        .readLog(LCLocationManagerImpl.sessionId.toString(), TraceLogger.Source.SATELLITE);
                long prevTime = 0;
                try {
                    for (int i = 0; i < logs.size() && running.get(); i += 1) {
                        List<String> log = logs.get(i);
                        long timestamp = Long.parseLong(log.get(TraceLogger.COMMON_HEADER_TIMESTAMP)) - TraceLoggerJNI.getInstance().getStartTimestamp();

                        // A row with the same relative timestamp as the previous row is passed
                        // over, so one row per timestamp sets the count and the sleep runs once
                        // per group.
                        if (prevTime != timestamp) {
                            List<String> satFields = log.subList(3, log.size());

                            // The count is read from field 3 only when at least four fields follow
                            // the first three, so the row must have seven or more fields; shorter
                            // rows keep the previous count, and a non-numeric field 3 throws
                            // NumberFormatException.
                            if (!satFields.isEmpty() && satFields.size() >= 4) {
                                satelliteCount = Integer.parseInt(log.get(3));
                            }

                            Thread.sleep(timestamp - prevTime);
                            prevTime = timestamp;
                        }
                    }
                } catch (InterruptedException ignored) {
                }
            });
        }
    }

    /**
     * Undoes only the real-mode registrations made in startScan.
     */
    public void stopScan() {
        if (!LCLocationManagerImpl.usingMockData) {
            locationManager.removeUpdates(locationListener);
            locationManager.unregisterGnssStatusCallback(gnssStatusCallback);
        }
    }

    /**
     * The pipe named "cellular" is created in both modes; the system service and callbacks are
     * created only when not replaying.
     */
    public void initiate(Context context, boolean enabled) {
        this.context = context;
        this.enabled = enabled;
        if (!LCLocationManagerImpl.usingMockData) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            locationListener = new GPSLocationListener();
            // Only onSatelliteStatusChanged does work here; the other overrides just call super.
            gnssStatusCallback = new GnssStatus.Callback() {
                @Override
                public void onFirstFix(int ttffMillis) {
                    super.onFirstFix(ttffMillis);
                }

                @Override
                public void onSatelliteStatusChanged(GnssStatus status) {
                    super.onSatelliteStatusChanged(status);
                    // This counts every satellite in the status, not only those used in the fix.
                    satelliteCount = status.getSatelliteCount();

                    logSatellites(status);
                    Log.d("satelliteCount", " satelliteCount: " + satelliteCount);
                }

                @Override
                public void onStarted() {
                    super.onStarted();
                }

                @Override
                public void onStopped() {
                    super.onStopped();
                }
            };
        }
        resultPipe = new GeolocResultPipe("cellular");
        resultPipe.initiate(context);
    }

    /**
     * Writes one row per satellite used in the current fix, holding its svid, constellation type,
     * carrier-to-noise density in dB-Hz and the total satellite count. The rows go to the
     * SATELLITE trace in a single batch, which is empty when no satellite is used.
     */
    private void logSatellites(GnssStatus status) {
        int satCount = status.getSatelliteCount();

        List<String> satellites = new ArrayList<>();
        for (int i = 0; i < status.getSatelliteCount(); i++) {
            if (status.usedInFix(i)){
                // Any slot that is not assigned stays null and is joined as the text "null".
                String[] fields = new String[TraceLogger.LoggerIndex_Satellite.SIZE.getValue()];
                fields[TraceLogger.LoggerIndex_Satellite.svid.getValue()] = "" + status.getSvid(i);
                fields[TraceLogger.LoggerIndex_Satellite.constellation.getValue()] = "" + status.getConstellationType(i);
                fields[TraceLogger.LoggerIndex_Satellite.dbHz.getValue()] = "" + status.getCn0DbHz(i);
                // The total covers all satellites in the status, e.g. 12 in view with 5 used gives
                // 5 rows, each with total 12.
                fields[TraceLogger.LoggerIndex_Satellite.totalView.getValue()] = "" + satCount;
                satellites.add(String.join(",", fields));
            }
        }

        TraceLoggerJNI.getInstance().addLog(TraceLogger.Source.SATELLITE, satellites);
    }

    public int getSatelliteCount() {
        return satelliteCount;
    }

    /***************************/
    /**   Private classes    ***/
    /***************************/

    private class GPSLocationListener implements LocationListener {

        /**
         * A fix is written to the trace first and then sent to the pipe, so the trace holds it
         * even when the pipe is not ready.
         */
        @Override
        public void onLocationChanged(Location location) {
            Log.v("CellularManager", "Got Celluar signal");
            // A fix with a NaN coordinate is neither logged nor forwarded.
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
            // Location.isMock exists from API 31, so older devices use isFromMockProvider.
            fields[TraceLogger.LoggerIndex_Location.IS_MOCK.getValue()] =
                    (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? location.isMock() + "" : location.isFromMockProvider() + "");
            // From API 33 the fix's own elapsed-realtime time is used; older devices record the
            // time this callback runs instead.
            fields[TraceLogger.LoggerIndex_Location.TIMESTAMP.getValue()] =
                    (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? location.getElapsedRealtimeMillis() + "" : SystemClock.elapsedRealtime() + "");
            TraceLoggerJNI.getInstance().addLog(TraceLogger.Source.CELLULAR, String.join(",", fields));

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
