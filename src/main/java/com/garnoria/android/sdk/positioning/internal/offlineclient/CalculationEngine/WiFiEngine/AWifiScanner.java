/*
 * Drives platform Wi-Fi scans on a dedicated handler thread, turns each scan broadcast into a list
 * of `ApSignal`, logs every raw result through `TraceLoggerJNI`, and hands the list to each
 * registered callback. `initiate` must run before `startPeriodicScan`. In live mode,
 * `startPeriodicScan` registers the broadcast receiver and posts the first scan; each broadcast
 * then posts the next one while the `scanning` flag is set. When
 * `LCLocationManagerImpl.usingMockData` is set, logged batches from the session are replayed to
 * the callbacks instead, paced by their recorded times.
 */
package com.garnoria.android.sdk.positioning.internal.offlineclient.CalculationEngine.WiFiEngine;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import androidx.core.app.ActivityCompat;

import com.garnoria.android.sdk.positioning.internal.LCLocationManagerImpl;
import com.garnoria.android.sdk.positioning.internal.offlineclient.CalculationEngine.mock.MockManager;
import com.garnoria.android.sdk.positioning.internal.offlineclient.CalculationEngine.mock.TraceLogger;
import com.garnoria.android.sdk.positioning.internal.offlineclient.CalculationEngine.mock.TraceLoggerJNI;
import com.garnoria.android.sdk.positioning.internal.offlineclient.model.ApSignal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

public class AWifiScanner extends MockManager implements WifiScanner {
    /**
     * A set, so adding the same callback twice has no effect.
     */
    private final Set<ScanCallback> callbacks = new HashSet<>();
    private WifiManager wifiManager;
    private HandlerThread scanThread;
    private Handler scanHandler;
    private AtomicBoolean scanning;
    private Context appContext;
    private long scanIntervalMs;
    private boolean allowFiveGhz = true;

    @Override
    public void addScanCallback(ScanCallback callback) {
        callbacks.add(callback);
    }

    @Override
    public boolean initiate(Context appContext, ScanOptions options) {
        wifiManager = (WifiManager) appContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        this.appContext = appContext;
        scanThread = new HandlerThread("AWifiScanner");
        scanThread.start();
        scanHandler = new Handler(scanThread.getLooper());
        scanning = new AtomicBoolean(false);
        // Treats the options' ordinals as bit masks: 5 GHz results are kept only when no bit is
        // shared. For example, ordinals 3 and 1 share bit 1, so 5 GHz results are dropped; an
        // ordinal of 0 always keeps them.
        allowFiveGhz = ((options.ordinal() & ScanOptions.SCAN_2GHZ_ONLY.ordinal()) == 0);
        scanIntervalMs = 5000;
        return true;
    }

    @Override
    public void pause() {

    }

    @Override
    public void removeScanCallback(ScanCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * Only asks for a scan; results come back through `scanReceiver`.
     */
    private Runnable scanRunnable = new Runnable() {
        @Override
        public void run() {
            wifiManager.startScan();
        }
    };

    /**
     * The starting value of -1 lets the first broadcast through the 2 s filter.
     */
    private long lastScanTime = -1;

    private final BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The next scan is scheduled before any filtering, so the cycle continues even when
            // this batch is dropped or permission is missing.
            if (scanning.get()) {
                scanHandler.postDelayed(scanRunnable, scanIntervalMs);
            }
            // Ignore results arriving within 2 s of the last processed batch
            long now = SystemClock.elapsedRealtime();
            if (now < lastScanTime + 2000) return;

            lastScanTime = now;

            List<ApSignal> results = new LinkedList<>();
            // Without fine-location permission, the method returns before reading results: no log
            // entry and no callbacks, but scans keep being scheduled.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            List<ScanResult> scanResults = wifiManager.getScanResults();
            Iterator<ScanResult> resultIterator = scanResults.iterator();
            List<String> logStrings = new ArrayList<>();
            while (resultIterator.hasNext()) {
                ScanResult r = resultIterator.next();
                // The row is sized by the logger's index enum. Fields filled only on API 30 and
                // above stay null on older devices and are joined as "null".
                String[] logEntry = new String[TraceLogger.LoggerIndex_Wifi.size.getValue()];
                logEntry[TraceLogger.LoggerIndex_Wifi.BSSID.getValue()] = r.BSSID;
                logEntry[TraceLogger.LoggerIndex_Wifi.SSID.getValue()] = r.SSID;
                logEntry[TraceLogger.LoggerIndex_Wifi.capabilities.getValue()] = r.capabilities;
                logEntry[TraceLogger.LoggerIndex_Wifi.level.getValue()]=""+r.level;
                logEntry[TraceLogger.LoggerIndex_Wifi.frequency.getValue()]=""+r.frequency;
                logEntry[TraceLogger.LoggerIndex_Wifi.centerFreq0.getValue()]=""+r.centerFreq0;
                logEntry[TraceLogger.LoggerIndex_Wifi.centerFreq1.getValue()]=""+r.centerFreq1;
                logEntry[TraceLogger.LoggerIndex_Wifi.capabilities.getValue()]=""+r.capabilities;
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                    logEntry[TraceLogger.LoggerIndex_Wifi.standard.getValue()]=""+r.getWifiStandard();
                }
                logEntry[TraceLogger.LoggerIndex_Wifi.channelWidth.getValue()]=""+r.channelWidth;
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                    logEntry[TraceLogger.LoggerIndex_Wifi.scanThrottle.getValue()]=""+wifiManager.isScanThrottleEnabled();
                }
                logEntry[TraceLogger.LoggerIndex_Wifi.timestamp.getValue()]=""+r.timestamp;
                logStrings.add(String.join(",", logEntry));

