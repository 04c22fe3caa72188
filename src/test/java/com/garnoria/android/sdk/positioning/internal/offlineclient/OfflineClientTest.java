/*
 * Exercises the offline positioning client end to end under Robolectric. It covers site loading
 * and cross-floor routing, trace logging, Wi-Fi and BLE scanning into their pipes, and replay of
 * recorded survey files. It also covers the upload and crash-report services, trace download and a
 * FlatBuffers sensor record. A stub server, started once for the class, writes uploads into a
 * temporary folder that one test inspects afterwards. Settings.Site and PathFinder hold static
 * state, and loggers come from getInstance, so state set in one test can stay visible in another.
 * Scanner and replay work runs on HandlerThreads whose loopers the tests advance by hand before
 * polling with Stubs.waitFor.
 */
package com.garnoria.android.sdk.positioning.internal.offlineclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.garnoria.android.sdk.positioning.R;
import com.garnoria.android.sdk.positioning.internal.LCLocationManagerImpl;
import com.garnoria.android.sdk.positioning.internal.offlineclient.CalculationEngine.Beacon.ABeaconScanner;
import com.garnoria.android.sdk.positioning.internal.offlineclient.CalculationEngine.Beacon.BeaconResultPipe;
import com.garnoria.android.sdk.positioning.internal.offlineclient.CalculationEngine.Beacon.BeaconSmoothFilter;
import com.garnoria.android.sdk.positioning.internal.offlineclient.CalculationEngine.WiFiEngine.AWifiScanner;
import com.garnoria.android.sdk.positioning.internal.offlineclient.CalculationEngine.WiFiEngine.ScanResultPipe;
import com.garnoria.android.sdk.positioning.internal.offlineclient.CalculationEngine.WiFiEngine.WifiReplay;
import com.garnoria.android.sdk.positioning.internal.offlineclient.CalculationEngine.WiFiEngine.WifiScanner;
import com.garnoria.android.sdk.positioning.internal.offlineclient.CalculationEngine.mock.TraceLogger;
import com.garnoria.android.sdk.positioning.internal.offlineclient.CalculationEngine.mock.TraceLoggerJNI;
import com.garnoria.android.sdk.positioning.internal.offlineclient.CalculationEngine.mock.TraceUploadService;
import com.garnoria.android.sdk.positioning.internal.offlineclient.model.ApSignal;
import com.garnoria.android.sdk.positioning.internal.offlineclient.model.BeaconSignal;
import com.garnoria.android.sdk.positioning.internal.offlineclient.model.Sensor3DRecord;
import com.garnoria.android.sdk.positioning.internal.offlineclient.model.Vec3;
import com.garnoria.android.sdk.positioning.internal.offlineclient.utils.SurveyDataLoader;
import com.garnoria.android.sdk.positioning.internal.offlineclient.CalculationEngine.PDR.SensorDataReplayPipe;
import com.garnoria.android.sdk.positioning.internal.offlineclient.utils.Position;
import com.garnoria.android.sdk.positioning.internal.offlineclient.utils.Settings;
import com.garnoria.android.sdk.positioning.internal.offlineclient.utils.pathFinding.PathFinder;
import com.garnoria.android.sdk.positioning.internal.survey.service.CrashReportService;
import com.garnoria.android.sdk.positioning.internal.survey.service.DownloadManager;
import com.garnoria.android.sdk.positioning.internal.survey.util.Logger;
import com.google.flatbuffers.FlatBufferBuilder;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.StreamCorruptedException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.GZIPOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import testsupport.Stubs;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.ConscryptMode(org.robolectric.annotation.ConscryptMode.Mode.OFF)
public class OfflineClientTest {
    /**
     * Temporary folder the stub server writes what it receives into; the upload test reads
     * uploaded files back from it.
     */
    private static Path output;
    /**
     * Shared by every test in the class and stopped once, after the last one.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        output = Files.createTempDirectory("stub-output");
        server = Stubs.startServer(output);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Grants the Wi-Fi, network, location and BLE scan permissions on the Robolectric application
     * before returning it, so code that checks them finds them granted.
     */
    private static Application app() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN);
        return app;
    }

    @Test
    public void sampleSiteConfiguresAndRoutesAcrossFloorsThroughTheLift() throws Exception {
        Application app = app();
        // Configure reads a site from a folder named after the site id under the app's external
        // Documents directory, so the sample venue is copied there first.
        Stubs.copyTree(Stubs.DATA.resolve("positioning/venue-1/site"), new File(app.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "venue-1"));

        Client.Configure(app, "venue-1");

        // Configure fills the static Settings.Site fields, which these assertions read directly.
        assertEquals(List.of("F1", "F2"), Settings.Site.allFloors);
        // Compares the third row of F1's transform matrix with zero tolerance.
        assertArrayEquals(new double[]{-11417600, 2230400}, Settings.Site.floorXYTransMatrix.get("F1")[2], 0);
        assertEquals("F2", Settings.Site.floorIARegion.get("F2").getFloorPlan().getId());
        assertEquals(1, Settings.Site.floorSwitchPoints.size());
        assertEquals(4, Settings.Site.sitePolygon.size());

        // Start and end have the same coordinates but lie on different floors, so any route has to
        // change floor.
        PathFinder.setStartPos(new Position(60, 60, "F1"));
        PathFinder.setEndPos(new Position(60, 60), "F2");
        List<String> route = new ArrayList<>();
        // Each point becomes area:x,y with its coordinates cut to whole numbers by the int cast.
        // For example, (60.9, 60.2) on F1 gives F1:60,60.
        for (Position p : PathFinder.calculate()) {
            route.add(p.getAreaId() + ":" + (int) p.getX() + "," + (int) p.getY());
        }
        assertEquals("F1:60,60", route.get(0));
        assertEquals("F2:60,60", route.get(route.size() - 1));
        // The obstacle around (100,100) on F1 sends the route by (150,50) to the lift at (150,150).
        assertTrue(route.toString(), route.contains("F1:150,50"));
        assertTrue(route.toString(), route.contains("F2:150,150"));
    }

    @Test
    public void siteWithoutFloorsIsReportedAsCorrupt() throws Exception {
        Application app = app();
        File site = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "broken");
        site.mkdirs();
        // The site gets a version file and an info file whose magnetic and fusion sections hold
        // values, so the empty floors list is the part under test.
        Files.writeString(new File(site, "version.json").toPath(), "{\"data_version\":\"1\"}");
        Files.writeString(new File(site, "info.json").toPath(), "{\"site_name\":\"x\",\"floors\":[],\"settings\":{},"
                + "\"magnetic\":{\"meter_distance_between_Magnetic_reference_points\":1,\"number_of_selected_position_with_top_potential\":1},"
                + "\"fusion\":{\"percentage_to_define_a_big_enough_cluster\":0.5}}");
        // Configure must throw StreamCorruptedException. Any other exception fails the test, and a
        // normal return reaches fail.
        try {
            Client.Configure(app, "broken");
            fail("a site without floors must be rejected");
        } catch (StreamCorruptedException expected) {
        }
    }

    @Test
    public void traceLoggerWritesHeaderAndRowsAndReportsTheFinishedFile() throws Exception {
        Application app = app();
        AtomicReference<String[]> reported = new AtomicReference<>();
        TraceLoggerJNI logger = TraceLoggerJNI.getInstance();
        logger.setListener(reported::set);
        logger.initialize(app, null);
        // start returns the name that prefixes the trace file, which is written as
        // tracelog/<name>_<session>.csv under the cache directory.
        String name = logger.start("session-1");
        logger.addHeader("Library Id,test");
        // A raw row with an explicit timestamp of 1000; after the header, it is the first data
        // line of the file.
        logger.addLog(1000, "uuid,1,2,-60");
        // Two GT values give two rows, which readLog counts once they have been committed.
        logger.addLog(TraceLogger.Source.GT, new String[]{"a", "b"});
        logger.commit();

        assertEquals(2, logger.readLog("session-1", TraceLogger.Source.GT).size());
        logger.stop();

        // The Java logger reads back what its flush wrote for the session.
        LCLocationManagerImpl.sessionId = "session-2";
        TraceLogger javaLogger = TraceLogger.getInstance();
        javaLogger.initialize(app);
        javaLogger.addLog(TraceLogger.Source.GT, "c");
        javaLogger.commit();
        // Column 3 of the first row holds the logged value; subList(3, 4) takes just that column.
        assertEquals(List.of("c"), javaLogger.readLog("session-2", TraceLogger.Source.GT).get(0).subList(3, 4));

        File trace = new File(app.getCacheDir(), "tracelog/" + name + "_session-1.csv");
        // The listener was handed a one-element array holding the path of the finished trace.
        assertArrayEquals(new String[]{trace.getPath()}, reported.get());
        List<String> lines = Files.readAllLines(trace.toPath());
        assertEquals("Library Id,test", lines.get(0));
        // Each row starts with a number the logger supplies, then the timestamp and the source
        // index. The raw row has timestamp 1000 and source 0; both GT rows carry 2000 and source
        // 1.
        assertTrue(lines.get(1).matches("\\d+,1000,0,uuid,1,2,-60"));
        assertTrue(lines.get(2).matches("\\d+,2000,1,a"));
        assertTrue(lines.get(3).matches("\\d+,2000,1,b"));
    }

    @Test
    public void wifiScanResultReachesItsPipeAndTheTrace() throws Exception {
        Application app = app();
        TraceLoggerJNI.getInstance().initialize(app, null);
        String name = TraceLoggerJNI.getInstance().start("wifi");
        AWifiScanner scanner = new AWifiScanner();
        ScanResultPipe pipe = new ScanResultPipe();
        pipe.initiate(app);
        scanner.initiate(app, WifiScanner.ScanOptions.DEFAULT);
        List<List<ApSignal>> received = new CopyOnWriteArrayList<>();
        // The scanner feeds two callbacks: the pipe writes each batch to wifi.pipe, and the list
        // lets the test wait for delivery.
        scanner.addScanCallback(pipe);
        scanner.addScanCallback(received::add);
        scanner.startPeriodicScan();

        android.net.wifi.ScanResult result = new android.net.wifi.ScanResult();
        result.BSSID = "0A:1B:2C:3D:4E:5F";
        result.SSID = "plaza";
        result.level = -55;
        result.frequency = 2412;
        result.timestamp = 123456789L;
        // The shadow WifiManager returns this single result when the scanner asks for results.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Collections.singletonList(result));
        // Advances the main looper by three seconds, running whatever the periodic scan has
        // scheduled, before the results broadcast is sent.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        Stubs.waitFor(() -> !received.isEmpty());

        // The signal holds the BSSID in lower case, while the trace row checked below keeps the
        // original upper case.
        assertEquals("0a:1b:2c:3d:4e:5f", received.get(0).get(0).getApAddress());
        // The pipe file lives in the app directory named by the tmp_path string resource.
        File pipeFile = new File(app.getDir(app.getString(R.string.tmp_path), Context.MODE_PRIVATE), "wifi.pipe");
        assertTrue(pipeFile.length() > 0);
        TraceLoggerJNI.getInstance().commit();
        String trace = Files.readString(new File(app.getCacheDir(), "tracelog/" + name + "_wifi.csv").toPath());
        assertTrue(trace, trace.contains(",1,0,0A:1B:2C:3D:4E:5F,plaza,"));

        // A logged line replays 2 s after the log's start as a signal 2 s (in microseconds) after now.
        List<String> logged = new ArrayList<>(Collections.nCopies(TraceLogger.COMMON_HEADER_SIZE + TraceLogger.LoggerIndex_Wifi.size.getValue(), "0"));
        logged.set(TraceLogger.COMMON_HEADER_SIZE + TraceLogger.LoggerIndex_Wifi.BSSID.getValue(), "0A:1B:2C:3D:4E:5F");
        // Worked example: if the log started at 10 s elapsed, its start in microseconds is
        // 10,000,000, so this writes 12,000,000. The conversion should then give the current time
        // in microseconds plus 2,000,000.
        logged.set(TraceLogger.COMMON_HEADER_SIZE + TraceLogger.LoggerIndex_Wifi.timestamp.getValue(),
                String.valueOf(TraceLoggerJNI.getInstance().getStartTimestampNanos() / 1000 + 2_000_000));
        // Exact equality relies on Robolectric's clock not moving between the two reads, since no
        // looper is idled in between.
        assertEquals(SystemClock.elapsedRealtimeNanos() / 1000 + 2_000_000, TraceLogger.convertToApSignal(logged).getMicroTimestamp());
    }

    @Test
    public void iBeaconAdvertisementReachesTheBeaconPipeAndTheTrace() throws Exception {
        Application app = app();
        TraceLoggerJNI.getInstance().initialize(app, null);
        String name = TraceLoggerJNI.getInstance().start("ble");
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // Switches the shadow adapter on so the scanner can start a BLE scan.
        shadowOf(adapter).setEnabled(true);
        ABeaconScanner scanner = ABeaconScanner.Create(app);
        scanner.initiate(app);
        BeaconResultPipe pipe = new BeaconResultPipe();
        pipe.initiate(app);
        // The smoothing filter, built with 6000, sits between the scanner and the consumers; the
        // pipe and the list receive what it passes on.
        BeaconSmoothFilter filter = new BeaconSmoothFilter(6000);
        List<List<BeaconSignal>> received = new CopyOnWriteArrayList<>();
        filter.addScanCallback(pipe);
        filter.addScanCallback(received::add);
        scanner.addScanCallback(filter);
        scanner.startScan();

        // The scanner runs on its own HandlerThread, found by name. Idling that looper carries out
        // the scan start, so a ScanCallback is registered with the shadow LE scanner.
        HandlerThread thread = (HandlerThread) Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().equals("ABeaconScanner")).findFirst().get();
        shadowOf(thread.getLooper()).idle();
        ScanCallback callback = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        // A raw advertisement record, parsed with ScanRecord and delivered with RSSI -58 and a
        // timestamp of 5,000,000,000 ns. The assertions below give the identifiers it should
        // yield.
        byte[] record = new byte[]{0x1a, (byte) 0xff, 0x4c, 0x00, 0x02, 0x15,
                (byte) 0xe2, (byte) 0xc5, 0x6d, (byte) 0xb5, (byte) 0xdf, (byte) 0xfb, 0x48, (byte) 0xd2,
                (byte) 0xb0, 0x60, (byte) 0xd0, (byte) 0xf5, (byte) 0xa7, 0x10, (byte) 0x96, (byte) 0xe0,
                0x00, 0x01, 0x00, 0x02, (byte) 0xc5};
        callback.onScanResult(1, new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"), ScanRecord.parseFromBytes(record), -58, 5_000_000_000L));
        // Advances the scanner's looper by four seconds, then polls until the list receives a
        // batch.
        shadowOf(thread.getLooper()).idleFor(Duration.ofSeconds(4));
        Stubs.waitFor(() -> !received.isEmpty());

        BeaconSignal beacon = received.get(0).get(0);
        assertEquals("E2C56DB5-DFFB-48D2-B060-D0F5A71096E0", beacon.getUuid());
        assertEquals(1, beacon.getMajor());
        assertEquals(2, beacon.getMinor());
        // The beacon pipe file in the same tmp_path directory must have been written.
        assertTrue(new File(app.getDir(app.getString(R.string.tmp_path), Context.MODE_PRIVATE), "beacon.pipe").length() > 0);
        TraceLoggerJNI.getInstance().commit();
        String trace = Files.readString(new File(app.getCacheDir(), "tracelog/" + name + "_ble.csv").toPath());
        // The trace must contain a row after the first line with source 2, the device address and
        // RSSI -58. The (?s) flag lets .* cross line breaks.
        assertTrue(trace, trace.matches("(?s).*\\n\\d+,2,\\d+,00:11:22:33:44:55,[^\\n]*,-58,.*"));

        // Stopped and started again during the pause, the scanner keeps one window cycle: one batch in 7 s.
        List<List<BeaconSignal>> batches = new CopyOnWriteArrayList<>();
        scanner.addScanCallback(batches::add);
        scanner.stopScan();
        scanner.startScan();
        shadowOf(thread.getLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(1, batches.size());
    }

    @Test
    public void recordedSurveyRegistersItsReplaySourcesAndSensorRecordsReachTheirPipe() throws Exception {
        Application app = app();
        // The loader is given a folder; wifi.txt and sensor_1.txt in it each yield one source, so
        // two are expected.
        File survey = new File(app.getCacheDir(), "survey");
        survey.mkdirs();
        Files.writeString(new File(survey, "wifi.txt").toPath(), "1000\tscan\t[]\n");
        // Each line is a timestamp, a tab, a record type, a tab and a JSON payload; the two acc
        // samples are stamped 1000 and 1020.
        Files.writeString(new File(survey, "sensor_1.txt").toPath(), "1000\tacc\t{\"vals\":[0.1,9.8,0.2]}\n1020\tacc\t{\"vals\":[0.2,9.7,0.1]}\n");
        List<Object> sources = new ArrayList<>();
        SurveyDataLoader.Load(Uri.fromFile(survey), new SurveyDataLoader.Registry() {
            @Override
            public void addWifiSource(WifiScanner wifi) {
                sources.add(wifi);
            }

            @Override
            public void addSensorSource(SensorDataReplayPipe sensor) {
                sources.add(sensor);
            }
        }, app);
        assertEquals(2, sources.size());
        SensorDataReplayPipe sensor = (SensorDataReplayPipe) sources.stream().filter(o -> o instanceof SensorDataReplayPipe).findFirst().get();
        // initiate has to report success before the replay is started.
        assertTrue(sensor.initiate(app));
        sensor.start();
        // The 1 from sensor_1.txt reappears in both the pipe name and the replay thread's name.
        File pipe = new File(app.getDir(app.getString(R.string.tmp_path), Context.MODE_PRIVATE), "1.pipe");
        HandlerThread thread = (HandlerThread) Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().equals("SensorDataReplayPipe-1")).findFirst().get();
        // Runs up to 20 rounds until the pipe has data. Each round advances the replay thread's
        // looper by one second and then polls.
        for (int i = 0; i < 20 && pipe.length() == 0; i++) {
            shadowOf(thread.getLooper()).idleFor(Duration.ofSeconds(1));
            Stubs.waitFor(() -> pipe.length() > 0);
        }
        assertTrue(pipe.length() > 0);
    }

    @Test
    public void recordedWifiFileReplaysIntoTheScanCallback() throws Exception {
        Application app = app();
        File recording = new File(app.getCacheDir(), "wifi.txt");
        // A full sample, one with an unused key, and a seen-ago sample, in a record with a key beside "samples".
        Files.writeString(recording.toPath(), "1000\tscan\t{\"scan_id\":7,\"samples\":["
                + "{\"mac\":\"0A:1B:2C:3D:4E:5F\",\"name\":\"plaza\",\"capab\":\"[ESS]\",\"dbm\":-61.0,\"freq\":2412,\"elap_ts\":900},"
                + "{\"mac\":\"AA:BB:CC:00:11:22\",\"name\":\"lobby\",\"capab\":\"[ESS]\",\"dbm\":-70.0,\"freq\":2412,\"elap_ts\":800,\"channel\":1},"
                + "{\"mac\":\"AA:BB:CC:00:11:33\",\"name\":\"cafe\",\"dbm\":-48.0,\"freq\":2437,\"seenago\":20}]}\n");
        // The replay reads the recording from the file Uri; the callback added before initiate
        // receives each replayed scan.
        WifiReplay replay = new WifiReplay(Uri.fromFile(recording));
        List<List<ApSignal>> received = new CopyOnWriteArrayList<>();
        replay.addScanCallback(received::add);
        replay.initiate(app, WifiScanner.ScanOptions.DEFAULT);
        replay.startPeriodicScan();
        // Runs up to 50 rounds until the first scan arrives. Each round advances every
        // HandlerThread whose name contains Replay by one second, then polls.
        for (int i = 0; i < 50 && received.isEmpty(); i++) {
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (t instanceof HandlerThread && ((HandlerThread) t).getLooper() != null && t.getName().contains("Replay")) {
                    shadowOf(((HandlerThread) t).getLooper()).idleFor(Duration.ofSeconds(1));
                }
            }
            Stubs.waitFor(() -> !received.isEmpty());
        }

        List<ApSignal> signals = received.get(0);
        // All three samples are kept in file order, with MACs in lower case and dbm used as the
        // RSSI.
        assertEquals(3, signals.size());
        assertEquals("0a:1b:2c:3d:4e:5f", signals.get(0).getApAddress());
        assertEquals(-61.0, signals.get(0).getRssi(), 0);
        assertEquals("aa:bb:cc:00:11:22", signals.get(1).getApAddress());
        assertEquals("aa:bb:cc:00:11:33", signals.get(2).getApAddress());
        assertEquals(-48.0, signals.get(2).getRssi(), 0);
        // Seen 100 ms before the record (elap_ts 900 against 1000) is older than seen 20 ms ago.
        assertTrue(signals.get(0).getMicroTimestamp() < signals.get(2).getMicroTimestamp());
    }

    @Test
    public void traceFileAndCrashReportAreUploadedAndRemovedLocally() throws Exception {
        Application app = app();
        File trace = new File(app.getCacheDir(), "tracelog/251216101010_sess42.csv");
        trace.getParentFile().mkdirs();
        Files.writeString(trace.toPath(), "1,1000,0,row\n");
        // startCommand runs onStartCommand on the newly created service with flags 0 and start id
        // 1.
        Robolectric.buildService(TraceUploadService.class).create().startCommand(0, 1);

        Logger.init(app);
        Logger.e("Test", "something went wrong");
        // Logger writes to a local file with the prefix log_; its path is kept so its removal can
        // be checked later.
        File log = new File(Logger.listLocalLogFiles("log_").get(0));
        // Starting with the submit-log action makes the service upload the local log files.
        Robolectric.buildService(CrashReportService.class, new Intent(CrashReportService.ACTION_SUBMIT_LOG)).create().startCommand(0, 1);
        // A sticky restart hands the service a null intent.
        Robolectric.buildService(CrashReportService.class).create().get().onStartCommand(null, 0, 2);

        Path uploads = output.resolve("uploads/survey");
        // The other upload's own log lines may start the day's log anew once the uploaded one is gone.
        assertTrue(Stubs.waitFor(() -> {
            try {
                return !trace.exists() && (!log.exists() || !Files.readString(log.toPath()).contains("something went wrong"));
            } catch (IOException e) {
                return false;
            }
        }));
        // The trace is expected under uploads/survey, in folders built from the digits of its
        // name, with .gz.enc appended.
        assertTrue(Files.exists(uploads.resolve("com.cylenex/2512/16/251216101010_sess42.csv.gz.enc")));
        // Log uploads go to a log folder beside it.
        assertTrue(Files.isDirectory(uploads.resolve("log/com.cylenex")));
        assertFalse(trace.exists());
    }

    @Test
    public void traceDownloadGivesTheCsvFileOrAnErrorForAnotherType() throws Exception {
        Application app = app();
        // Port 0 lets the system pick a free loopback port, which is read back when the base URL
        // is built.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every path gets the same CSV body. A .gz path gets it gzipped with a gzip content type,
        // a .json path gets a JSON content type, and any other path gets no content type.
        http.createContext("/", exchange -> {
            byte[] body = "1,1000,0,row\n".getBytes(StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith(".gz")) {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
                    out.write(body);
                }
                body = zipped.toByteArray();
                exchange.getResponseHeaders().set("Content-Type", "application/gzip");
            } else if (path.endsWith(".json")) {
                exchange.getResponseHeaders().set("Content-Type", "application/json");
            }
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        try {
            String base = "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort() + "/";
            List<Object> results = new ArrayList<>();
            for (String name : new String[]{"trace.gz", "trace.json", "trace"}) {
                AtomicReference<Object> result = new AtomicReference<>();
                // The callback delivers either a file or an error, and whichever is non-null is
                // kept. The target name dl-0, dl-1 or dl-2 follows the result count.
                new DownloadManager(app).downloadTraceFile(base + name, "dl-" + results.size(), (file, error) -> result.set(file != null ? file : error));
                assertTrue(name, Stubs.waitFor(() -> result.get() != null));
                results.add(result.get());
            }
            // Only the gzip reply becomes a file: dl-0.csv, holding the unzipped body. The JSON
            // reply and the reply without a type both end in IOException.
            File csv = (File) results.get(0);
            assertEquals("dl-0.csv", csv.getName());
            assertEquals("1,1000,0,row\n", Files.readString(csv.toPath()));
            assertTrue(results.get(1) instanceof IOException);
            assertTrue(results.get(2) instanceof IOException);
        } finally {
            http.stop(0);
        }
    }

    @Test
    public void sensorRecordReadsBackItsTimestampAndValue() {
        // 64 bytes is only the builder's starting size; the buffer grows as needed.
        FlatBufferBuilder builder = new FlatBufferBuilder(64);
        Sensor3DRecord.startSensor3DRecord(builder);
        Sensor3DRecord.addTimestamp(builder, 1234L);
        // Vec3 is a FlatBuffers struct, so it is created inline while the Sensor3DRecord table is
        // open, at the moment it is added.
        Sensor3DRecord.addValue(builder,
                Vec3.createVec3(builder, 0.5, -9.81, 2.0));
        builder.finish(Sensor3DRecord.endSensor3DRecord(builder));

        // dataBuffer() starts at the finished record, which the getters decode; y and z are
        // compared with zero tolerance.
        Sensor3DRecord record =
                Sensor3DRecord.getRootAsSensor3DRecord(builder.dataBuffer());
        assertEquals(1234L, record.timestamp());
        assertEquals(-9.81, record.value().y(), 0);
        assertEquals(2.0, record.value().z(), 0);
    }
}
