package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.altbeacon.beacon.service.BeaconService;
import org.greenrobot.eventbus.EventBus;

import stubserver.StubServer;

/** Starts the stub server of stubs/ for a test class and waits for asynchronous work. */
public final class Stubs {
    public static final Path DATA = Path.of("stubs/data");

    private Stubs() {
    }

    /** Grants the location, Wi-Fi and Bluetooth permissions and turns the GPS provider on. */
    public static LocationManager locationReady(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.INTERNET, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return locationManager;
    }

    /** Two seconds later, a GPS fix from the platform location manager. */
    public static void deliverFix(LocationManager locationManager, double latitude, double longitude, float bearing) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setBearing(bearing);
        fix.setAccuracy(5f);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(fix);
    }

    /** A location SDK position, posted on EventBus where the map and asset tracking SDKs take it. */
    public static com.zenmeria.zeelosdk.lite.location.model.Location postLocation(double latitude, double longitude, int floorLevel) {
        com.zenmeria.zeelosdk.lite.location.model.Location location = new com.zenmeria.zeelosdk.lite.location.model.Location();
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setFloorLevel(floorLevel);
        EventBus.getDefault().post(location);
        return location;
    }

    /** Bluetooth LE on, with the beacon scanning service bound to a messenger that takes its settings (there is no radio). */
    public static void beaconRadio(Application app) {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BeaconService.class),
                new Messenger(new Handler(Looper.getMainLooper())).getBinder());
    }

    /** The app's process in the foreground, as the location SDK reads it before its permission screens. */
    public static void appInForeground(Application app) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));
    }

    /** Permissions and beacon radio for asset tracking, with the service config the location SDK saves (it names the upload domain). */
    public static void assetTrackingReady(Application app) throws IOException {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN);
        beaconRadio(app);
        Files.copy(DATA.resolve("zeelo/sample-api-key/service.json"), new File(app.getFilesDir(), "zeelo_serviceconfig_sample-api-key.json").toPath());
    }

    public static StubServer startServer(Path output) throws Exception {
        return new StubServer(DATA, output, 443).start();
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    public static void copyTree(Path from, File to) throws IOException {
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = to.toPath().resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target);
                }
            }
        }
    }
}