                // The frequency is in MHz, so anything from 5000 up is dropped here. The result
                // was already logged above.
                if(!allowFiveGhz && r.frequency >= 5000) continue;
                String apAddress = WiFiUtils.uniformApAddress(r.BSSID);

                ApSignal signal = new ApSignal(apAddress, r.level, r.timestamp, r.frequency);
                results.add(signal);
            }
            // Logs the whole batch in one call, then passes the filtered list, even if empty, to
            // every callback.
            TraceLoggerJNI.getInstance().addLog(TraceLogger.Source.WIFI, logStrings);
            for (ScanCallback callback : callbacks) {
                callback.onScanResult(results);
            }
        }
    };

    @Override
    public void startPeriodicScan() {
        if (LCLocationManagerImpl.usingMockData) {
            startMock(TraceLogger.Source.WIFI, () -> {
                // Mock replay: batches are ordered by numeric id, so "10" follows "2". Each wait
                // is the gap between the first-entry timestamps of consecutive batches, measured
                // from the logger's start time. For example, batches at 1200 and 6200 wait 1200
                // then 5000. An interrupt ends the replay silently.
                Map<String, List<List<String>>> batchMap = TraceLoggerJNI.getInstance().readLogGroupedBatchId(LCLocationManagerImpl.sessionId.toString(), TraceLogger.Source.WIFI);
                if (batchMap == null || batchMap.isEmpty())
                    return;
                try {
                    long[] lastTimestamp = new long[]{0};
                    List<String> batchIds = batchMap.keySet().stream().sorted(new Comparator<String>() {
                        @Override
                        public int compare(String batchId1, String batchId2) {
                            return Integer.parseInt(batchId1) - Integer.parseInt(batchId2);
                        }
                    }).collect(Collectors.toList());
                    for (String batchId : batchIds) {
                        List<List<String>> logBatch = batchMap.get(batchId);
                        if (logBatch.isEmpty()) continue;
                        long currentTimestamp = Long.parseLong(logBatch.stream().findFirst().get().get(TraceLogger.LoggerIndex_Header.TIMESTAMP.getValue())) - TraceLoggerJNI.getInstance().getStartTimestamp();
                        List<ApSignal> batchResults = new LinkedList<>();
                        logBatch.forEach(logEntry -> {
                            batchResults.add(TraceLogger.convertToApSignal(logEntry));
                        });
                        Thread.sleep(currentTimestamp - lastTimestamp[0]);
                        for (ScanCallback callback : callbacks) {
                            callback.onScanResult(batchResults);
                        }
                        lastTimestamp[0] = currentTimestamp;
                    }
                } catch (InterruptedException e) {
                }
            });
            return;
        }

        // The flag is set before the receiver is registered, so the first broadcast already
        // schedules the next scan.
        scanning.set(true);

        appContext.registerReceiver(scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        scanHandler.postDelayed(scanRunnable, scanIntervalMs);
    }

    @Override
    public void scheduleScan() {

    }

    @Override
    public void stopPeriodicScan() {
        // In mock mode this does nothing. In live mode, clearing the flag keeps a broadcast that
        // arrives late from posting another scan, and an `IllegalArgumentException` from
        // unregistering a receiver that was never registered is ignored.
        if (!LCLocationManagerImpl.usingMockData) {
            scanning.set(false);
            try {
                appContext.unregisterReceiver(scanReceiver);
            } catch (IllegalArgumentException e) {
            }
            scanHandler.removeCallbacks(scanRunnable);
        }
    }
}
