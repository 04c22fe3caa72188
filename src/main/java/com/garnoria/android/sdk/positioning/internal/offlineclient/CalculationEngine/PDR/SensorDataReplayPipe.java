/*
 * Replays a recorded sensor trace from a content URI into a pipe file that native code reads.
 * `initiate` starts a dedicated handler thread, registers the pipe path with native code, opens
 * the output stream and opens a reader on the URI; `start` must follow a successful `initiate`.
 * `iterateRecords` fills a 100-entry batch of values and scheduled times, then posts `PostValue`
 * for the first scheduled time. `PostValue` writes each entry as a FlatBuffers `Sensor3DRecord`
 * and calls `iterateRecords` again, so the two keep each other going and rewind to the start of
 * the trace at its end. Only the replay thread touches the batch arrays.
 */
package com.garnoria.android.sdk.positioning.internal.offlineclient.CalculationEngine.PDR;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.JsonReader;
import android.util.Log;
import android.widget.Toast;

import com.garnoria.android.sdk.positioning.R;
import com.garnoria.android.sdk.positioning.internal.offlineclient.model.Sensor3DRecord;
import com.garnoria.android.sdk.positioning.internal.offlineclient.model.Vec3;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.concurrent.atomic.AtomicBoolean;

import com.google.flatbuffers.FlatBufferBuilder;

