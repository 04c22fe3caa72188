/*
 * Encodes each location as a FlatBuffers GeolocResult and writes it to a file in the app's private
 * temporary directory. Native code is handed that path through initNativePipeRead. The pipe
 * becomes ready only after native setup succeeds and the file opens. Until then, or if either step
 * fails, every result is silently dropped.
 */
package com.garnoria.android.sdk.positioning.internal.offlineclient.CalculationEngine.Geoloc;

import android.content.Context;
import android.location.Location;

import com.garnoria.android.sdk.positioning.R;
import com.garnoria.android.sdk.positioning.internal.model.Geoloc;
import com.garnoria.android.sdk.positioning.internal.model.GeolocResult;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import com.google.flatbuffers.FlatBufferBuilder;

/**
 * Pipe for passing the *Manager results to native code through the named pipe
 * <code>{tmp_dir}/{pipeName}.pipe</code>, which native code reads after <code>initiate</code> is called.
 */
public class GeolocResultPipe {
    /**
     * Set only at the end of a successful initiate; onLocationResult returns early while it is
     * false.
     */
    private final AtomicBoolean ready = new AtomicBoolean(false);
    /**
     * A single builder is reused for every message, which is why onLocationResult is synchronized;
     * it grows past its initial 4096 bytes when needed.
     */
    private final FlatBufferBuilder buffer = new FlatBufferBuilder(1024 * 4);
    private final String pipeName;

    private FileOutputStream outputStream;

    public GeolocResultPipe(String pipeName) {
        this.pipeName = pipeName;
    }

    public void initiate(Context context) {
        File directory = context.getDir(context.getResources().getString(R.string.tmp_path), Context.MODE_PRIVATE);
        if (!directory.exists()) {
            directory.mkdirs();
        }

        File pipe = new File(directory + "/" + this.pipeName + ".pipe");
        // Any stale file is removed before native setup gets the path.
        if (pipe.exists()) {
            pipe.delete();
        }

        String pipePath = pipe.toString();
        // If native setup returns false, no stream is opened and ready stays false.
        if (initNativePipeRead(pipePath, pipeName, this)) {
            try {
                outputStream = new FileOutputStream(pipePath);
                ready.set(true);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized void onLocationResult(Location location) {
        if (!ready.get()) {
            return;
        }
        // Clearing resets the reused builder, so each write holds exactly one finished
        // GeolocResult.
        buffer.clear();
        GeolocResult.startGeolocResult(buffer);
        GeolocResult.addGeoloc(buffer, Geoloc.createGeoloc(buffer, location.getLatitude(), location.getLongitude(), location.getAccuracy()));
        // getTime is wall-clock UTC milliseconds, not the elapsed-realtime value written to the
        // traces.
        GeolocResult.addTimestamp(buffer, location.getTime());
        buffer.finish(GeolocResult.endGeolocResult(buffer));
        try {
            // A failed write is printed and the location is lost; later calls still try to write.
            outputStream.getChannel().write(buffer.dataBuffer());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Starts native reading from the pipe at pipePath
    private native boolean initNativePipeRead(String pipePath, String locTechName, Object locTech);
}
