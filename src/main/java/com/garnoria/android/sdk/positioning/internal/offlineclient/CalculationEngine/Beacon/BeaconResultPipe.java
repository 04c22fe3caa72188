/*
 * Receives each delivered batch of beacon readings, encodes it as one FlatBuffers
 * BeaconScanResult, and writes it to a pipe file whose reading side is opened by a native call.
 * initiate prepares the directory, removes any old pipe file, registers this object with the
 * native reader, and only then opens the writing stream. Until all of that succeeds, batches are
 * dropped.
 */
package com.garnoria.android.sdk.positioning.internal.offlineclient.CalculationEngine.Beacon;

import android.content.Context;
import android.util.Log;

import com.garnoria.android.sdk.positioning.R;
import com.garnoria.android.sdk.positioning.internal.model.BeaconScanResult;
import com.garnoria.android.sdk.positioning.internal.model.BeaconStat;
import com.garnoria.android.sdk.positioning.internal.offlineclient.model.BeaconSignal;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import com.google.flatbuffers.FlatBufferBuilder;

public class BeaconResultPipe implements BeaconScanner.BeaconScanCallBack {

    /**
     * One builder reused for every batch and cleared at the start of each; 4096 is only its
     * starting size.
     */
    private final FlatBufferBuilder builder = new FlatBufferBuilder(4096);

    private native boolean initNativePipeRead(String pipePath, Object javaCallback);

    private FileOutputStream outputStream;
    /**
     * Set only after both the native reader and the output stream are open.
     */
    private final AtomicBoolean ready = new AtomicBoolean(false);
    public void initiate(Context context) {
        File directory = context.getDir(context.getResources().getString(R.string.tmp_path), Context.MODE_PRIVATE);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        try {
            File pipeFile = new File(directory + "/beacon.pipe");
            if (pipeFile.exists()) {
                // Removes a file left from an earlier run before the native reader is set up.
                pipeFile.delete();
            }
            String pipeFileName = pipeFile.toString();
            // The reading side is opened first; if it fails, ready stays false and every batch is
            // ignored.
            boolean success = initNativePipeRead(pipeFileName, this);
            if (success) {
                try {
                    outputStream = new FileOutputStream(pipeFileName);
                    ready.set(true);
                    Log.v("MyTag", "Init successfully");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Log.v("MyTag", "Init not success");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onScanResult(List<BeaconSignal> beacons) {
        if (!ready.get()) {
            return;
        }
        builder.clear();
        // FlatBuffers writes back to front, so the stats end up in reverse iteration order.
        // Nothing else may be created in the builder between this call and endVector.
        BeaconScanResult.startBeaconStatsVector(builder, beacons.size());

        long maxTimestamp = 0;

        for (BeaconSignal beaconSignal : beacons) {
            // The UUID is stored as two longs; parsing relies on the dashed form built by the
            // scanner.
            UUID uuid = UUID.fromString(beaconSignal.getUuid());
            long low = uuid.getLeastSignificantBits();
            long high = uuid.getMostSignificantBits();
            double rssi = beaconSignal.getRssi();
            int major = beaconSignal.getMajor();
            int minor = beaconSignal.getMinor();
            long timestamp = beaconSignal.getTimestamp();

            // The result carries the latest reading time; an empty batch gives 0.
            maxTimestamp = Math.max(maxTimestamp, timestamp);
            BeaconStat.createBeaconStat(builder, low, high, major, minor, (float) rssi, timestamp);
        }


        int beaconsArrOffset = builder.endVector();

        BeaconScanResult.startBeaconScanResult(builder);
        BeaconScanResult.addBeaconStats(builder, beaconsArrOffset);
        BeaconScanResult.addTimestamp(builder, maxTimestamp);
        int scanResultOffset = BeaconScanResult.endBeaconScanResult(builder);
        builder.finish(scanResultOffset);

        try {
            // dataBuffer covers only the finished bytes, and each batch goes out in a single
            // write.
            outputStream.getChannel().write(builder.dataBuffer());
        } catch (Exception e) {
            e.printStackTrace();
            Log.v("BeaconScanResultPipe", "Error occur when writing the file");
        }
    }
}
