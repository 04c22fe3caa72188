/*
 * Feeds fixes to the platform LocationManager and checks what LCLocationManager passes to its
 * status, location and orientation listeners. It also checks how a ground-truth location is
 * written to the trace log, and that removing the listener stops delivery.
 */
package com.garnoria.android.sdk.positioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.LocationManager;
import android.os.Bundle;

import com.garnoria.android.sdk.positioning.internal.offlineclient.CalculationEngine.mock.TraceLogger;
import com.garnoria.android.sdk.positioning.internal.offlineclient.CalculationEngine.mock.TraceLoggerJNI;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Stubs;

@RunWith(RobolectricTestRunner.class)
public class PositioningGpsTest {

    @Test
    public void fusedGpsFixReachesTheListenerAndHeadingChangesTheOrientationListener() {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager locationManager = Stubs.locationReady(app);
        List<LCLocation> fixes = new CopyOnWriteArrayList<>();
        List<Integer> statuses = new CopyOnWriteArrayList<>();
        List<Double> headings = new CopyOnWriteArrayList<>();
        LCLocationListener listener = new LCLocationListener() {
            @Override
            public void onLocationChanged(LCLocation location) {
                fixes.add(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                statuses.add(status);
            }
        };
        LCLocationManager manager = LCLocationManager.create(app);
        // The request is built from 10.0 and 10.0; the later step from 90 to 95 degrees, a change
        // of 5, is not reported.
        manager.registerOrientationListener(new LCOrientationRequest(10.0, 10.0), new LCOrientationListener() {
            @Override
            public void onHeadingChanged(long timestamp, double heading) {
                headings.add(heading);
            }

            @Override
            public void onOrientationChange(long timestamp, double[] orientation) {
            }
        });
        assertTrue(manager.requestLocationUpdates(LCLocationRequest.create(), listener));
        // The request succeeds and reports status 2 once to the status listener, before any fix
        // arrives.
        assertEquals(List.of(2), statuses);

        // The last argument, 90, becomes the first heading; the fix reaches the listener with
        // accuracy 5.
        Stubs.deliverFix(locationManager, 22.31, 114.18, 90f);
        assertTrue(Stubs.waitFor(() -> !fixes.isEmpty()));
        assertEquals(22.31, fixes.get(0).getLatitude(), 1e-9);
        assertEquals(5f, fixes.get(0).getAccuracy(), 0);
        assertEquals(List.of(90.0), headings);

        // A heading change below the request's sensitivity is not reported.
        Stubs.deliverFix(locationManager, 22.31, 114.18, 95f);
        // The second fix still reaches the location listener, while the heading list stays at the
        // single 90.
        assertTrue(Stubs.waitFor(() -> fixes.size() >= 2));
        assertEquals(List.of(90.0), headings);

        // A ground-truth position goes to the trace as a GT row.
        TraceLoggerJNI.getInstance().initialize(app, null);
        TraceLoggerJNI.getInstance().start("gt");
        manager.setLocation(new LCLocation.Builder().withLatitude(22.5).withLongitude(114.2).withFloorLevel(3).build());
        List<List<String>> rows = TraceLoggerJNI.getInstance().readLog("gt", TraceLogger.Source.GT);
        assertEquals(List.of("22.500000", "114.200000", "3", ""), rows.get(0).subList(3, 7));

        // Removal succeeds, and a further fix must not add to the list; waitFor is expected to run
        // out its time here before the count is compared.
        assertTrue(manager.removeLocationUpdates(listener));
        int count = fixes.size();
        Stubs.deliverFix(locationManager, 22.31, 114.18, 180f);
        Stubs.waitFor(() -> fixes.size() > count);
        assertEquals(count, fixes.size());
    }
}
