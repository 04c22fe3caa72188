/*
 * Runs the whole indoor scenario. A fix inside the sample venue enters its region and leaves its
 * package in external Documents. The engine then reports fixes on floor 1 of plan F1. After
 * destroy, GPS fixes reach the listener again. The scenario is a static method so the
 * foreground-engine test can run it with its own extras.
 */
package com.garnoria.android.sdk.positioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;


import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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
public class PositioningVenueTest {

    @Test
    public void fixInsideAVenueLoadsItsPackageAndTheEngineReportsTheFloor() throws Exception {
        // Runs the scenario with an empty bundle, to which only the API key is added.
        fixInsideTheSampleVenue(new Bundle());
    }

    /** Behind the licence: a fix in the sample venue, its package, the engine and its fixes. */
    static void fixInsideTheSampleVenue(Bundle extras) throws Exception {
        // The stub server serves the SDK's calls and is stopped in finally, so a failed assertion
        // does not leave it running.
        StubServer server = Stubs.startServer(Files.createTempDirectory("stub-output"));
        try {
            Application app = RuntimeEnvironment.getApplication();
            LocationManager locationManager = Stubs.locationReady(app);
            // The key is added to the caller's bundle, so the foreground test's extra goes along
            // with it.
            extras.putString("com.garnoria.sdk.apiKey", "positioning-key");
            LCLocationManager manager = LCLocationManager.create(app, extras);

            // The licence is refused here; the test begins behind it with the venue list a pass would give.
            BehindLicence.positioningVenues(manager, "[{\"id\":\"venue-1\",\"name\":\"Sample Plaza\",\"center\":{\"lat\":22.303,\"lng\":114.177},"
                    + "\"polygon\":[[114.176,22.302],[114.178,22.302],[114.178,22.304],[114.176,22.304]],\"radius\":100,\"beacons\":[]}]");

            List<LCRegion> entered = new CopyOnWriteArrayList<>();
            List<LCLocation> fixes = new CopyOnWriteArrayList<>();
            manager.registerRegionListener(new LCRegion.Listener() {
                @Override
                public void onEnterRegion(LCRegion region) {
                    entered.add(region);
                }

                @Override
                public void onExitRegion(LCRegion region) {
                }
            });
            LCLocationListener listener = new LCLocationListener() {
                @Override
                public void onLocationChanged(LCLocation location) {
                    fixes.add(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }
            };
            manager.requestLocationUpdates(LCLocationRequest.create(), listener);

            // 22.303, 114.177 is the venue's centre, inside its polygon, so the venue region
            // should be entered.
            Stubs.deliverFix(locationManager, 22.303, 114.177, 0f);
            assertTrue(Stubs.waitFor(() -> entered.stream().anyMatch(r -> r.getType() == LCRegion.TYPE_VENUE)));
            // The package is written into a folder named after the venue id under external
            // Documents, with info.json and F1's constraint files present by the time the entry is
            // reported.
            File site = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "venue-1");
            assertTrue(new File(site, "info.json").isFile());
            assertTrue(new File(site, "Constraint/inConstraints/F1/1.txt").isFile());
            LCRegion venueRegion = entered.get(0);
            assertEquals("venue-1", venueRegion.getId());
            // The sample package holds two floor plans.
            assertEquals(2, venueRegion.getVenue().getFloorPlans().size());

            // Engine fixes: the stand-in engine positions by the fused fixes written to its pipe.
            for (int i = 0; i < 30 && fixes.stream().noneMatch(f -> f.getRegion() != null); i++) {
                // This runs at most 30 rounds of 200 ms, about 6 seconds, and ends at the first
                // fix that carries a region.
                Stubs.deliverFix(locationManager, 22.303, 114.177, 0f);
                Thread.sleep(200);
            }
            // get throws when no fix carried a region within those rounds, which fails the test.
            LCLocation indoor = fixes.stream().filter(f -> f.getRegion() != null).findFirst().get();
            assertEquals(1, indoor.getFloorLevel());
            assertEquals("F1", indoor.getRegion().getFloorPlan().getId());
            // The engine fix has a floor certainty of exactly 1 and keeps the delivered position
            // to within 1e-6 degrees.
            assertEquals(1f, indoor.getFloorCertainty(), 0);
            assertEquals(22.303, indoor.getLatitude(), 1e-6);
            assertEquals(114.177, indoor.getLongitude(), 1e-6);
            // Floor plan F1 is also reported as a region entry, besides the venue.
            assertTrue(entered.stream().anyMatch(r -> r.getType() == LCRegion.TYPE_FLOOR_PLAN && r.getFloorPlan().getId().equals("F1")));
            // destroy ends the engine; the listener is requested again below.
            manager.destroy();

            // Requested again after destroy, GPS fixes reach the listener: no engine runs any more.
            fixes.clear();
            manager.requestLocationUpdates(LCLocationRequest.create(), listener);
            Stubs.deliverFix(locationManager, 22.31, 114.18, 0f);
            // A fix outside the venue square, at 22.31, 114.18, must still reach the listener.
            assertTrue(Stubs.waitFor(() -> !fixes.isEmpty()));
            manager.removeLocationUpdates(listener);
        } finally {
            server.stop();
        }
    }
}
