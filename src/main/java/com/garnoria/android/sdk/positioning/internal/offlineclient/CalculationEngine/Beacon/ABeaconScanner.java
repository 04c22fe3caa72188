/*
 * Runs Bluetooth LE scanning in repeating cycles on its own handler thread: a 4000 ms scan window,
 * then delivery of what was collected, then a 2500 ms pause before the next window. Each
 * advertisement is logged raw and searched for an iBeacon frame; accepted readings are buffered in
 * scanResults, and each delivery hands every registered callback a snapshot. In mock mode the
 * radio is not used: logged BLE rows are replayed with their recorded spacing, and mockDelayTask
 * and mockDeliverTask keep the same delivery timing. Create returns the single instance, and
 * initiate must run before startScan or stopScan because it creates the flag, thread and handler
 * they use.
 */
package com.garnoria.android.sdk.positioning.internal.offlineclient.CalculationEngine.Beacon;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.ParcelUuid;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.garnoria.android.sdk.positioning.internal.LCLocationManagerImpl;
import com.garnoria.android.sdk.positioning.internal.offlineclient.CalculationEngine.mock.MockManager;
import com.garnoria.android.sdk.positioning.internal.offlineclient.CalculationEngine.mock.TraceLogger;
import com.garnoria.android.sdk.positioning.internal.offlineclient.CalculationEngine.mock.TraceLoggerJNI;
import com.garnoria.android.sdk.positioning.internal.offlineclient.model.BeaconSignal;
import com.garnoria.android.sdk.positioning.internal.offlineclient.utils.Settings;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

public class ABeaconScanner extends MockManager implements BeaconScanner {
    /**
     * Set by the first Create call; later calls return it and ignore their context argument.
     */
    private static ABeaconScanner instance;
    private Context context = null;
    /**
     * Set only after initiate succeeds, so repeated initiate calls return true without starting
     * another thread.
     */
    public boolean initialized = false;

    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;

    private BluetoothLeScanner bleScanner;
    private ScanSettings scanSettings;
    /**
     * Left empty, so the scan applies no filter and every advertisement reaches scanCallback.
     */
    private ArrayList scanFilters;

    /**
     * Created in initiate; startScan and stopScan read it, so they need initiate to have run
     * first.
     */
    private AtomicBoolean scanning;
    private HandlerThread scanThread;
    private Handler scanHandler;

    /**
     * Filled from the scan callback or the replay thread and drained on the handler thread, hence
     * the synchronized list.
     */
    private List<BeaconSignal> scanResults;
    /**
     * A copy-on-write set, so callbacks can be added or removed while a delivery iterates, and
     * adding the same callback twice keeps one entry.
     */
    private Set<BeaconScanCallBack> scanCallbacks;