public class SensorDataReplayPipe{
    private ContentResolver contentResolver = null;
    private int pipeId;
    private Uri uri;
    private BufferedReader reader;
    /**
     * Recorded time of the previous line, used to carry the recorded gaps between lines into the
     * replay schedule.
     */
    private long lastRecordTime = -1;
    /**
     * Scheduled replay time on the `elapsedRealtime` clock; any value of zero or less means no
     * schedule base yet.
     */
    private long nextUpdateTime = -1;
    private PostValue postValue = new PostValue();
    private HandlerThread replayThread;
    private Handler replayHandler;
    private String filePath;
    /**
     * One batch of three-axis values, paired index by index with `timestamps`.
     */
    private double[][] values = new double[100][3];
    private long[] timestamps = new long[100];
    private FileOutputStream pipeOutput;
    /**
     * Reused for every record and cleared before each one, so each write holds exactly one
     * finished record.
     */
    private FlatBufferBuilder recordBuilder = new FlatBufferBuilder(4096);
    private AtomicBoolean started = new AtomicBoolean(false);
    public SensorDataReplayPipe(int pipeId, Uri replayUri){
        this.pipeId=pipeId;
        uri=replayUri;
    }
    /**
     * Returns false, after a log entry or toast, if native registration, opening the output
     * stream, getting the resolver or opening the URI fails; the handler thread is already running
     * by then.
     */
    public boolean initiate(Context context){
        Log.d("ALEX Replaypioe","init");
        replayThread = new HandlerThread("SensorDataReplayPipe-"+Integer.toString(pipeId));
        replayThread.start();
        replayHandler = new Handler(replayThread.getLooper());
        File dir=context.getDir(context.getResources().getString(R.string.tmp_path), Context.MODE_PRIVATE);
        if(!dir.exists()){
            dir.mkdirs();
        }
        // Each `pipeId` gets its own file, so several pipes can share the directory, and any file
        // left from an earlier run is removed first.
        File pipeFile = new File(dir.toString()+"/"+pipeId+".pipe");
        if(pipeFile.exists()){
            pipeFile.delete();
        }
        filePath=pipeFile.toString();
        // The id goes in as the `type` argument, and this instance is handed to native code along
        // with the path.
        boolean rc = initNativePipeRead(filePath, pipeId, this);
        if(rc){
            try {
                Log.d("ALEX Replaypioe","init native");
                pipeOutput = new FileOutputStream(filePath);
                started.set(true);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        }else{
            return false;
        }
        contentResolver = context.getContentResolver();
        if(contentResolver == null){
            Toast.makeText(context,
                    String.format("Cannot get Content Resolver for %s", uri.toString()),
                    Toast.LENGTH_LONG).show();
            return  false;
        }
        try {
            reader = new BufferedReader(new InputStreamReader(
                    contentResolver.openInputStream(uri)
            ));
        } catch (FileNotFoundException e) {
            Toast.makeText(context,
                    String.format("Cannot read %s for replay", uri.toString()),
                    Toast.LENGTH_LONG).show();
            e.printStackTrace();
            return  false;
        }

        return true;
    }
    /**
     * Sends a whole batch at once, at the first entry's scheduled time; the written timestamps are
     * the scheduled `elapsedRealtime` values, not the recorded ones. A failed write is only
     * logged, and the loop moves on to the next record.
     */
    class PostValue implements Runnable {
        @Override
        public void run() {
            for (int i=0; i<values.length; i++){
                recordBuilder.clear();
                Sensor3DRecord.startSensor3DRecord(recordBuilder);
                Sensor3DRecord.addTimestamp(recordBuilder, timestamps[i]);
                int vecOffset = Vec3.createVec3(recordBuilder, values[i][0], values[i][1], values[i][2]);
                Sensor3DRecord.addValue(recordBuilder, vecOffset);
                int recordOffset = Sensor3DRecord.endSensor3DRecord(recordBuilder);
                recordBuilder.finish(recordOffset);

                try {
                    pipeOutput.getChannel().write(recordBuilder.dataBuffer());
                    pipeOutput.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Reads and schedules the next batch, which posts this runnable again.
            try {
                iterateRecords();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };
    public void start(){
        // The first batch is read on the replay thread, so all reader and array access stays on
        // that thread.
        replayHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    iterateRecords();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Each line is tab-separated: the first field is the recorded time and the last is a JSON
     * payload. If no line can be read, even after rewinding, nothing is posted and the replay
     * stops.
     */
    private void iterateRecords() throws IOException {
        for (int i=0;i<values.length;i++){
            String line = reader.readLine();
            // At the end of the trace the URI is reopened and the schedule reset, so replay loops
            // and the next line is placed 500 ms from now.
            if(line == null){
                reader.close();
                try {
                    reader = new BufferedReader(new InputStreamReader(
                            contentResolver.openInputStream(uri)
                    ));
                    nextUpdateTime=-1;
                    line=reader.readLine();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return;
                }
                if(line == null){
                    return;
                }
            }
            String[] tmp = line.split("\t");
            long recordTime = Long.parseLong(tmp[0]);
            // Example: with no base and `elapsedRealtime` at 10000, a line recorded at 1000 is due
            // at 10500; the next line, recorded at 1020, is due at 10520.
            nextUpdateTime = (nextUpdateTime>0) ? nextUpdateTime + recordTime - lastRecordTime : SystemClock.elapsedRealtime()+500;
            lastRecordTime=recordTime;
            // A payload that is not a JSON object leaves `values[i]` as it was, but the entry
            // still gets a new time.
            JsonReader jsonReader = new JsonReader(new StringReader(tmp[tmp.length-1]));
            switch (jsonReader.peek()){
                case BEGIN_OBJECT:
                    jsonReader.beginObject();
                    parseRecord(jsonReader, values[i]);
                    break;
                default:
                    break;
            }
            timestamps[i] = nextUpdateTime;
        }
        // If building the batch took longer than the gap, the delay is negative and the handler
        // runs `PostValue` as soon as it can.
        long timer = timestamps[0] - SystemClock.elapsedRealtime();
        Log.d("SensorDataReplayPipe", String.format("iterateRecords: next update after %d ms", timer));
        replayHandler.postDelayed(postValue, timer);
        return;
    }

    /**
     * Copies the first three numbers of `vals` into `data`, skips any extra array elements, and
     * skips every other key.
     */
    private void parseRecord(JsonReader jsonReader, double[] data) throws IOException {
        while (jsonReader.hasNext()){
            String name = jsonReader.nextName();
            if(name.equals("vals")){
                jsonReader.beginArray();
                data[0]=jsonReader.nextDouble();
                data[1]=jsonReader.nextDouble();
                data[2]=jsonReader.nextDouble();
                while (jsonReader.hasNext()){
                    jsonReader.skipValue();
                }
                jsonReader.endArray();
                continue;
            }
            jsonReader.skipValue();
        }
    }
    /**
     * Implemented in native code; the `type` argument receives the pipe id.
     */
    private native boolean initNativePipeRead(String tmpFileName, int type, Object replay);
}
