/*
 * Buffers trace lines in memory and appends them to log.csv in the app cache folder of the current
 * session, and reads such files back into Location and ApSignal objects for replay. addLog
 * prefixes each value with a three-field header of wall-clock time, source number and batch
 * sequence. start runs commit every five seconds to drain the buffer into the file, and initialize
 * must supply a Context before any commit or read. The LoggerIndex enums give each source's column
 * positions after that header, so readers add COMMON_HEADER_SIZE to them.
 */
package com.garnoria.android.sdk.positioning.internal.offlineclient.CalculationEngine.mock;

import android.content.Context;
import android.location.Location;
import android.os.SystemClock;
import android.util.Log;

import com.garnoria.android.sdk.positioning.internal.LCLocationManagerImpl;
import com.garnoria.android.sdk.positioning.internal.offlineclient.CalculationEngine.WiFiEngine.WiFiUtils;
import com.garnoria.android.sdk.positioning.internal.offlineclient.model.ApSignal;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Scanner;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

public class TraceLogger {
    /**
     * Number of common fields before a source's own columns (timestamp, source type and batch id),
     * matching LoggerIndex_Header.SIZE.
     */
    public static final int COMMON_HEADER_SIZE = 3;
    public static final int COMMON_HEADER_TIMESTAMP = 0;
    public static final int COMMON_HEADER_SOURCE_TYPE = 1;

    /**
     * Pending output lines, header text and log rows alike, in write order; commit empties it.
     */
    private final List<String> headerLines = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Batch id written in the third column; all values of one addLog call share it.
     */
    private final AtomicInteger sequence = new AtomicInteger(0);
    private Context context;
    /**
     * Created lazily by the synchronized getInstance, so callers share one logger and one buffer.
     */
    private static TraceLogger instance;
    private Timer timer;

    public static synchronized TraceLogger getInstance() {
        if (instance == null) {
            instance = new TraceLogger();
        }
        return instance;
    }

    public void initialize(Context context) {
        this.context = context;
    }