    /**
     * Starts one scan window. If the permission check fails it returns without posting another
     * task, so no further window or delivery follows.
     */
    private final Runnable startScanTask = new Runnable() {
        @Override
        public void run() {
            // Android 12 and later check the BLUETOOTH_SCAN runtime permission; older versions
            // check BLUETOOTH.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {

                    return;
                }
            } else {
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            if (bluetoothAdapter.isEnabled()) {
                // The adapter has no LE scanner while Bluetooth is off, so it is fetched once on.
                bleScanner = bluetoothAdapter.getBluetoothLeScanner();
                bleScanner.startScan(scanFilters, scanSettings, scanCallback);
                // Ends the window after 4000 ms; stopScanTask then stops the scan and delivers.
                scanHandler.postDelayed(stopScanTask, 4000);
            } else {
                // Bluetooth is off: nothing is scanned and the start is retried every 2500 ms
                // until it is on.
                scanHandler.postDelayed(startScanTask, 2500);
            }
        }
    };

    /**
     * Ends a window. While scanning is still set it schedules the next start and delivers the
     * batch; once stopScan has cleared the flag it posts nothing, and the chain ends here.
     */
    private Runnable stopScanTask = new Runnable() {
        @Override
        public void run() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            } else {
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }

            // Runs before the flag check, so the radio scan also stops in the window during which
            // stopScan was called.
            bleScanner.stopScan(scanCallback);
            if (scanning.get()) {
                // Posted before delivery, so the next window opens 2500 ms after this point
                // whatever time the callbacks take; a full cycle is 4000 + 2500 = 6500 ms.
                scanHandler.postDelayed(startScanTask, 2500);

                // Callbacks get a snapshot, so the shared list can be cleared and refilled while
                // they hold it. Taking and clearing it under the list's lock loses no reading
                // added in between.
                List<BeaconSignal> copy;
                synchronized (scanResults) {
                    copy = new ArrayList<>(scanResults);
                    scanResults.clear();
                }
                for (BeaconScanCallBack callback : scanCallbacks) {
                    callback.onScanResult(copy);
                }
            }
        }
    };

    /**
     * Stands in for the 4000 ms scan window while replayed readings accumulate in scanResults.
     */
    private final Runnable mockDelayTask = new Runnable() {
        @Override
        public void run() {
            scanHandler.postDelayed(mockDeliverTask, 4000);
        }
    };

    /**
     * Mock counterpart of stopScanTask: delivers and re-arms the 2500 ms pause only while scanning
     * is set.
     */
    private Runnable mockDeliverTask = new Runnable() {
        @Override
        public void run() {
            if (scanning.get()) {
                scanHandler.postDelayed(mockDelayTask, 2500);

                List<BeaconSignal> copy;
                synchronized (scanResults) {
                    copy = new ArrayList<>(scanResults);
                    scanResults.clear();
                }
                for (BeaconScanCallBack callback : scanCallbacks) {
                    callback.onScanResult(copy);
                }
            }
        }
    };

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult result : results) {
                Log.i("BeaconScanner", "ScanResult - Results" + result.toString());
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            Log.e("BeaconScanner", "Scan Failed Error Code: " + errorCode);
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            byte[] scanRecord = result.getScanRecord().getBytes();

            List<ParcelUuid> serviceIds = result.getScanRecord().getServiceUuids();
            // Service UUIDs are joined with "|" because the logged row itself is comma-separated.
            String serviceIdsStr = (serviceIds != null) ? TextUtils.join("|", serviceIds) : "";

            // Fields are placed by LoggerIndex_BLE; mock replay reads the same indices shifted by
            // COMMON_HEADER_SIZE.
            String[] rawSignal = new String[TraceLogger.LoggerIndex_BLE.SIZE.getValue()];
            rawSignal[TraceLogger.LoggerIndex_BLE.ADDRESS.getValue()] = result.getDevice().getAddress();
            rawSignal[TraceLogger.LoggerIndex_BLE.RSSI.getValue()] = "" + result.getRssi();
            // Base64 turns the binary record into text with no commas, so it fits one column of
            // the comma-joined row.
            rawSignal[TraceLogger.LoggerIndex_BLE.SCAN_RECORD.getValue()] = Base64.getEncoder().encodeToString(scanRecord);
            rawSignal[TraceLogger.LoggerIndex_BLE.SERVICE_IDS.getValue()] = serviceIdsStr;
            rawSignal[TraceLogger.LoggerIndex_BLE.TX_POWER.getValue()] = "" + result.getTxPower();
            rawSignal[TraceLogger.LoggerIndex_BLE.TIMESTAMP.getValue()] = "" + result.getTimestampNanos();

            onIBeaconDetected(result.getDevice().getAddress(), result.getRssi(), scanRecord, result.getTimestampNanos());
            TraceLoggerJNI.getInstance().addLog(TraceLogger.Source.BLE, String.join(",", rawSignal));
        }
    };

    /**
     * Low-latency mode is the most aggressive scan setting, so each 4000 ms window collects as
     * many advertisements as it can.
     */
    private ABeaconScanner() {
        scanSettings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build();
        scanFilters = new ArrayList();
        scanResults = Collections.synchronizedList(new LinkedList<>());
        scanCallbacks = new CopyOnWriteArraySet<>();
    }

    public static ABeaconScanner Create(Context context) {
        if (instance == null) {
            instance = new ABeaconScanner();
            instance.context = context;
        }
        return instance;
    }

    public void addScanCallback(BeaconScanCallBack callBack) {
        scanCallbacks.add(callBack);
    }

    public void removeScanCallback(BeaconScanCallBack callBack) {
        scanCallbacks.remove(callBack);
    }

    /**
     * In mock mode no Bluetooth objects are fetched. If an exception is thrown, initialized stays
     * false and a later call tries again.
     */
    @Override
    public boolean initiate(Context context) {
        if (initialized) {
            return true;
        }

        try {
            Log.v("BeaconScanner", "Initializing iBeacon Scanner");
            this.context = context;
            scanning = new AtomicBoolean(false);

            scanThread = new HandlerThread("ABeaconScanner");
            scanThread.start();
            scanHandler = new Handler(scanThread.getLooper());

            if (!LCLocationManagerImpl.usingMockData) {
                bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
                bluetoothAdapter = bluetoothManager.getAdapter();
                bleScanner = bluetoothAdapter.getBluetoothLeScanner();
            }

            initialized = true;
        } catch (Exception e) {
            Log.v("BeaconScanner", "Fail to initiate iBeaconScanner: " + e.getMessage());
            return false;
        }

        return true;
    }

    @Override
    public void startScan() {
        if (LCLocationManagerImpl.usingMockData) {
            if (!scanning.get()) {
                scanning.set(true);
                scanHandler.post(mockDelayTask);
            }
            // Replays logged BLE rows. Column 0 holds the logging time, and the BLE fields start
            // after the common header, hence the COMMON_HEADER_SIZE offsets.
            this.startMock(TraceLogger.Source.BLE, () -> {
                try {
                    List<List<String>> readings = TraceLoggerJNI.getInstance().readLog(LCLocationManagerImpl.sessionId.toString(), TraceLogger.Source.BLE);
                    long time = 0;
                    // Stops between rows once the inherited running flag is cleared.
                    for (int i = 0; i < readings.size(); i++) {
                        if (!running.get()) {
                            break;
                        }
                        List<String> reading = readings.get(i);

                        // Offset of this row from the start of the log, used as milliseconds by
                        // the sleep below.
                        long curTime = Long.parseLong(reading.get(TraceLogger.COMMON_HEADER_TIMESTAMP)) - TraceLoggerJNI.getInstance().getStartTimestamp();
                        String address = reading.get(TraceLogger.LoggerIndex_BLE.ADDRESS.getValue() + TraceLogger.COMMON_HEADER_SIZE);
                        int rssi = Integer.parseInt(reading.get(TraceLogger.LoggerIndex_BLE.RSSI.getValue() + TraceLogger.COMMON_HEADER_SIZE));
                        byte[] scanRecord = Base64.getDecoder().decode(reading.get(TraceLogger.LoggerIndex_BLE.SCAN_RECORD.getValue() + TraceLogger.COMMON_HEADER_SIZE));
                        long recordTimestamp = Long.parseLong(reading.get(TraceLogger.LoggerIndex_BLE.TIMESTAMP.getValue() + TraceLogger.COMMON_HEADER_SIZE));

                        long curTimestamp = SystemClock.elapsedRealtimeNanos();
                        // Rebases the recorded time onto the current clock: recorded 5e9 ns, log
                        // start 4e9 ns and now 9e9 ns give 10e9 ns.
                        onIBeaconDetected(address, rssi, scanRecord, recordTimestamp - TraceLoggerJNI.getInstance().getStartTimestampNanos() + curTimestamp);

                        // The wait comes after each delivery: with offsets 1000 and 1300, row 0
                        // goes out at once, then 1000 ms pass, then row 1, then 300 ms.
                        Thread.sleep(curTime - time);
                        time = curTime;
                    }
                } catch (InterruptedException ignored) {

                }
            });
        } else {
            if (!scanning.get()) {
                scanning.set(true);
                // A window or pause still pending from before stopScan goes on as this cycle, so
                // only one start/stop chain runs.
                if (!scanHandler.hasCallbacks(stopScanTask) && !scanHandler.hasCallbacks(startScanTask)) {
                    scanHandler.post(startScanTask);
                }
            }
        }
    }

    /**
     * Only clears the flag; the pending task sees it and posts nothing more. Readings from the
     * last window are not delivered then, stay in scanResults, and go out with the first delivery
     * after a restart.
     */
    @Override
    public void stopScan() {
        if (scanning.get()) {
            scanning.set(false);
        }
    }

    /**
     * Finds the iBeacon frame by trying start offsets 2 to 5. The bound startByte + 23 < length
     * keeps the last minor byte in range, so offset 5 needs at least 29 bytes. The first match is
     * parsed, logged and, within the RSSI range, buffered; a record with no match adds nothing.
     */
    private void onIBeaconDetected(String macAddress, int rssi, byte[] scanRecord, long nanoTimeStamp) {
        final long curTimeMs = SystemClock.elapsedRealtime();
        if (scanRecord == null) {
            return;
        }
        for (int startByte = 2; startByte <= 5 && startByte + 23 < scanRecord.length; startByte++) {
            if (((int) scanRecord[startByte + 2] & 0xff) == 0x02 && // Identifies an iBeacon
                    ((int) scanRecord[startByte + 3] & 0xff) == 0x15) { // Identifies correct data length
                byte[] uuidBytes = new byte[16];
                System.arraycopy(scanRecord, startByte + 4, uuidBytes, 0, 16);
                String hexString = toHex(uuidBytes);

                // Here is the UUID String
                String uuid = hexString.substring(0, 8) + "-" +
                        hexString.substring(8, 12) + "-" +
                        hexString.substring(12, 16) + "-" +
                        hexString.substring(16, 20) + "-" +
                        hexString.substring(20, 32);

                // Big-endian 16-bit value: bytes 0x01 and 0x02 give 1 * 256 + 2 = 258; minor is
                // read the same way.
                int major = (scanRecord[startByte + 20] & 0xff) * 0x100 + (scanRecord[startByte + 21] & 0xff);
                int minor = (scanRecord[startByte + 22] & 0xff) * 0x100 + (scanRecord[startByte + 23] & 0xff);

                String[] rawSignal = new String[TraceLogger.LoggerIndex_Beacon.size.getValue()];
                rawSignal[TraceLogger.LoggerIndex_Beacon.uuid.getValue()] = uuid;
                rawSignal[TraceLogger.LoggerIndex_Beacon.major.getValue()] = "" + major;
                rawSignal[TraceLogger.LoggerIndex_Beacon.minor.getValue()] = "" + minor;
                rawSignal[TraceLogger.LoggerIndex_Beacon.rssi.getValue()] = "" + rssi;

                // Every parsed iBeacon is logged, including those the RSSI check below rejects.
                TraceLoggerJNI.getInstance().addLog(TraceLogger.Source.IBEACON, String.join(",", rawSignal));

                // Keeps readings from beacon_min_rssi up to but not including 0; with a minimum of
                // -90, -95 is dropped, -60 kept and 0 dropped.
                if (rssi >= Settings.Site.Beacon.beacon_min_rssi && rssi < 0) {
                    scanResults.add(new BeaconSignal(rssi, macAddress, uuid, major, minor, nanoTimeStamp));
                }
                break;
            }
        }
    }

    /**
     * Upper-case digits, so the UUID strings built from them are upper-case.
     */
    final static char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Writes two characters per byte, high nibble first: 0xA5 becomes "A5", so 16 UUID bytes give
     * the 32 characters the 8-4-4-4-12 split needs.
     */
    private static String toHex(byte[] bytes) {
        char[] result = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int byteValue = bytes[j] & 0xFF;
            result[2 * j] = HEX_DIGITS[byteValue >>> 4];
            result[2 * j + 1] = HEX_DIGITS[byteValue & 0x0F];
        }

        return new String(result);
    }

}
