package com.zenmeria.zeelosdk.lite.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.location.LocationManager;

import com.garnoria.android.sdk.positioning.LCGeofence;
import com.garnoria.android.sdk.positioning.LCGeofenceEvent;
import com.zenmeria.zeelosdk.lite.location.event.DirectionEvent;
import com.zenmeria.zeelosdk.lite.location.permission.PermissionRequest;
import com.zenmeria.zeelosdk.lite.location.service.ZeeloForegroundService;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import testsupport.Stubs;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LocationServiceTest {
    private final List<String> updates = new CopyOnWriteArrayList<>();
    private final List<Float> directionEvents = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onDirection(DirectionEvent event) {
        directionEvents.add(event.getDirection());
    }

    @Test
    public void refusedLicenceThenStartBehindItPositionsAndStops() throws Exception {
        StubServer server = Stubs.startServer(Files.createTempDirectory("stub-output"));
        try {
            Application app = RuntimeEnvironment.getApplication();
            LocationManager locationManager = Stubs.locationReady(app);
            Stubs.appInForeground(app);
            EventBus.getDefault().register(this);

            ZeeloLocationManager manager = ZeeloLocationManager.getInstance(app);
            manager.enableHK80(true);
            manager.setLocationListener((location, gps, source) -> updates.add(source + " " + gps.getHkE() + " " + location.getFloorLevel()));
            List<Double> directions = new CopyOnWriteArrayList<>();
            manager.setZeeloLocationDirectionCallback(directions::add);
            List<String> zones = new CopyOnWriteArrayList<>();
            manager.setLocationZoneListener(new ZeeloLocationZoneCallback() {
                @Override
                public void onZoneIn(String uuid, String zoneName) {
                    zones.add("in " + uuid + " " + zoneName);
                }

                @Override
                public void onZoneOut(String uuid, String zoneName) {
                    zones.add("out " + uuid + " " + zoneName);
                }
            });

            manager.startLocationService();
            assertTrue(Stubs.waitFor(() -> ShadowToast.getLatestToast() != null));
            assertEquals("ZeeloLocationSDK signature verification failed. Please try again or contact developer support.", ShadowToast.getTextOfLatestToast());
            assertFalse(manager.licensed);

            // Behind the licence check: the service config, the indoor positioning and the permission screen.
            manager.onPassValidation();
            File config = new File(app.getFilesDir(), "zeelo_serviceconfig_sample-api-key.json");
            assertTrue(Stubs.waitFor(config::isFile));
            assertEquals(Files.readString(Stubs.DATA.resolve("zeelo/sample-api-key/service.json")).trim(), Files.readString(config.toPath()));
            assertTrue(Stubs.waitFor(() -> {
                Intent started = shadowOf(app).peekNextStartedActivity();
                return started != null && started.getComponent().getClassName().equals(PermissionRequest.class.getName());
            }));
            assertEquals("sample-indoor-key", manager.engine.locationKey);
            Robolectric.buildActivity(PermissionRequest.class, shadowOf(app).getNextStartedActivity()).setup();
            Intent foreground = shadowOf(app).getNextStartedService();
            assertEquals("startforeground", foreground.getAction());

            Stubs.deliverFix(locationManager, 22.310603, 114.181014, 45f);
            assertTrue(Stubs.waitFor(() -> updates.contains("GPS 836694.532 0") && updates.stream().anyMatch(u -> u.startsWith("LocationEngine"))));
            assertEquals(List.of(45.0), directions);
            assertEquals(List.of(45f), directionEvents);

            manager.engine.onGeofencesTriggered(new LCGeofenceEvent(LCGeofenceEvent.GEOFENCE_TRANSITION_ENTER, List.of(new LCGeofence("lobby", "Lobby"))));
            manager.engine.onGeofencesTriggered(new LCGeofenceEvent(LCGeofenceEvent.GEOFENCE_TRANSITION_EXIT, List.of(new LCGeofence("lobby", "Lobby"))));
            assertEquals(List.of("in lobby Lobby", "out lobby Lobby"), zones);

            manager.stopLocationService();
            Intent stop = shadowOf(app).getNextStartedService();
            while (stop != null && !"stop_positioning_action".equals(stop.getAction())) {
                stop = shadowOf(app).getNextStartedService();
            }
            assertNotNull(stop);
            assertEquals(ZeeloForegroundService.class.getName(), stop.getComponent().getClassName());

            // The stopforeground action takes the service out of the foreground and stops it.
            ServiceController<ZeeloForegroundService> service = Robolectric.buildService(ZeeloForegroundService.class,
                    new Intent().setAction("startforeground")).create().startCommand(0, 1);
            service.withIntent(new Intent().setAction("stopforeground")).startCommand(0, 2);
            assertTrue(shadowOf(service.get()).isForegroundStopped());
            assertTrue(shadowOf(service.get()).isStoppedBySelf());
        } finally {
            server.stop();
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void foregroundActionShowsTheNotification() {
        ZeeloForegroundService service = Robolectric.buildService(ZeeloForegroundService.class,
                new Intent().setAction("startforeground")).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Location service is running", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(com.cylenex.R.drawable.ic_launcher_foreground, notification.getSmallIcon().getResId());
    }
}
