/*
 * Covers three separate pieces. The first is the licence request that create sends to a local stub
 * server. The second is the list of motion sensors reported as device models. The third is the
 * math helpers for azimuth difference, distance and point-in-polygon.
 */
package com.garnoria.android.sdk.positioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;

import com.garnoria.android.sdk.positioning.internal.LCLocationManagerImpl;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowSensor;

import stubserver.StubServer;
import testsupport.Stubs;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PositioningLicenceTest {

    @Test
    public void createSendsTheLicenceRequestAndReportsTheRefusalInRed() throws Exception {
        // The local server answers the licence call; it is stopped in finally so a failed
        // assertion does not leave it running.
        StubServer server = Stubs.startServer(Files.createTempDirectory("stub-output"));
        try {
            Application app = RuntimeEnvironment.getApplication();
            Bundle extras = new Bundle();
            extras.putString("com.garnoria.sdk.apiKey", "positioning-key");
            LCLocationManager manager = LCLocationManager.create(app, extras);

            // create hands back one shared manager, so the later call without extras returns the
            // same instance.
            assertTrue(manager == LCLocationManager.create(app));
            // The refusal arrives later as a broadcast, so the test waits for one whose
            // messageColor is #FF0000.
            assertTrue(Stubs.waitFor(() -> shadowOf(app).getBroadcastIntents().stream()
                    .anyMatch(i -> "#FF0000".equals(i.getStringExtra("messageColor")))));
            Intent refused = shadowOf(app).getBroadcastIntents().stream()
                    .filter(i -> "#FF0000".equals(i.getStringExtra("messageColor"))).findFirst().get();
            assertEquals("com.garnoria.android.sdk.positioning.debug.message", refused.getAction());
            // The broadcast carries the debug-message action and the licence-check failure string
            // resource as its text.
            assertEquals(app.getString(R.string.error_message_license_check_failed), refused.getStringExtra("message"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void modelsListTheMotionSensors() {
        Application app = RuntimeEnvironment.getApplication();
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(accelerometer).setName("Accel");
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(light);

        // Only the accelerometer is listed and the light sensor is left out; the entry is keyed by
        // Sensor.TYPE_ACCELEROMETER, which is 1, then vendor and name.
        assertEquals("1=" + accelerometer.getVendor() + ":Accel", LCLocationManagerImpl.getModels(app));
    }

    @Test
    public void azimuthDifferenceAndDistanceAndPolygonTest() {
        // 350 and 10 degrees are 20 apart across north, not 340.
        assertEquals(20.0, LCMathUtil.calAzimuthDifference(350, 10), 1e-9);
        // One degree of latitude is 6371 km times pi over 180, about 111,195 metres, checked to
        // within 5.
        assertEquals(111_195, LCMathUtil.calLngLatDistanceInMeter(22.0, 114.0, 23.0, 114.0), 5);
        java.util.List<java.util.List<Double>> square = java.util.List.of(java.util.List.of(114.176, 22.302),
                java.util.List.of(114.178, 22.302), java.util.List.of(114.178, 22.304), java.util.List.of(114.176, 22.304));
        // The square is given as [lng, lat] pairs spanning 114.176 to 114.178 by 22.302 to 22.304,
        // and the point is passed as lng then lat; 114.177 lies inside, 114.179 east of it.
        assertTrue(LCMathUtil.insidePolygonRayCast(square, 114.177, 22.303));
        assertTrue(!LCMathUtil.insidePolygonRayCast(square, 114.179, 22.303));
    }
}
