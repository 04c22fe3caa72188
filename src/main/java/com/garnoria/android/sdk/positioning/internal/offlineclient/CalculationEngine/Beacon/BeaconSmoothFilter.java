/*
 * Sits between a beacon source and its consumers. As a BeaconScanCallBack it receives each scan
 * batch, folds it into per-beacon histories that persist across batches, and passes one smoothed
 * list to every callback registered with addScanCallback. The histories are guarded by
 * synchronizing on the map, so concurrent batches are merged one at a time.
 */
package com.garnoria.android.sdk.positioning.internal.offlineclient.CalculationEngine.Beacon;

import com.garnoria.android.sdk.positioning.internal.offlineclient.model.BeaconSignal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps each beacon's readings for signalLivePeriodMs (timestamps are in ns) and forwards one
 * reading per beacon: the mean RSSI of its live readings, with its latest timestamp.
 */
public class BeaconSmoothFilter implements BeaconScanner.BeaconScanCallBack {
    private final long livePeriodNanos;
    private final Map<String, LinkedList<BeaconSignal>> readings = new LinkedHashMap<>();
    private final List<BeaconScanner.BeaconScanCallBack> callbacks = new CopyOnWriteArrayList<>();

    public BeaconSmoothFilter(int signalLivePeriodMs) {
        // Multiplying by a long literal keeps the product in long range: 3000 ms is 3,000,000,000
        // ns, which is beyond int range.
        this.livePeriodNanos = signalLivePeriodMs * 1_000_000L;
    }

    public void addScanCallback(BeaconScanner.BeaconScanCallBack callback) {
        callbacks.add(callback);
    }

    @Override
    public void onScanResult(List<BeaconSignal> beacons) {
        List<BeaconSignal> smoothed = new ArrayList<>();
        synchronized (readings) {
            long newest = Long.MIN_VALUE;
            for (BeaconSignal beacon : beacons) {
                // Readings are grouped by UUID, major and minor. The MAC plays no part, so one
                // beacon seen under different MACs merges into one history.
                String key = beacon.getUuid() + "," + beacon.getMajor() + "," + beacon.getMinor();
                readings.computeIfAbsent(key, k -> new LinkedList<>()).add(beacon);
                newest = Math.max(newest, beacon.getTimestamp());
            }
            Iterator<LinkedList<BeaconSignal>> iterator = readings.values().iterator();
            while (iterator.hasNext()) {
                LinkedList<BeaconSignal> list = iterator.next();
                // The window is measured back from the newest timestamp in this batch, not from
                // the clock, and every history is trimmed against it, including beacons absent
                // from the batch. Example: with a 2000 ms window and newest 10,000,000,000 ns,
                // readings older than 8,000,000,000 ns are removed.
                final long oldest = newest - livePeriodNanos;
                list.removeIf(b -> b.getTimestamp() < oldest);
                // A beacon with no live reading left is dropped from both the history and the
                // output.
                if (list.isEmpty()) {
                    iterator.remove();
                    continue;
                }
                double sum = 0;
                for (BeaconSignal b : list) {
                    sum += b.getRssi();
                }
                // Readings are appended in arrival order, so the last one supplies the MAC and
                // timestamp, while the RSSI is the mean of all kept readings.
                BeaconSignal last = list.getLast();
                smoothed.add(new BeaconSignal(sum / list.size(), last.getMac(), last.getUuid(), last.getMajor(), last.getMinor(), last.getTimestamp()));
            }
        }
        // Callbacks run after the lock is released, and the copy-on-write list lets callbacks be
        // added while one is running.
        for (BeaconScanner.BeaconScanCallBack callback : callbacks) {
            callback.onScanResult(smoothed);
        }
    }
}
