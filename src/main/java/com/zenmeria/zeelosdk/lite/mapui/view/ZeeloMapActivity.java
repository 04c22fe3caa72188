/*
 * Hosts the web map in a full-screen WebView and feeds it live positions received over EventBus.
 * onCreate builds the map URL from the API key, language, debug flag, an optional POI id and a
 * stored preview id, then loads it, and onNewIntent reloads the page when a new POI id arrives.
 * Each Location event is matched to a floor map and projected to pixel offsets on that map's
 * image. The result is built into an rnLocationInit JavaScript call, but only after onPageFinished
 * has set mapLoaded. Direction and GPS events only update fields that the next location push
 * reads, and the page closes the activity by navigating to a zeelolitesdk close URL.
 */
package com.zenmeria.zeelosdk.lite.mapui.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.zenmeria.zeelosdk.lite.location.event.DirectionEvent;
import com.zenmeria.zeelosdk.lite.location.model.GPSLocation;
import com.zenmeria.zeelosdk.lite.location.model.Location;
import com.zenmeria.zeelosdk.lite.mapui.Configure;
import com.zenmeria.zeelosdk.lite.mapui.R;
import com.zenmeria.zeelosdk.lite.mapui.ZeeloMapSDK;
import config.MapConfigManager;
import mapdata.FloorIdRegistry;
import com.zenmeria.zeelosdk.lite.mapui.event.ClosedMapEvent;
import com.zenmeria.zeelosdk.lite.mapui.event.FocusPoiEvent;
import com.zenmeria.zeelosdk.lite.mapui.model.Maps;
import com.zenmeria.zeelosdk.lite.mapui.model.Response;
import com.zenmeria.zeelosdk.lite.mapui.task.LocationUpdateRunnable;
import com.zenmeria.zeelosdk.lite.lanvimex.utils.GeoConversion;

