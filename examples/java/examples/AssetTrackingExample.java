package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.Gson;
import com.zenmeria.zeelosdk.lite.lanvimex.LanviMexConfigure;
import com.zenmeria.zeelosdk.lite.lanvimex.LanviMexLoggerSide;
import com.zenmeria.zeelosdk.lite.lanvimex.ZeeloLanviMexSDK;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import app.lanvimex.sync.LanviMexManager;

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

/** The asset tracking SDK used as a library, driven by the commands of -Dexample.input (default examples/asset.txt). */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AssetTrackingExample {

    private final java.util.Set<Path> stored = new java.util.HashSet<>();

    private static String read(Path file) {
        try {
            return Files.readString(file);
        } catch (java.io.IOException e) {
            return e.toString();
        }
    }

    @Test
    public void run() throws Exception {
        Path output = Files.createTempDirectory("stub-output");
        StubServer server = Stubs.startServer(output);
        try {
            Application app = RuntimeEnvironment.getApplication();
            Stubs.assetTrackingReady(app);
            ZeeloLanviMexSDK.setZeeloLanviMexDataCallback(logger -> System.out.println("  app callback: " + new Gson().toJson(logger)));

            for (String line : Files.readAllLines(Path.of(System.getProperty("example.input", "examples/asset.txt")))) {
                String[] cmd = line.trim().split(" ");
                if (line.isBlank() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line.trim());
                switch (cmd[0]) {
                    case "initialize":
                        ZeeloLanviMexSDK.initialize(app);
                        Stubs.waitFor(() -> false);
                        System.out.println("  licence " + ZeeloLanviMexSDK.isLicensePass + ", signature " + ZeeloLanviMexSDK.isSignaturePass);
                        break;
                    case "behind":
                        LanviMexConfigure config = new LanviMexConfigure();
                        config.sendToSide = cmd[1].equals("client") ? LanviMexLoggerSide.CLIENT : LanviMexLoggerSide.SERVICE;
                        config.timeInterval = Long.parseLong(cmd[2]);
                        config.customField = cmd.length > 3 ? cmd[3] : "";
                        BehindLicence.assetTracking(app, config);
                        Stubs.waitFor(() -> LanviMexManager.instance != null && LanviMexManager.instance.config == config);
                        System.out.println("  tracking started, sending to " + config.sendToSide);
                        break;
                    case "fix":
                        Stubs.postLocation(Double.parseDouble(cmd[1]), Double.parseDouble(cmd[2]), Integer.parseInt(cmd[3]));
                        break;
                    case "beacons":
                        List<Beacon> beacons = new ArrayList<>();
                        for (int i = 1; i + 3 < cmd.length; i += 4) {
                            beacons.add(new Beacon.Builder().setId1(cmd[i]).setId2(cmd[i + 1]).setId3(cmd[i + 2]).setRssi(Integer.parseInt(cmd[i + 3])).build());
                        }
                        LanviMexManager.instance.scanner.didRangeBeaconsInRegion(beacons, new Region(cmd[1], Identifier.parse(cmd[1]), null, null));
                        System.out.println("  log entries: " + new Gson().toJson(LanviMexManager.instance.logger.getLogs()));
                        break;
                    case "wait":
                        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(cmd[1])));
                        Thread.sleep(1000);
                        shadowOf(Looper.getMainLooper()).idle();
                        try (Stream<Path> files = Files.walk(output)) {
                            files.filter(f -> Files.isRegularFile(f) && stored.add(f)).forEach(f -> System.out.println("  server stored "
                                    + output.relativize(f) + ": " + read(f)));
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
