/*
 * Drives the LanviMex asset-tracking SDK under Robolectric, using a stub server for the main test.
 * That test sees the licence refused, starts tracking behind it and ranges a beacon into an asset
 * log. It then checks the uploaded batch, logs without map data, and finally hands a batch to the
 * app's callback instead of uploading. The other two tests call the Bluetooth state receiver
 * directly and feed config-version replies straight into AssetConfigCallback. LanviMexManager and
 * AssetConfigLoader come from getInstance and are read and set through their fields, so state
 * written in one step is seen in the next.
 */
package com.zenmeria.zeelosdk.lite.lanvimex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.google.gson.Gson;

import com.zenmeria.zeelosdk.lite.lanvimex.model.LanviMexLogger;
import com.zenmeria.zeelosdk.lite.lanvimex.model.ProjectResponse;
import com.zenmeria.zeelosdk.lite.lanvimex.utils.GeoConversion;
import com.zenmeria.zeelosdk.lite.location.model.Location;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.lanvimex.sync.AssetConfigCallback;
import app.lanvimex.sync.AssetConfigLoader;
import app.lanvimex.sync.LanviMexManager;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.Region;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import stubserver.StubServer;
import testsupport.BehindLicence;
import testsupport.Stubs;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ZeeloLanviMexSDKTest {
    /**
     * Beacon UUID used both for the ranged beacon and for the region it is reported in.
     */
    private static final String UUID = "E2C56DB5-DFFB-48D2-B060-D0F5A71096E0";

    @Test
    public void refusedLicenceThenTrackingBehindItUploadsOrHandsOverTheLogs() throws Exception {
        Path output = Files.createTempDirectory("stub-output");
        StubServer server = Stubs.startServer(output);
        try {
            Application app = RuntimeEnvironment.getApplication();
            Stubs.assetTrackingReady(app);

            ZeeloLanviMexSDK.initialize(app);
            // The condition never holds, so this only lets the full wait pass, giving the
            // asynchronous licence and signature checks time to finish before the flags are read.
            Stubs.waitFor(() -> false);
            assertFalse(ZeeloLanviMexSDK.isSignaturePass);
            assertFalse(ZeeloLanviMexSDK.isLicensePass);

            LanviMexConfigure config = new LanviMexConfigure();
            config.timeInterval = 1000;
            // Starts tracking through BehindLicence even though the licence was refused, with a
            // time interval of 1000.
            BehindLicence.assetTracking(app, config);
            LanviMexManager manager = LanviMexManager.getInstance(app);
            assertTrue(Stubs.waitFor(() -> manager.logger != null));
            // The project and asset-tracking configs are saved under file names ending in the API
            // key.
            assertTrue(new File(app.getFilesDir(), "zeelo_project_sample-api-key.json").isFile());
            assertTrue(new File(app.getFilesDir(), "zeelo_assettring_sample-api-key.json").isFile());

            Location location = Stubs.postLocation(22.303, 114.177, 1);
            // The position is converted to a map point. Index 1 is checked exactly, and indexes 2
            // and 3 within one unit.
            int[] point = GeoConversion.getMapPoint(app, location);
            assertEquals(101, point[1]);
            assertTrue(Math.abs(point[2] - 500) <= 1 && Math.abs(point[3] - 400) <= 1);

            Beacon beacon = new Beacon.Builder().setId1(UUID).setId2("1").setId3("1").setRssi(-55).build();
            // Ranging is triggered directly on the manager's scanner; the resulting log takes its
            // zone, x and asset from the configs loaded above.
            manager.scanner.didRangeBeaconsInRegion(List.of(beacon), new Region(UUID, Identifier.parse(UUID), null, null));
            LanviMexLogger.AssetLog log = manager.logger.getLogs().get(0);
            assertEquals("zone-lobby", log.getZoneId());
            assertEquals(String.valueOf(point[2]), log.getX());
            assertEquals("501", log.getAssets().get(0).getAssetId());
            assertEquals("1", log.getAssets().get(0).getMark());

            Path batch = output.resolve("logger/1.json");
            // The stub server writes the first uploaded batch to logger/1.json; the test polls
            // until that file appears.
            assertTrue(Stubs.waitFor(() -> Files.exists(batch)));
            String uploaded = Files.readString(batch);
            assertTrue(uploaded, uploaded.contains("\"assetName\":\"Wheelchair 1\"") && uploaded.contains("\"projectId\":\"7\""));

            // Before the project config is loaded, or with no maps in it, locations are logged without a map.
            AssetConfigLoader loader = AssetConfigLoader.getInstance(app);
            loader.projectResponse = null;
            loader.projectFileName = null;
            // Advancing the main looper by one ranging interval lets a ranging tick log again
            // while the config is cleared.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(manager.rangingIntervalMs));
            List<LanviMexLogger.AssetLog> logs = manager.logger.getLogs();
            assertEquals("", logs.get(logs.size() - 1).getFloorName());
            assertEquals("-1", logs.get(logs.size() - 1).getX());
            // Parsed from only project_id, the config has no maps, and the conversion returns {0,
            // 0, -1, -1}.
            loader.projectResponse = new Gson().fromJson("{\"project_id\":7}", ProjectResponse.class);
            assertArrayEquals(new int[]{0, 0, -1, -1}, GeoConversion.getMapPoint(app, location));

            // Client side: the batch goes to the app's callback with its custom field.
            List<LanviMexLogger> handed = new CopyOnWriteArrayList<>();
            ZeeloLanviMexSDK.setZeeloLanviMexDataCallback(handed::add);
            LanviMexConfigure client = new LanviMexConfigure();
            client.sendToSide = LanviMexLoggerSide.CLIENT;
            client.customField = "ward-3";
            client.timeInterval = 1000;
            BehindLicence.assetTracking(app, client);
            // The manager's sendToClient flag turns true once the client-side setup has been
            // applied.
            assertTrue(Stubs.waitFor(() -> manager.sendToClient));
            manager.scanner.didRangeBeaconsInRegion(List.of(beacon), new Region(UUID, Identifier.parse(UUID), null, null));
            assertTrue(Stubs.waitFor(() -> !handed.isEmpty()));
            assertEquals("ward-3", handed.get(0).getCustomField());
        } finally {
            server.stop();
        }
    }

    @Test
    public void bluetoothTurningOnReportsPowerOn() {
        Application app = RuntimeEnvironment.getApplication();
        // Declares the BLE system feature before the manager is fetched.
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_BLUETOOTH_LE, true);
        LanviMexManager manager = LanviMexManager.getInstance(app);
        List<Boolean> power = new CopyOnWriteArrayList<>();
        manager.scanner.listeners.add(new app.beacon.TrackingListener() {
            @Override
            public void onBeaconsDetected(java.util.Collection<app.beacon.BeaconSighting> sightings) {
            }

            @Override
            public void onPowerStateChanged(boolean on) {
                power.add(on);
            }

            @Override
            public void onStatusChanged(app.beacon.BleStatus status) {
            }
        });
        // The receiver is called directly with state-change intents, so no broadcast is sent. ON
        // then OFF must reach listeners as true then false.
        manager.scanner.bluetoothReceiver.onReceive(app, new android.content.Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        manager.scanner.bluetoothReceiver.onReceive(app, new android.content.Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        assertEquals(List.of(true, false), power);
    }

    @Test
    public void configVersionReplyWithAnErrorCodeOrNoneReportsFailure() throws Exception {
        AssetConfigLoader loader = AssetConfigLoader.getInstance(RuntimeEnvironment.getApplication());
        List<String> failures = new CopyOnWriteArrayList<>();
        loader.sdkCallback = new ZeeloLanviMexSDK.ConfigHolder.AssetConfigListener() {
            @Override
            public void onComplete(Object result) {
            }

            @Override
            public void onFailure() {
                failures.add("failure");
            }
        };
        // A reply carrying an error code and an empty object must each call onFailure, giving two
        // failures.
        for (String body : new String[]{"{\"errorCode\":3}", "{}"}) {
            // OkHttp's Response.Builder needs a request, protocol, code and message before it will
            // build; the call argument is passed as null.
            new AssetConfigCallback(loader).onResponse(null, new Response.Builder()
                    .request(new Request.Builder().url("https://api.tracker.example/").build()).protocol(Protocol.HTTP_1_1)
                    .code(200).message("OK").body(ResponseBody.create(body, MediaType.get("application/json"))).build());
        }
        assertEquals(2, failures.size());
    }
}