import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ZeeloMapActivity extends AppCompatActivity {

    /**
     * Base page address, read once when the activity is constructed and reused by onCreate,
     * onNewIntent and the permission origin check.
     */
    public final String webMapLink = Configure.getWebMapLink();
    public WebView webView;
    /**
     * Set by onPageFinished and not cleared anywhere in this class; it gates location pushes and
     * back-key handling.
     */
    public boolean mapLoaded = false;
    /**
     * Latest GPS fix from onEventGPSUpdateLocation; it starts as a fresh GPSLocation, so a
     * location push that comes before any GPS event still has an object to read.
     */
    public GPSLocation gpsLocation = new GPSLocation();
    public boolean debugMode = false;
    /**
     * Heading from the latest DirectionEvent, or 0 for a null event; it is sent as the first
     * "direction" key in the location payload.
     */
    public float direction = 0.0F;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Hides the navigation bar in immersive mode and lets the layout extend under the system
        // bars.
        Window window = getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_IMMERSIVE
        );
        window.addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zeelo_web_map);
        // Paired with the unregister in onDestroy; events can arrive from here on, but location
        // pushes are held back until mapLoaded is true.
        EventBus.getDefault().register(this);

        // -1 means no POI; only positive ids are added to the URL as poiId.
        int poiID = getIntent().getIntExtra("POI", -1);
        String lang = getIntent().getStringExtra("Language");
        lang = (lang == null || lang.isEmpty()) ? "en" : lang;
        debugMode = getIntent().getBooleanExtra("isDebug", false);
        webView = findViewById(R.id.web_view);

        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setDomStorageEnabled(true);
        webSettings.setBlockNetworkImage(false);

        webSettings.setAllowUniversalAccessFromFileURLs(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);


        // The view client tracks page load and handles the close link; the chrome client shows
        // JavaScript dialogs and answers permission requests.
        webView.setWebViewClient(new MapWebViewClient());
        webView.setWebChromeClient(new MapWebChromeClient());
        // Example: with lang "fr", debug off and POI 12, the query is apiKey, then lang=fr,
        // debug=false and poiId=12, with previewId added last when a non-blank one is stored.
        StringBuffer mapShowUrlBuilder = new StringBuffer(webMapLink);
        mapShowUrlBuilder.append("?apiKey=");
        mapShowUrlBuilder.append(Configure.getApiKey());
        mapShowUrlBuilder.append("&lang=").append(lang);
        mapShowUrlBuilder.append("&debug=").append(debugMode);

        if (poiID > 0) {
            mapShowUrlBuilder.append("&poiId=").append(poiID);
        }

        SharedPreferences sharedPreferences = getSharedPreferences("ZeeloLiteSDK", Context.MODE_PRIVATE);
        // A missing, empty or whitespace-only preview id is left out; onNewIntent repeats this
        // lookup.
        String previewID = sharedPreferences.getString("ZEELO_PREVIEW_ID", null);
        if (previewID != null && !previewID.trim().isEmpty()) {
            mapShowUrlBuilder.append("&previewId=").append(previewID);
        }

        // The interface is added before loadUrl because an injected object only becomes visible to
        // pages loaded after it is added.
        webView.addJavascriptInterface(new JsBridge(), "ZeeloSDK");
        webView.loadUrl(mapShowUrlBuilder.toString());
    }

    public final class JsBridge {
        @JavascriptInterface
        public void sentPathToNative(String str) {

        }
    }

    @Override
    public final void onDestroy() {
        // Unregistering stops the bus from delivering events to this activity once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEventClosedMap(ClosedMapEvent closedMapEvent) {
        finish();
    }

    @Subscribe
    public void onEventUpdateDirection(DirectionEvent event) {
        // A null event resets the heading to 0 rather than keeping the previous value.
        if (event == null) {
            this.direction = 0f;
        } else {
            this.direction = event.getDirection();
        }
    }

    // Map id registered for the given floor level, or 0 when none is registered
    private static int findMapIdForFloor(int floorLevel) {
        // Each registry entry is read as [mapId, floorLevel], and the first entry whose level
        // matches wins; e.g. entries {7,2} and {9,2} give 7 for floor 2, and floor 5 gives 0.
        Iterator<Integer[]> iterator = FloorIdRegistry.floorIds.iterator();
        while (iterator.hasNext()) {
            Integer[] entry = iterator.next();
            if (entry[1].intValue() == floorLevel) {
                return entry[0];
            }
        }
        return 0;
    }

    /**
     * Runs for each Location event: it resolves the floor's map, converts the position into image
     * pixels and builds the page call.
     */
    @Subscribe
    public void onEventUpdateLocation(Location location) {
        // Find the map whose id belongs to the location's floor level
        Maps maps = null;
        if (location != null) {
            // Creates the shared MapConfigManager on first use and sets its context to this
            // activity; if responseData is still null, no map is matched and the offsets stay 0.
            if (MapConfigManager.instance == null) {
                MapConfigManager.instance = new MapConfigManager();
            }
            MapConfigManager mapConfigManager = MapConfigManager.instance;
            mapConfigManager.appContext = this;
            Response response = mapConfigManager.responseData;
            if (response != null) {
                Iterator<Maps> iterator = response.getMaps().iterator();
                while (iterator.hasNext()) {
                    Maps candidate = iterator.next();
                    double candidateId = candidate.getId();
                    // A floor with no registry entry gives 0, so it can match only a map whose id
                    // is also 0.
                    int floorMapId = findMapIdForFloor(location.getFloorLevel());
                    // Compares the double map id with the int id from the registry; the first map
                    // that matches is used.
                    if (candidateId == floorMapId) {
                        maps = candidate;
                        break;
                    }
                }
            }
        }

        double offsetX = 0.0;
        double offsetY = 0.0;

        double currentMapId = 0;
        if (maps != null) {
            Pair<Double, Double> offset;
            // Without both corner coordinates the pixel offset falls back to (0, 0), but the
            // matched map's id is still reported.
            if (maps.getNorthEast() != null && maps.getSouthWest() != null) {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                // The bounds are [[neLat, neLng], [swLat, swLng]], passed with the first image's
                // width and height and the map's rotation to the native converter.
                double[][] bounds = new double[2][];
                bounds[0] = new double[2];
                bounds[0][0] = maps.getNorthEast().getLatitude();
                bounds[0][1] = maps.getNorthEast().getLongitude();
                bounds[1] = new double[2];
                bounds[1][0] = maps.getSouthWest().getLatitude();
                bounds[1][1] = maps.getSouthWest().getLongitude();
                offset = GeoConversion.nativeConvertLatLngToPoint(latitude, longitude, bounds,
                        maps.getImages().get(0).getWidth(),
                        maps.getImages().get(0).getHeight(), maps.getGeoRotation());
            } else {
                offset = new Pair<>(0.0, 0.0);
            }
            offsetX = offset.first;
            offsetY = offset.second;
            currentMapId = maps.getId();
        }

        boolean isOutDoor = false;
        if (location != null) {
            isOutDoor = location.isOutDoor();
        }


        // The casts truncate toward zero: an offset of 123.9 becomes 123 and -0.5 becomes 0.
        int mapId = (int) currentMapId;
        int x = (int) offsetX;
        int y = (int) offsetY;
        GPSLocation gpsLocation = this.gpsLocation;
        Log.i("ZeeloMapActivity", "updateLocation: " + ((location != null) ? location.toString() : "null"));
        // Nothing is sent while the activity is destroyed or the page is still loading; events
        // that arrive then are dropped, not queued.
        if (isDestroyed() || webView == null) return;
        if (!mapLoaded) return;

        // The object is wrapped in a single-quoted JavaScript string; e.g. map 3 at pixel (120,
        // 45) starts rnLocationInit('{"mapId":3, "x":120, "y":45, ...
        StringBuffer sb = new StringBuffer("javascript:rnLocationInit('{");
        sb.append("\"mapId\":").append(mapId);
        sb.append(", \"x\":").append(x);
        sb.append(", \"y\":").append(y);
        sb.append(", \"lat\":").append(location.getLatitude());
        sb.append(", \"lng\":").append(location.getLongitude());
        sb.append(", \"direction\":").append(this.direction);
        // isOutDoor is sent as the string "true" or "false", not as a JSON boolean.
        sb.append(", \"isOutDoor\":").append(isOutDoor ? "\"true\"" : "\"false\"");
        sb.append(", \"certainty\":").append(location.getCertainty());
        sb.append(", \"horizontalAccuracy\":").append(location.getHorizontalAccuracy());
        sb.append(", \"direction\":").append(location.getDirection());
        // GPS fields come from the last GPSLocation event, which may be older than this location.
        sb.append(", \"gps_latitude\":").append(gpsLocation.getLatitude());
        sb.append(", \"gps_longitude\":").append(gpsLocation.getLongitude());
        sb.append(", \"gps_horizontalAccuracy\":").append(gpsLocation.getHorizontalAccuracy());
        sb.append(", \"gps_direction\":").append(gpsLocation.getDirection());
        sb.append(", \"gps_directionAccuracy\":").append(gpsLocation.getDirectionAccuracy());
        sb.append("}')");

        // The finished string is handed to a LocationUpdateRunnable that is posted to the
        // WebView's message queue.
        webView.post(new LocationUpdateRunnable(this, sb));
    }

    @Subscribe
    public void onEventFocusPoi(FocusPoiEvent focusPoiEvent) {
    }

    @Subscribe
    public void onEventGPSUpdateLocation(GPSLocation gpsLocation) {
        this.gpsLocation = gpsLocation;
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Once the page has loaded, the back key is consumed, so the activity is left through the
        // page's close link or a ClosedMapEvent; before that, back works as usual.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (mapLoaded) {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int poiID = intent.getIntExtra("POI", -1);
        // An intent without a positive POI id leaves the current page as it is.
        if (poiID > 0) {
            // The page keeps the language, debug flag and preview it opened with, unless the new
            // intent brings its own language and debug flag.
            String lang = intent.getStringExtra("Language");
            lang = (lang == null || lang.isEmpty()) ? getIntent().getStringExtra("Language") : lang;
            lang = (lang == null || lang.isEmpty()) ? "en" : lang;
            // The current debugMode is the default, so the flag carries over from earlier intents
            // and the field is updated to match the reload.
            debugMode = intent.getBooleanExtra("isDebug", debugMode);
            String url = webMapLink + "?apiKey=" + Configure.getApiKey() + "&lang=" + lang + "&debug=" + debugMode + "&poiId=" + poiID;
            String previewID = getSharedPreferences("ZeeloLiteSDK", Context.MODE_PRIVATE).getString("ZEELO_PREVIEW_ID", null);
            if (previewID != null && !previewID.trim().isEmpty()) {
                url += "&previewId=" + previewID;
            }
            webView.loadUrl(url);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    public final class MapWebViewClient extends WebViewClient {
        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The close link is matched as a substring anywhere in the URL.
            if (url.contains("zeelolitesdk://clickAction?action=closeBrowser")) {
                ZeeloMapSDK.closeMap();
                finish();
                return true;
            }
            return url.startsWith("https://www.mapbox.com/") ||
                    url.startsWith("https://apps.mapbox.com/feedback/") ||
                    url.startsWith("https://www.openstreetmap.org/about/");
        }

        @Override
        public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }


        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (request.getUrl().toString().contains("zeelolitesdk://clickAction?action=closeBrowser")) {
                ZeeloMapSDK.closeMap();
                finish();
                return true;
            }
            return request.getUrl().toString().startsWith("https://www.mapbox.com/") ||
                    request.getUrl().toString().startsWith("https://apps.mapbox.com/feedback/") ||
                    request.getUrl().toString().startsWith("https://www.openstreetmap.org/about/");
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            // Runs for every finished load, including reloads from onNewIntent, and turns location
            // pushes on.
            mapLoaded = true;
        }
    }

    public final class MapWebChromeClient extends WebChromeClient {

        @Override
        public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            new AlertDialog.Builder(ZeeloMapActivity.this)
                    .setMessage(message)
                    .setPositiveButton("OK",
                            new JsConfirmOkListener(result))
                    .setNegativeButton("Cancel",
                            new JsConfirmCancelListener(result))
                    .setCancelable(false)
                    .show();
            return true;
        }

        @Override
        public final void onPermissionRequest(final PermissionRequest request) {
            // The requested resources are granted only to pages whose scheme and host match
            // webMapLink, ignoring case, port and path; any other origin is denied.
            if (isMapOrigin(request.getOrigin())) {
                request.grant(request.getResources());
            } else {
                request.deny();
            }
        }

        private boolean isMapOrigin(Uri origin) {
            if (origin == null || webMapLink == null) {
                return false;
            }
            Uri mapUri = Uri.parse(webMapLink);
            return String.valueOf(mapUri.getScheme()).equalsIgnoreCase(String.valueOf(origin.getScheme()))
                    && String.valueOf(mapUri.getHost()).equalsIgnoreCase(String.valueOf(origin.getHost()));
        }

        @Override
        public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            new AlertDialog.Builder(ZeeloMapActivity.this)
                    .setMessage(message)
                    .setPositiveButton("OK",
                            new JsAlertOkListener(result))
                    .setCancelable(false)
                    .show();
            return true;
        }

        @Override
        public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Returning true marks console messages as handled, so the WebView does not log them
            // itself.
            return true;
        }
    }
}
