package com.zenmeria.zeelosdk.lite.mapui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JsResult;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.zenmeria.zeelosdk.lite.mapui.model.external.Poi;
import com.zenmeria.zeelosdk.lite.mapui.view.ZeeloMapActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import config.MapConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import testsupport.BehindLicence;
import testsupport.Stubs;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ZeeloMapSDKTest {

    @Test
    public void missingApiKeyIsReported() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = new Bundle();
        try {
            ZeeloMapSDK.initialize(app);
            fail();
        } catch (RuntimeException e) {
            assertEquals("<meta-data> no configure android:name=\"com.zenmeria.zeelo.sdk.api_key\"", e.getMessage());
        }
    }

    @Test
    public void refusedLicenceKeepsTheMapClosedAndDataBehindItFillTheMap() throws Exception {
        StubServer server = Stubs.startServer(Files.createTempDirectory("stub-output"));
        try {
            Application app = RuntimeEnvironment.getApplication();
            assertEquals("https://api.zeelo.example/", Configure.getDOMAIN());
            ZeeloMapSDK.initialize(app);
            assertTrue(ZeeloMapSDK.getAllPois().isEmpty());
            Stubs.waitFor(() -> false);
            ZeeloMapSDK.openMap();
            assertEquals("App signature verification failed. Please try again or contact developer support.", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(app).getNextStartedActivity());

            BehindLicence.mapSdk(app);
            File cache = new File(app.getFilesDir(), "zeelo_mapsdk_sample-api-key.json");
            assertTrue(Stubs.waitFor(() -> MapConfigManager.instance.responseData != null));
            assertTrue(cache.isFile());
            List<Poi> pois = ZeeloMapSDK.getAllPois();
            assertEquals(2, pois.size());
            assertEquals(400, MapConfigManager.instance.responseData.getPois().get(0).getY());
            Poi coffee = pois.get(0);
            assertEquals("Coffee Corner", coffee.getName().get(0).getContent());
            assertEquals("en", coffee.getName().get(0).getLanguageCode());
            assertEquals("咖啡角", coffee.getName().get(1).getContent());
            assertEquals("zh", coffee.getName().get(1).getLanguageCode());
            String json = new Gson().toJson(coffee);
            assertTrue(json, json.contains("\"tag_id\":1") && json.contains("\"venue_id\":1") && json.contains("\"category_id\":10"));
            assertTrue(json, json.contains("\"location\":[{\"content\":\"Shop 7, 1/F\",\"language_code\":\"en\"}"));

            // A second start with an unchanged version reads the cache file.
            Files.writeString(cache.toPath(), Files.readString(cache.toPath()).replace("Coffee Corner", "Cached Corner"));
            BehindLicence.mapSdk(app);
            assertTrue(Stubs.waitFor(() -> MapConfigManager.instance.responseData != null));
            assertEquals("Cached Corner", ZeeloMapSDK.getAllPois().get(0).getName().get(0).getContent());

            ZeeloMapSDK.setLanguage("zh");
            ZeeloMapSDK.switchMapDebugMode(true);
            ZeeloMapSDK.openMap();
            Intent open = shadowOf(app).getNextStartedActivity();
            ActivityController<ZeeloMapActivity> controller = Robolectric.buildActivity(ZeeloMapActivity.class, open).setup();
            ZeeloMapActivity activity = controller.get();
            WebView webView = activity.webView;
            assertEquals("https://cms.example/wayfinding/index.html#/maps?apiKey=sample-api-key&lang=zh&debug=true", shadowOf(webView).getLastLoadedUrl());

            controller.newIntent(new Intent().putExtra("POI", 7));
            assertEquals("https://cms.example/wayfinding/index.html#/maps?apiKey=sample-api-key&lang=zh&debug=true&poiId=7", shadowOf(webView).getLastLoadedUrl());

            shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
            Stubs.postLocation(22.303, 114.177, 1);
            Stubs.waitFor(() -> shadowOf(webView).getLastLoadedUrl().startsWith("javascript:"));
            assertTrue(shadowOf(webView).getLastLoadedUrl(),
                    shadowOf(webView).getLastLoadedUrl().matches("javascript:rnLocationInit\\('\\{\"mapId\":101, \"x\":(499|500), \"y\":(399|400), \"lat\":22.303.*"));

            // JS confirm: the page gets its answer from the dialog's button, not before.
            AtomicReference<Boolean> answer = new AtomicReference<>();
            JsResult result = new JsResult(r -> answer.set(r.getResult()));
            shadowOf(webView).getWebChromeClient().onJsConfirm(webView, "https://cms.example/", "Leave?", result);
            assertNull(answer.get());
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(Boolean.TRUE, answer.get());

            AtomicInteger closed = new AtomicInteger();
            ZeeloMapSDK.setCloseMapCallback(v -> closed.incrementAndGet());
            ZeeloMapSDK.closeMap();
            assertTrue(activity.isFinishing());
            assertEquals(1, closed.get());
        } finally {
            server.stop();
        }
    }
}
