package com.zenmeria.zeelosdk.lite.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.garnoria.android.sdk.positioning.LCFloorPlan;
import com.garnoria.android.sdk.positioning.LCGeofence;
import com.garnoria.android.sdk.positioning.LCGeofenceEvent;
import com.garnoria.android.sdk.positioning.LCLocation;
import com.garnoria.android.sdk.positioning.LCRegion;
import com.zenmeria.zeelosdk.lite.location.event.GeofenceEvent;
import com.zenmeria.zeelosdk.lite.location.model.GPSLocation;
import com.zenmeria.zeelosdk.lite.location.model.Location;
import com.zenmeria.zeelosdk.lite.location.model.Source;
import com.zenmeria.zeelosdk.lite.location.permission.BluetoothPermissionActivity;
import com.zenmeria.zeelosdk.lite.location.permission.PermissionRequest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import locationengine.EngineManager;
import locationengine.LocationEngineListener;

@RunWith(RobolectricTestRunner.class)
public class LocationManagerTest {
    private int geofenceEvents;

    @Subscribe
    public void onGeofence(GeofenceEvent event) {
        geofenceEvents++;
    }


    private static String failure(Bundle metaData) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        try {
            ZeeloLocationManager.getInstance(app);
            fail("bad credentials must be reported");
            return null;
        } catch (RuntimeException e) {
            return e.getMessage();
        }
    }

    @Test
    public void badManifestCredentialsThrowTheSdkMessages() {
        Bundle emptyKey = new Bundle();
        emptyKey.putString("com.zenmeria.zeelo.sdk.api_key", " ");
        assertEquals("<meta-data android:name=\"com.zenmeria.zeelo.sdk.api_key\" android:value=\"\"> value is empty", failure(emptyKey));

        assertEquals("<meta-data> no configure android:name=\"com.zenmeria.zeelo.sdk.location_key\" and android:name=\"com.zenmeria.zeelo.sdk.location_secret\" or  android:name=\"com.zenmeria.zeelo.sdk.api_key\"",
                failure(new Bundle()));

        Bundle keyWithoutSecret = new Bundle();
        keyWithoutSecret.putString("com.zenmeria.zeelo.sdk.location_key", "indoor-key");
        assertEquals("<meta-data> no configure android:name=\"com.zenmeria.zeelo.sdk.location_secret\"", failure(keyWithoutSecret));

    }

    @Test
    public void manifestKeyAndSecretReachTheEngine() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putString("com.zenmeria.zeelo.sdk.api_key", "sample-api-key");
        metaData.putString("com.zenmeria.zeelo.sdk.location_key", "indoor-key");
        metaData.putString("com.zenmeria.zeelo.sdk.location_secret", "indoor-secret");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;

        ZeeloLocationManager manager = ZeeloLocationManager.getInstance(app);

        assertEquals("indoor-key", manager.engine.locationKey);
        assertEquals("indoor-secret", manager.engine.locationSecret);
        assertEquals("zeelo_serviceconfig_sample-api-key.json", manager.engine.configFileName);

        // New credentials replace the engine's: the new key is compared with the old key, the new
        // secret with the old secret.
        metaData.putString("com.zenmeria.zeelo.sdk.location_key", "indoor-secret");
        metaData.putString("com.zenmeria.zeelo.sdk.location_secret", "new-secret");
        ZeeloLocationManager.getInstance(app);
        assertEquals("indoor-secret", manager.engine.locationKey);
        assertEquals("new-secret", manager.engine.locationSecret);

        // A new secret alone replaces the engine's too.
        metaData.putString("com.zenmeria.zeelo.sdk.location_secret", "newer-secret");
        ZeeloLocationManager.getInstance(app);
        assertEquals("newer-secret", manager.engine.locationSecret);
    }

    @Test
    public void leavingAFloorMakesLaterFixesOutdoorAndEachZoneChangeIsPostedOnce() {
        EngineManager engine = new EngineManager(RuntimeEnvironment.getApplication());
        List<Boolean> outdoor = new ArrayList<>();
        engine.listener = new LocationEngineListener() {
            @Override
            public void onLocationUpdate(Location location,
                                         GPSLocation gps,
                                         Source source) {
                outdoor.add(location.isOutDoor());
            }

            @Override
            public void onDirectionUpdate(double direction) {
            }

            @Override
            public void onZoneIn(String id, String name) {
            }

            @Override
            public void onZoneOut(String id, String name) {
            }
        };
        LCFloorPlan floor = new LCFloorPlan("F1", "Plaza-1F", 1, new double[6], new double[6]);
        LCLocation fix = new LCLocation.Builder().withLatitude(22.303).withLongitude(114.177).build();
        engine.onEnterRegion(new LCRegion(1, 1L, "venue-1", "Plaza", null, floor));
        engine.onLocationChanged(fix);
        // The positioning SDK sends a new region object on exit.
        engine.onExitRegion(new LCRegion(1, 2L, "venue-1", "Plaza", null, floor));
        engine.onLocationChanged(fix);
        assertEquals(List.of(false, true), outdoor);

        EventBus.getDefault().register(this);
        try {
            List<LCGeofence> lobby = List.of(new LCGeofence("lobby", "Lobby"));
            engine.onGeofencesTriggered(new LCGeofenceEvent(1, lobby));
            engine.onGeofencesTriggered(new LCGeofenceEvent(16, lobby));
            assertEquals(2, geofenceEvents);
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void indoorKeyReachesThePositioningSdk() {
        Application app = RuntimeEnvironment.getApplication();
        EngineManager engine = new EngineManager(app);
        engine.locationKey = "indoor-key";
        engine.locationSecret = "indoor-secret";
        engine.startIndoorPositioning();
        assertEquals("indoor-key", app.getSharedPreferences("com.garnoria.android.sdk.positioning", 0).getString("com.garnoria.sdk.apiKey", null));
        assertEquals(true, engine.hasCredentials);
    }

    @Test
    public void bluetoothPermissionScreenStartsDetectionOnceAnswered() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothPermissionActivity activity = Robolectric.buildActivity(
                BluetoothPermissionActivity.class).setup().get();
        activity.onRequestPermissionsResult(7000001, new String[]{Manifest.permission.BLUETOOTH_SCAN}, new int[]{0});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("startforeground", shadowOf(app).getNextStartedService().getAction());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent battery = shadowOf(app).getNextStartedActivity();
        while (battery != null && !"android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS".equals(battery.getAction())) {
            battery = shadowOf(app).getNextStartedActivity();
        }
        assertEquals("package:com.cylenex", battery.getData().toString());
    }

    @Test
    public void permissionScreensAskOrCloseAtOnce() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        PermissionRequest askAgain = Robolectric.buildActivity(PermissionRequest.class).setup().get();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(askAgain).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        PermissionRequest.isRequestingBackgroundPermission = false;
        PermissionRequest background = Robolectric.buildActivity(PermissionRequest.class,
                new Intent(app, PermissionRequest.class).putExtra("IS_BACKGROUND_PERMISSION", true)).setup().get();
        assertEquals(Manifest.permission.ACCESS_BACKGROUND_LOCATION, shadowOf(background).getLastRequestedPermission().requestedPermissions[0]);

        BluetoothPermissionActivity bluetooth = Robolectric.buildActivity(BluetoothPermissionActivity.class).setup().get();
        assertTrue(bluetooth.isFinishing());
    }
}
