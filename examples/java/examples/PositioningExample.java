package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;

import com.garnoria.android.sdk.positioning.LCLocation;
import com.garnoria.android.sdk.positioning.LCLocationListener;
import com.garnoria.android.sdk.positioning.LCLocationManager;
import com.garnoria.android.sdk.positioning.LCLocationRequest;
import com.garnoria.android.sdk.positioning.LCOrientationListener;
import com.garnoria.android.sdk.positioning.LCOrientationRequest;
import com.garnoria.android.sdk.positioning.LCRegion;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import stubserver.StubServer;
import testsupport.BehindLicence;
import testsupport.Stubs;

/** The positioning SDK used as a library, driven by the commands of -Dexample.input (default examples/positioning.txt). */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PositioningExample {

    @Test
    public void run() throws Exception {
        StubServer server = Stubs.startServer(Files.createTempDirectory("stub-output"));
        try {
            Application app = RuntimeEnvironment.getApplication();
            LocationManager locationManager = Stubs.locationReady(app);
            LCLocationManager manager = null;
            int broadcasts = 0;
            for (String line : Files.readAllLines(Path.of(System.getProperty("example.input", "examples/positioning.txt")))) {
                String[] cmd = line.trim().split(" ", 2);
                if (line.isBlank() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + (line.length() > 100 ? line.substring(0, 100) + "..." : line.trim()));
                switch (cmd[0]) {
                    case "create":
                        Bundle extras = new Bundle();
                        extras.putString("com.garnoria.sdk.apiKey", cmd[1]);
                        manager = LCLocationManager.create(app, extras);
                        listen(manager);
                        Stubs.waitFor(() -> shadowOf(app).getBroadcastIntents().size() > 0);
                        break;
                    case "venues":
                        BehindLicence.positioningVenues(manager, cmd[1]);
                        break;
                    case "fix":
                        String[] values = cmd[1].split(" ");
                        Stubs.deliverFix(locationManager, Double.parseDouble(values[0]), Double.parseDouble(values[1]), Float.parseFloat(values[2]));
                        Stubs.waitFor(() -> false);
                        break;
                    case "destroy":
                        manager.destroy();
                        break;
                    default:
                        System.out.println("  unknown command");
                }
                for (; broadcasts < shadowOf(app).getBroadcastIntents().size(); broadcasts++) {
                    Intent intent = shadowOf(app).getBroadcastIntents().get(broadcasts);
                    if (intent.hasExtra("message")) {
                        System.out.println("  debug message (" + intent.getStringExtra("messageColor") + "): " + intent.getStringExtra("message"));
                    }
                }
            }
        } finally {
            server.stop();
        }
    }

    private static void listen(LCLocationManager manager) {
        manager.registerRegionListener(new LCRegion.Listener() {
            @Override
            public void onEnterRegion(LCRegion region) {
                System.out.println("  onEnterRegion type " + region.getType() + " id " + region.getId() + " name " + region.getName()
                        + (region.getFloorPlan() != null ? " floor plan " + region.getFloorPlan().getName() : ""));
            }

            @Override
            public void onExitRegion(LCRegion region) {
                System.out.println("  onExitRegion type " + region.getType() + " id " + region.getId());
            }
        });
        manager.registerOrientationListener(new LCOrientationRequest(10.0, 10.0), new LCOrientationListener() {
            @Override
            public void onHeadingChanged(long timestamp, double heading) {
                System.out.println("  onHeadingChanged " + heading);
            }

            @Override
            public void onOrientationChange(long timestamp, double[] orientation) {
            }
        });
        manager.requestLocationUpdates(LCLocationRequest.create(), new LCLocationListener() {
            @Override
            public void onLocationChanged(LCLocation location) {
                System.out.println("  onLocationChanged " + location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                System.out.println("  onStatusChanged " + provider + " " + status);
            }
        });
    }
}