    /**
     * Has no effect while a timer is already running; the first commit comes after 5 s and then
     * every 5 s on the Timer's own thread.
     */
    public void start() {
        if (timer == null) {
            timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() { // Write every 5 secs
                @Override
                public void run() {
                    commit();
                }
            }, 5000, 5000);
        }
    }

    /**
     * Lines added after the last commit stay buffered until commit is called again.
     */
    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * Parse a String to a boolean.
     *
     * @param s String to parse
     * @return true if the String equals "true" ignoring case, else false.
     */
    static boolean parseBoolean(String s) {
        try {
            return Boolean.parseBoolean(s);
        } catch (NumberFormatException e) {
            return false;
        }

    }

    /**
     * Parse a String to a double. If you want error handling, use {@link Double#parseDouble(String)}<br>
     * For specific local use only!
     *
     * @param v String to parse
     * @return The double on success, 0 on error
     */
    static double parseDouble(String v) {
        // Text that is not a number, such as a blank column, reads as 0.
        return parseDoubleOr(v, 0);
    }

    /**
     * Parse a String to a double. If you want error handling, use {@link Double#parseDouble(String)}<br>
     * For specific local use only!
     *
     * @param v        String to parse
     * @param onErr    Value returned when the String cannot be parsed
     * @return The double on success, onErr on error
     */
    static double parseDoubleOr(String v, double onErr) {
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return onErr;
        }

    }

    /**
     * Parse a String to a float. Use {@link Float#parseFloat(String)} instead, if you want to implement own
     * error handle! This function uses default 0.
     *
     * @param v String to parse
     * @return The float on success, 0 on error
     */
    static float parseFloat(String v) {
        return parseFloatOr(v, (float) 0.0);
    }

    /**
     * Parse a String to a float. Use {@link Float#parseFloat(String)} instead, if you want to implement own
     * error handle!
     *
     * @param v     String to parse
     * @param onErr Value returned when the String cannot be parsed
     * @return The float on success, onErr on error
     */
    static float parseFloatOr(String v, float onErr) {
        try {
            return Float.parseFloat(v);
        } catch (NumberFormatException e) {
            return onErr;
        }
    }

    /**
     * Parse a String to a long. If you want error handling, use {@link Long#parseLong(String)}<br>
     * For specific local use only!
     *
     * @param s String to parse
     * @return The long on success, 0 on error
     */
    static long parseLong(String s) {
        // A non-numeric value reads as 0.
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void addHeader(String header) {
        headerLines.add(header);
    }

    public void addLog(Source source, String value) {
        addLog(source, Collections.singletonList(value));
    }

    public void addLog(Source source, String... values) {
        addLog(source, Arrays.asList(values));
    }

    public void addNewLine() {
        // The empty string makes commit write a blank line.
        headerLines.add("");
    }

    /**
     * Each value becomes its own line; for example, source WIFI at time 1000 with sequence 7 and
     * value "a" gives "1000,1,7,a". The sequence advances even for a null or empty list, so batch
     * ids can have gaps.
     */
    public void addLog(Source source, List<String> values) {
        if (values != null && !values.isEmpty()) {
            long now = System.currentTimeMillis();
            for (int i = 0; i < values.size(); i++) {
                String text = String.format("%d,%d,%d,%s", now, source.getValue(), sequence.get(), values.get(i));
                headerLines.add(text);
            }
        }
        sequence.getAndIncrement();
    }

    /**
     * Drains the buffer one line at a time, so lines added during the drain are written in this
     * pass too, then appends them all to log.csv with a trailing newline. On a write error the
     * exception is only printed, and the drained lines are not put back.
     */
    public void commit() {
        Log.d("TraceLogger", "writing log.csv ...");
        List<String> lines = new ArrayList<>();
        while (!headerLines.isEmpty()) {
            lines.add(headerLines.remove(0));
        }

        if (!lines.isEmpty()) {
            File file = new File(getFolder());
            if (!file.exists()) {
                // mkdir creates only the session folder inside the cache directory.
                file.mkdir();
            }
            try (BufferedWriter writer = new BufferedWriter(new FileWriter(getFileName("log"), true))) {
                writer.write(String.join("\n", lines) + "\n");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public String getFileName(String filename) {
        return getFolder() + filename + ".csv";
    }

    public String getFolder() {
        // Built from the static session id, so each session writes to its own folder; the context
        // must have been set through initialize.
        String folder = context.getCacheDir() + "/" + LCLocationManagerImpl.sessionId + "/";
        return folder;
    }

    /**
     * Returns one source's rows from the log of a given session, each split on commas with the
     * three header fields first. A row needs more than three fields and a source-type field equal
     * to the source's number; a missing file gives an empty list.
     */
    public List<List<String>> readLog(String sessionId, Source source) {
        List<List<String>> results = new ArrayList<>();
        FileInputStream inputStream;
        try {
            inputStream = new FileInputStream(context.getCacheDir() + "/" + sessionId + "/log.csv");
            Scanner scanner = new Scanner(inputStream);
            while (scanner.hasNextLine()) {
                String[] split = scanner.nextLine().split(",");
                if (split.length > COMMON_HEADER_SIZE
                        && Objects.equals(split[COMMON_HEADER_SOURCE_TYPE], String.valueOf(source.value))) {
                    results.add(Arrays.asList(split));
                }
            }
            scanner.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return results;
    }

    public static ApSignal convertToApSignal(List<String> log) {
        // A Wi-Fi row needs all 11 source columns after the header, 14 fields in all, or the
        // result is null. Malformed numbers throw here, because the plain parse methods are used.
        if (log == null || log.isEmpty() || log.size() < LoggerIndex_Wifi.size.getValue() + COMMON_HEADER_SIZE) {
            return null;
        }

        // Columns are offset by the header: BSSID is field 3, level 6, frequency 7 and the
        // timestamp 13.
        final String address = WiFiUtils.uniformApAddress(log.get(LoggerIndex_Wifi.BSSID.getValue() + COMMON_HEADER_SIZE));
        final double rssi = Double.parseDouble(log.get(LoggerIndex_Wifi.level.value + COMMON_HEADER_SIZE));
        final int freq = Integer.parseInt(log.get(LoggerIndex_Wifi.frequency.value + COMMON_HEADER_SIZE));
        final long timeMicros = Long.parseLong(log.get(LoggerIndex_Wifi.timestamp.getValue() + COMMON_HEADER_SIZE));
        // In microseconds, like the logged time and the signal's timestamp.
        final long now = SystemClock.elapsedRealtimeNanos() / 1000 + (timeMicros - TraceLoggerJNI.getInstance().getStartTimestampNanos() / 1000);
        return new ApSignal(address, rssi, now, freq);
    }

    /**
     * Create a {@link Location} object from the fields of a CSV line.
     *
     * @param s    CSV fields, starting with the common header (timestamp, source type, batch id).
     * @param pick Required mock flag; a line whose mock flag differs yields null.
     * @return The location object.
     */
    public static Location convertToLocation(List<String> s, boolean pick) {

        // Only null and empty are checked; a list shorter than 20 fields (TIMESTAMP index 16 plus
        // the header) makes get throw.
        if (s == null || s.isEmpty()) {
            return null;
        }

        // The mock flag is field 11; an unparsable flag reads as false.
        if (parseBoolean(s.get(LoggerIndex_Location.IS_MOCK.value + COMMON_HEADER_SIZE)) != pick) {
            return null;
        }

        // The provider given here is replaced below by the logged one.
        final Location loc = new Location("MockData");
        loc.setLatitude(parseDouble(s.get(LoggerIndex_Location.LATITUDE.value + COMMON_HEADER_SIZE)));
        loc.setLongitude(parseDouble(s.get(LoggerIndex_Location.LONGITUDE.value + COMMON_HEADER_SIZE)));
        loc.setAltitude(parseDouble(s.get(LoggerIndex_Location.ALTITUDE.value + COMMON_HEADER_SIZE)));
        // Unparsable numbers read as 0 through the lenient parse helpers.
        loc.setAccuracy(parseFloat(s.get(LoggerIndex_Location.HORIZONTAL_ACCURACY.value + COMMON_HEADER_SIZE)));
        loc.setBearing(parseFloat(s.get(LoggerIndex_Location.COURSE.value + COMMON_HEADER_SIZE)));
        loc.setVerticalAccuracyMeters(parseFloat(s.get(LoggerIndex_Location.VERTICAL_ACCURACY.value + COMMON_HEADER_SIZE)));
        loc.setProvider(s.get(LoggerIndex_Location.PROVIDER.value + COMMON_HEADER_SIZE));

        long timeInNano = parseLong(s.get(LoggerIndex_Location.TIMESTAMP.value + COMMON_HEADER_SIZE));
        // Same shift as for Wi-Fi but kept in nanoseconds: elapsed realtime now plus the logged
        // time's offset from the start value.
        final long now = SystemClock.elapsedRealtimeNanos() + (timeInNano - TraceLoggerJNI.getInstance().getStartTimestampNanos());
        loc.setElapsedRealtimeNanos(now);
        return loc;
    }

    /**
     * The number is what appears in a row's source-type column, and readLog matches on it.
     */
    public enum Source {
        UNKNOWN(0),
        WIFI(1),
        BLE(2),
        FUSED_LOCATION(3),
        ACCELEROMETER(4),
        GYROSCOPE(5),
        MAGNETIC_FIELD(6),
        GRAVITY(7),
        PRESSURE(8),
        STEP_COUNTER(9),
        BATTERY(10),
        TELEPHONY(11),
        SATELLITE(12),
        ACTIVITY(13),
        REMARK(14),
        USER_INPUT(15),
        IBEACON(1000),
        CELLULAR(1001),
        FUSED_LOCATION_2(1002),
        GPS(1003),
        BLUEDOT(1004),
        HEADING(1005),

        GT(2000);

        private final int value;

        Source(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        /**
         * Linear scan over the constants; an unknown number gives null.
         */
        public static Source fromValue(final int type) {
            for (final Source st : Source.values()) {
                if (st.getValue() == type) {
                    return st;
                }
            }
            return null;
        }
    }

    /**
     * Positions of the common header fields; SIZE is their count and equals COMMON_HEADER_SIZE.
     */
    public enum LoggerIndex_Header {
        TIMESTAMP(0),
        SOURCE_TYPE(1),
        BATCH_ID(2),
        SIZE(3);

        private final int value;

        LoggerIndex_Header(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Column positions of a Wi-Fi row, counted after the common header; size is the number of
     * columns.
     */
    public enum LoggerIndex_Wifi {
        BSSID(0),
        SSID(1),
        capabilities(2),
        level(3),
        frequency(4),
        channelWidth(5),
        centerFreq0(6),
        centerFreq1(7),
        standard(8),
        scanThrottle(9),
        timestamp(10),
        size(11);

        private final int value;

        LoggerIndex_Wifi(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * Column positions of a BLE row after the common header; SIZE is the column count.
     */
    public enum LoggerIndex_BLE {
        ADDRESS(0),
        NAME(1),
        RSSI(2),
        SCAN_RECORD(3),
        SERVICE_IDS(4),
        BLE_TYPE(5),
        ID1(6),
        ID2(7),
        ID3(8),
        TX_POWER(9),
        TIMESTAMP(10),

        SIZE(11);

        private final int value;

        LoggerIndex_BLE(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    public enum LoggerIndex_Satellite {
        svid(0),
        constellation(1),
        dbHz(2),
        totalView(3),
        TIMESTAMP(4),
        SIZE(5);

        private final int value;

        LoggerIndex_Satellite(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    public enum LoggerIndex_XYZ {
        X(0),
        Y(1),
        Z(2),
        TIMESTAMP(3),
        SIZE(4);

        private final int value;

        LoggerIndex_XYZ(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    public enum LoggerIndex_Beacon {
        uuid(0),
        major(1),
        minor(2),
        rssi(3),
        accuracy(4),
        timestamp(5),
        size(6);

        private final int value;

        LoggerIndex_Beacon(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Gives "_st1000", the IBEACON number behind a fixed prefix.
         */
        public static String getSourceType() {
            return "_st" + TraceLogger.Source.IBEACON.getValue();
        }

        /**
         * Example result: "_st1000,uuid;major;minor;rssi;accuracy;timestamp".
         */
        public static String createCsvHeader() {
            return getSourceType() + "," + String.join(";", getHeader());
        }

        /**
         * Inserts each name at its own index, which works because the indexes run from 0 to 5 in
         * declaration order; size is left out.
         */
        public static List<String> getHeader() {
            List<String> list = new ArrayList<>(size.getValue());
            for (LoggerIndex_Beacon field : LoggerIndex_Beacon.values()) {
                if (field == size) {
                    continue;
                }
                list.add(field.getValue(), field.getName());
            }
            return list;
        }

        public String getName() {
            return this.name();
        }
    }

    public enum LoggerIndex_CLHeading {
        X(0),
        Y(1),
        Z(2),
        TRUE_HEADING(3),
        HEADING_ACCURACY(4),
        MAGNETIC_HEADING(5),
        TIMESTAMP(6),
        SIZE(7);

        private final int value;

        LoggerIndex_CLHeading(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    public enum LoggerIndex_Pedometer {
        NUMBER_OF_STEPS(0),
        DISTANCE(1),
        FLOORS_ASCENDED(2),
        FLOORS_DESCENDED(3),
        START_DATE(4),
        END_DATE(5),
        SIZE(6);

        private final int value;

        LoggerIndex_Pedometer(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * Column positions of a location row after the common header; convertToLocation reads them
     * with COMMON_HEADER_SIZE added.
     */
    public enum LoggerIndex_Location {
        LATITUDE(0),
        LONGITUDE(1),
        ALTITUDE(2),
        HORIZONTAL_ACCURACY(3),
        VERTICAL_ACCURACY(4),
        COURSE(5),
        SPEED(6),
        FOREGROUND(7),
        IS_MOCK(8),
        satelliteView(9),
        satelliteUsed(10),
        satelliteDbHz(11),
        FLOOR_CERTAINTY(12),
        FLOOR_LEVEL(13),
        FLOOR_ID(14),
        PROVIDER(15),
        TIMESTAMP(16),
        SIZE(17);

        private final int value;

        LoggerIndex_Location(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    public enum LoggerIndex_Bluedot {
        latitude(0),
        longitude(1),
        altitude(2),
        horizontalAccuracy(3),
        verticalAccuracy(4),
        course(5),
        courseAccuracy(6),
        speed(7),
        speedAccuracy(8),
        floorCertainty(9),
        floorLevel(10),
        floorID(11),
        satelliteView(12),
        satelliteUsed(13),
        satelliteDbHz(14),
        isForeground(15),
        isMock(16),
        provider(17),
        timestamp(18),
        size(19);

        private final int value;

        LoggerIndex_Bluedot(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Gives "_st1004" from the BLUEDOT number.
         */
        public static String getSourceType() {
            return "_st" + TraceLogger.Source.BLUEDOT.getValue();
        }

        public static String createCsvHeader() {
            return getSourceType() + "," + String.join(";", getHeader());
        }

        /**
         * Lists every constant in declaration order, size included, unlike the beacon header.
         */
        public static List<String> getHeader() {
            List<String> list = new ArrayList<>();
            for (LoggerIndex_Bluedot field : LoggerIndex_Bluedot.values()) {
                list.add(field.getName());
            }
            return list;
        }

        public String getName() {
            return this.name();
        }
    }
}
