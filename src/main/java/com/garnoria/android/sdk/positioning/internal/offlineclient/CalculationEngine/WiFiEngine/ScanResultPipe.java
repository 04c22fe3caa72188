/*
 * Receives Wi-Fi scan batches as a `WifiScanner.ScanCallback`, encodes each batch as a FlatBuffers
 * `WifiScanResult` and writes it to a fixed `wifi.pipe` file, whose path is registered with native
 * code in `initiate`. Batches are dropped until `initiate` has registered the pipe and opened the
 * stream.
 */
package com.garnoria.android.sdk.positioning.internal.offlineclient.CalculationEngine.WiFiEngine;

import android.content.Context;

import com.garnoria.android.sdk.positioning.R;
import com.garnoria.android.sdk.positioning.internal.model.ApStat;
import com.garnoria.android.sdk.positioning.internal.model.WifiScanResult;
import com.garnoria.android.sdk.positioning.internal.offlineclient.model.ApSignal;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import com.google.flatbuffers.FlatBufferBuilder;

public class ScanResultPipe implements WifiScanner.ScanCallback {
    /**
     * Stays false if native registration fails or the stream can't be opened, so every later batch
     * is ignored.
     */
    private final AtomicBoolean ready = new AtomicBoolean(false);
    private FileOutputStream output;
    private final FlatBufferBuilder recordBuilder = new FlatBufferBuilder(1024 * 4);

    public void initiate(Context context){
        File dir=context.getDir(context.getResources().getString(R.string.tmp_path), Context.MODE_PRIVATE);
        if(!dir.exists()){
            dir.mkdirs();
        }
        File pipeFile = new File(dir.toString()+"/wifi.pipe");
        if(pipeFile.exists()){
            pipeFile.delete();
        }

        String filePath;
        filePath=pipeFile.toString();
        boolean rc = initNativePipeRead(filePath, this);
        if(rc){
            try {
                output = new FileOutputStream(filePath);
                ready.set(true);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onScanResult(List<ApSignal> apList) {
        if(!ready.get()){
            return;
        }
        recordBuilder.clear();
        // FlatBuffers fills vectors from the back, so the stored `ApStat` entries come out in the
        // reverse order of `apList`.
        WifiScanResult.startApStatsVector(recordBuilder, apList.size());
        long maxTimestamp = 0;
        for (ApSignal ap: apList) {
            long bssid = WiFiUtils.BSSID2Long(ap.getApAddress());
            float rssi = (float) ap.getRssi();
            int freq = ap.getFrequency();
            long timestamp = ap.getMicroTimestamp();
            maxTimestamp = Math.max(maxTimestamp, timestamp);
            ApStat.createApStat(recordBuilder, bssid, rssi, freq, timestamp);
        }
        // The batch time is the newest AP timestamp, e.g. 100 and 250 give 250. An empty list, or
        // one with no positive timestamp, writes nothing.
        if(maxTimestamp > 0) {
            int aps_offset = recordBuilder.endVector();
            WifiScanResult.startWifiScanResult(recordBuilder);
            WifiScanResult.addApStats(recordBuilder, aps_offset);
            WifiScanResult.addTimestamp(recordBuilder, maxTimestamp);
            int recordOffset = WifiScanResult.endWifiScanResult(recordBuilder);
            recordBuilder.finish(recordOffset);
            try {
                // A failed write is only printed, and that batch is lost.
                output.getChannel().write(recordBuilder.dataBuffer());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Implemented in native code, which receives this instance along with the path.
     */
    private native boolean initNativePipeRead(String filePath, Object callback);
}
