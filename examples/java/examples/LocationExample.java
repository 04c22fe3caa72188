package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;

import com.garnoria.android.sdk.positioning.LCGeofence;
import com.garnoria.android.sdk.positioning.LCGeofenceEvent;
import com.zenmeria.zeelosdk.lite.location.ZeeloLocationManager;
import com.zenmeria.zeelosdk.lite.location.ZeeloLocationZoneCallback;
import com.zenmeria.zeelosdk.lite.location.permission.PermissionRequest;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import testsupport.Stubs;

/** The location SDK used as a library, driven by the commands of -Dexample.input (default examples/location.txt). */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LocationExample {

    @Test
    public void run() throws Exception {
        StubServer server = Stubs.startServer(Files.createTempDirectory("stub-output"));
        try {
            Application app = RuntimeEnvironment.getApplication();
            LocationManager locationManager = Stubs.locationReady(app);
            Stubs.appInForeground(app);

            ZeeloLocationManager manager = ZeeloLocationManager.getInstance(app);
            manager.setLocationListener((location, gps, source) -> System.out.println("  onUpdateLocation " + source
                    + ": lat " + location.getLatitude() + " lng " + location.getLongitude() + " floor " + location.getFloorLevel()
                    + " outdoor " + location.isOutDoor() + " | gps " + gps.getLatitude() + "," + gps.getLongitude()
                    + " HK1980 E " + gps.getHkE() + " N " + gps.getHkN()));
            manager.setZeeloLocationDirectionCallback(direction -> System.out.println("  onDirectionUpdate " + direction));
            manager.setLocationZoneListener(new ZeeloLocationZoneCallback() {
                @Override
                public void onZoneIn(String uuid, String zoneName) {
                    System.out.println("  onZoneIn " + uuid + " " + zoneName);
                }

                @Override
                public void onZoneOut(String uuid, String zoneName) {
                    System.out.println("  onZoneOut " + uuid + " " + zoneName);
                }
            });
            for (String line : Files.readAllLines(Path.of(System.getProperty("example.input", "examples/location.txt")))) {
                String[] cmd = line.trim().split(" ");
                if (line.isBlank() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line.trim());
                switch (cmd[0]) {
                    case "hk80":
                        manager.enableHK80(Boolean.parseBoolean(cmd[1]));
                        break;
                    case "start":
                        manager.startLocationService();
                        Stubs.waitFor(() -> ShadowToast.getLatestToast() != null);
                        System.out.println("  toast: " + ShadowToast.getTextOfLatestToast() + " (licensed " + manager.licensed + ")");
                        break;
                    case "behind":
                        manager.onPassValidation();
                        Stubs.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null
                                && shadowOf(app).peekNextStartedActivity().getComponent().getClassName().equals(PermissionRequest.class.getName()));
                        System.out.println("  service config saved: " + Files.readString(app.getFilesDir().toPath().resolve(manager.engine.configFileName)));
                        Intent permission = shadowOf(app).getNextStartedActivity();
                        System.out.println("  activity started: " + permission.getComponent().getShortClassName());
                        Robolectric.buildActivity(PermissionRequest.class, permission).setup();
                        System.out.println("  service started: " + shadowOf(app).getNextStartedService().getAction());
                        break;
                    case "fix":
                        Stubs.deliverFix(locationManager, Double.parseDouble(cmd[1]), Double.parseDouble(cmd[2]), Float.parseFloat(cmd[3]));
                        Stubs.waitFor(() -> false);
                        break;
                    case "zone":
                        manager.engine.onGeofencesTriggered(new LCGeofenceEvent(cmd[1].equals("in") ? LCGeofenceEvent.GEOFENCE_TRANSITION_ENTER
                                : LCGeofenceEvent.GEOFENCE_TRANSITION_EXIT, List.of(new LCGeofence(cmd[2], cmd[3]))));
                        break;
                    case "stop":
                        manager.stopLocationService();
                        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
                            System.out.println("  service started: " + service.getAction());
                        }
                        break;
                    default:
                        System.out.println("  unknown command");
                }
            }
        } finally {
            server.stop();
        }
    }
}
