/*
 * Contract for a Wi-Fi scan source. initiate takes a Context and ScanOptions, and registered
 * ScanCallbacks receive each scan as a list of ApSignal. Scanning runs periodically, or one scan
 * at a time through scheduleScan, and can be paused or stopped.
 */
package com.garnoria.android.sdk.positioning.internal.offlineclient.CalculationEngine.WiFiEngine;

import android.content.Context;

import com.garnoria.android.sdk.positioning.internal.offlineclient.model.ApSignal;

import java.util.List;

public interface WifiScanner {

    /** Used as bit flags through their ordinals: DEFAULT must stay 0. */
    enum ScanOptions {
        DEFAULT,
        SCAN_2GHZ_ONLY
    }

    interface ScanCallback {
        void onScanResult(List<ApSignal> apList);
    }

    boolean initiate(Context context, ScanOptions options);

    void addScanCallback(ScanCallback callback);

    void removeScanCallback(ScanCallback callback);

    void startPeriodicScan();

    void stopPeriodicScan();

    void scheduleScan();

    void pause();
}
