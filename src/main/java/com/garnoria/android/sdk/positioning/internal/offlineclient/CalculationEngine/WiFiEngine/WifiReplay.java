/*
 * Replays recorded Wi-Fi scans from a tab-separated file behind a content Uri as if they were live
 * scan results. initiate opens the file and a dedicated handler thread, and startPeriodicScan
 * posts the first read. From then on, each PostSignal run hands the signals parsed on the previous
 * step to every registered callback, reads the next line and reschedules itself for that line's
 * due time. Gaps between recorded timestamps are kept in real time, and at end of file the stream
 * is reopened so the recording loops. The parsing, the current signal list and the timing fields
 * are only touched on that handler thread.
 */
package com.garnoria.android.sdk.positioning.internal.offlineclient.CalculationEngine.WiFiEngine;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.JsonReader;
import android.util.Log;
import android.widget.Toast;

import com.garnoria.android.sdk.positioning.internal.offlineclient.model.ApSignal;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class WifiReplay implements WifiScanner {
    private Set<ScanCallback> scanCallbacks = new HashSet<>();
    private boolean allBands = true;
    private HandlerThread scanThread;
    /**
     * Null until initiate runs; startPeriodicScan and the whole replay chain post to it.
     */
    Handler handler;
    private Uri uri;
    private BufferedReader reader;
    /**
     * File timestamp of the record read last, used to measure the gap to the next record.
     */
    private long lastTimestamp = -1;
    /**
     * Device elapsedRealtime in ms at which the pending record is delivered; a non-positive value
     * restarts timing at now + 500 ms.
     */
    private long nextRecordTime = -1;
    /**
     * Signals parsed from the line read last, handed to callbacks by the next PostSignal run; an
     * empty list when the record holds none.
     */
    private List<ApSignal> currentSignals = null;
    private PostSignal postSignal = null;
    /**
     * Parallel to fieldTypes: a field's index here is both its type slot and its bit in the masks,
     * e.g. mac is bit 0 and seenago bit 6.
     */
    private static List<String> fieldNames = Arrays.asList("mac", "name", "capab", "dbm", "freq", "elap_ts", "seenago");
    private static List<Type> fieldTypes = Arrays.asList(Type.String, Type.String, Type.String, Type.Double, Type.Int, Type.Long, Type.Long);
    // Bit masks of the field sets that make up a complete sample record
    private static int fullMask = (1 << fieldNames.indexOf("mac")) | (1 << fieldNames.indexOf("name")) | (1 << fieldNames.indexOf("capab")) | (1 << fieldNames.indexOf("dbm")) | (1 << fieldNames.indexOf("freq")) | (1 << fieldNames.indexOf("elap_ts"));
    /**
     * The alternative sample form, using seenago instead of capab and elap_ts: 1+2+8+16+64 = 91,
     * against 63 for fullMask. Both tests in parseSignals are exact, so a sample carrying fields
     * of both sets matches neither and is dropped.
     */
    private static int seenAgoMask = (1 << fieldNames.indexOf("mac")) | (1 << fieldNames.indexOf("name")) | (1 << fieldNames.indexOf("dbm")) | (1 << fieldNames.indexOf("freq")) | (1 << fieldNames.indexOf("seenago"));

    private ContentResolver contentResolver = null;

    public WifiReplay(Uri uri) {
        this.uri = uri;
    }

    @Override
    public void addScanCallback(ScanCallback scanCallback) {
        scanCallbacks.add(scanCallback);
    }

    @Override
    public void removeScanCallback(ScanCallback scanCallback) {
        scanCallbacks.remove(scanCallback);
    }

    @Override
    public void startPeriodicScan() {
        // Posts only the first read; every later read is chained by PostSignal itself, so no timer
        // is involved.
        handler.post(new Runnable() {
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

    @Override
    public void stopPeriodicScan() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void scheduleScan() {

    }

    @Override
    public boolean initiate(Context context, ScanOptions options) {
        allBands = (options.ordinal() & ScanOptions.SCAN_2GHZ_ONLY.ordinal()) == 0;
        // The thread is started before the file is opened, so it exists even when initiate returns
        // false.
        scanThread = new HandlerThread("WifiReplayThread");
        scanThread.start();
        handler = new Handler(scanThread.getLooper());
        postSignal = new PostSignal();
        contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            Toast.makeText(context, String.format("Cannot get Content Resolver for %s", uri.toString()), Toast.LENGTH_LONG).show();
            return false;
        }
        try {
            // The stream stays open across records and is reopened by iterateRecords at end of
            // file.
            reader = new BufferedReader(new InputStreamReader(contentResolver.openInputStream(uri)));
            return true;
        } catch (FileNotFoundException e) {
            Toast.makeText(context, String.format("Cannot read %s for replay", uri.toString()), Toast.LENGTH_LONG).show();
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Runs on the handler thread at a record's due time: it first reports the record parsed
     * earlier, then reads and schedules the next one. This keeps the replay going until a read
     * fails or the file turns out empty.
     */
    class PostSignal implements Runnable {
        @Override
        public void run() {
            for (ScanCallback scanCallback : scanCallbacks) {
                scanCallback.onScanResult(currentSignals);
            }

            try {
                iterateRecords();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads one line, turns its gap to the previous line into a due time, parses its samples into
     * currentSignals and posts postSignal for that time. On an IOException or an empty file
     * nothing is posted, so the chain ends.
     */
    private void iterateRecords() throws IOException {
        String line = reader.readLine();
        // End of file: reopen the Uri to loop the recording, and reset nextRecordTime so the new
        // pass starts 500 ms from now rather than after a gap measured from the old pass's last
        // record.
        if (line == null) {
            reader.close();
            try {
                reader = new BufferedReader(new InputStreamReader(contentResolver.openInputStream(uri)));
                nextRecordTime = -1;
                line = reader.readLine();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
            }
            if (line == null) {
                return;
            }
        }

        // The first tab-separated field is the recorded timestamp and the last is the JSON
        // payload; any fields between them are ignored.
        String[] fields = line.split("\t");
        long nextRecordTimestamp = Long.parseLong(fields[0]);
        // Example: nextRecordTime 603000, lastTimestamp 12000 and a new timestamp of 12500 give
        // 603500, so the recorded 500 ms gap is kept.
        nextRecordTime = nextRecordTime > 0 ? (nextRecordTime + nextRecordTimestamp - lastTimestamp)
                                            : SystemClock.elapsedRealtime() + 500;
        lastTimestamp = nextRecordTimestamp;

        JsonReader jsonReader = new JsonReader(new StringReader(fields[fields.length - 1]));
        currentSignals = Collections.emptyList();
        // Null and boolean payloads, and any token type not listed, leave the empty list, so
        // callbacks get an empty scan.
        switch (jsonReader.peek()) {
            case NULL:
                break;
            // Object form: only the samples array is read and every other key is skipped.
            case BEGIN_OBJECT:
                jsonReader.beginObject();
                while (jsonReader.hasNext()) {
                    String name = jsonReader.nextName();
                    if (name.equals("samples")) {
                        currentSignals = parseSignals(jsonReader, nextRecordTime, nextRecordTimestamp);
                    } else {
                        jsonReader.skipValue();
                    }
                }
                break;
            case BEGIN_ARRAY:
                currentSignals = parseSignals(jsonReader, nextRecordTime, nextRecordTimestamp);
                break;
            case BOOLEAN:
                break;
        }

        // Negative when the replay falls behind; Handler treats a negative delay as zero, so the
        // record is sent at once.
        long delay = nextRecordTime - SystemClock.elapsedRealtime();
        Log.d("WifiReplay", String.format("iterateRecords: next wifi sample after %d ms", delay));
        handler.postDelayed(postSignal, delay);
    }

    /**
     * Keeps only sample objects whose known fields form exactly one of the two masks.
     * reportingTimestamp is the device time in ms at which the record is replayed and uuTimestamp
     * is the record's own timestamp; sample times are shifted by their difference and returned in
     * microseconds.
     */
    private List<ApSignal> parseSignals(JsonReader jsonReader, long reportingTimestamp, long uuTimestamp) throws IOException {
        List<ApSignal> apSignals = new LinkedList<>();
        jsonReader.beginArray();
        while (jsonReader.hasNext()) {
            jsonReader.beginObject();
            HashMap<String, Object> fieldMap = new HashMap<>();
            // Bit i is set once the field at index i of fieldNames has been read; unknown names
            // are skipped and set no bit.
            int mask = 0;
            while (jsonReader.hasNext()) {
                String fieldName = jsonReader.nextName();
                int index = fieldNames.indexOf(fieldName);
                if (index < 0) {
                    jsonReader.skipValue();
                    continue;
                }
                // The read method follows the declared type, so the casts below hold: dbm is a
                // Double, freq an Integer, and elap_ts and seenago are Longs.
                switch (fieldTypes.get(index)) {
                    case String:
                        fieldMap.put(fieldName, jsonReader.nextString());
                        break;
                    case Double:
                        fieldMap.put(fieldName, jsonReader.nextDouble());
                        break;
                    case Long:
                        fieldMap.put(fieldName, jsonReader.nextLong());
                        break;
                    case Int:
                        fieldMap.put(fieldName, jsonReader.nextInt());
                        break;
                    case Boolean:
                        fieldMap.put(fieldName, jsonReader.nextBoolean());
                        break;
                }
                mask = mask | (1 << index);
            }
            jsonReader.endObject();
            if (mask == fullMask) {
                // As a worked number, reportingTimestamp 603000, file timestamp 12500 and elap_ts
                // 12000 give 602500, which becomes 602500000 after the ×1000.
                apSignals.add(new ApSignal(WiFiUtils.uniformApAddress((String) fieldMap.get("mac")),
                        (Double) fieldMap.get("dbm"),
                        (reportingTimestamp + (Long) fieldMap.get("elap_ts") - uuTimestamp) * 1000,
                        (Integer) fieldMap.get("freq")));
            } else if (mask == seenAgoMask) {
                // seenago counts back from the replay time: 603000 with seenago 200 gives 602800,
                // which becomes 602800000 µs.
                apSignals.add(new ApSignal(WiFiUtils.uniformApAddress((String) fieldMap.get("mac")),
                        (Double) fieldMap.get("dbm"),
                        (reportingTimestamp - (Long) fieldMap.get("seenago")) * 1000,
                        (Integer) fieldMap.get("freq")));
            }
        }
        return apSignals;
    }

    /**
     * Tags which JsonReader read method a field uses.
     */
    private enum Type {
        String, Boolean, Double, Long, Int
    }
}
