/*
 * Contract for a beacon source. initiate takes a Context and returns a boolean, then startScan and
 * stopScan drive scanning. Results arrive as lists through BeaconScanCallBack, which
 * BeaconSmoothFilter also implements.
 */
package com.garnoria.android.sdk.positioning.internal.offlineclient.CalculationEngine.Beacon;

import android.content.Context;

import com.garnoria.android.sdk.positioning.internal.offlineclient.model.BeaconSignal;

import java.util.List;

public interface BeaconScanner {

    interface BeaconScanCallBack {
        void onScanResult(List<BeaconSignal> beacons);
    }

    boolean initiate(Context context);

    void startScan();

    void stopScan();
}
