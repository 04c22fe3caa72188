package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.zenmeria.zeelosdk.lite.mapui.ZeeloMapSDK;
import com.zenmeria.zeelosdk.lite.mapui.model.external.Poi;
import com.zenmeria.zeelosdk.lite.mapui.view.ZeeloMapActivity;

import java.nio.file.Files;
import java.nio.file.Path;

import config.MapConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import testsupport.BehindLicence;
import testsupport.Stubs;

/** The map SDK used as a library, driven by the commands of -Dexample.input (default examples/map.txt). */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MapExample {
    private ActivityController<ZeeloMapActivity> screen;

    @Test
    public void run() throws Exception {
        StubServer server = Stubs.startServer(Files.createTempDirectory("stub-output"));
        try {
            Application app = RuntimeEnvironment.getApplication();
            ZeeloMapSDK.initialize(app);
            Stubs.waitFor(() -> false);
            ZeeloMapSDK.setCloseMapCallback(v -> System.out.println("  close map callback"));
            for (String line : Files.readAllLines(Path.of(System.getProperty("example.input", "examples/map.txt")))) {
                String[] cmd = line.trim().split(" ");
                if (line.isBlank() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line.trim());
                int toasts = ShadowToast.shownToastCount();
                switch (cmd[0]) {
                    case "behind":
                        BehindLicence.mapSdk(app);
                        Stubs.waitFor(() -> MapConfigManager.instance.responseData != null);
                        System.out.println("  map data: " + MapConfigManager.instance.responseData.getMaps().size() + " maps, "
                                + MapConfigManager.instance.responseData.getPois().size() + " POIs");
                        break;
                    case "pois":
                        for (Poi poi : ZeeloMapSDK.getAllPois()) {
                            System.out.println("  " + new Gson().toJson(poi));
                        }
                        break;
                    case "language":
                        ZeeloMapSDK.setLanguage(cmd[1]);
                        break;
                    case "open":
                        ZeeloMapSDK.openMap();
                        show(app);
                        break;
                    case "focus":
                        ZeeloMapSDK.focusPoiOnMap(Integer.parseInt(cmd[1]));
                        show(app);
                        break;
                    case "fix":
                        Stubs.postLocation(Double.parseDouble(cmd[1]), Double.parseDouble(cmd[2]), Integer.parseInt(cmd[3]));
                        Stubs.waitFor(() -> false);
                        System.out.println("  page: " + shadowOf(screen.get().webView).getLastLoadedUrl());
                        break;
                    case "close":
                        ZeeloMapSDK.closeMap();
                        System.out.println("  map screen finishing: " + screen.get().isFinishing());
                        break;
                    default:
                        System.out.println("  unknown command");
                }
                if (ShadowToast.shownToastCount() > toasts) {
                    System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
                }
            }
        } finally {
            server.stop();
        }
    }

    /** Opens the started map screen, or hands the new intent to the open one. */
    private void show(Application app) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null) {
            return;
        }
        if (screen == null) {
            screen = Robolectric.buildActivity(ZeeloMapActivity.class, intent).setup();
        } else {
            screen.newIntent(intent);
        }
        WebView webView = screen.get().webView;
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        System.out.println("  map screen loads: " + shadowOf(webView).getLastLoadedUrl());
    }
}
