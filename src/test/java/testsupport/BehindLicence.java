package testsupport;

import android.app.Application;

import com.garnoria.android.sdk.positioning.LCLocationManager;
import com.garnoria.android.sdk.positioning.internal.LCLocationManagerImpl;
import com.garnoria.android.sdk.positioning.internal.survey.data.Venue;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenmeria.zeelosdk.lite.lanvimex.LanviMexConfigure;
import com.zenmeria.zeelosdk.lite.lanvimex.ZeeloLanviMexSDK;
import com.zenmeria.zeelosdk.lite.mapui.Configure;
import com.zenmeria.zeelosdk.lite.mapui.ZeeloMapSDK;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.lanvimex.sync.AssetConfigCallback;
import app.lanvimex.sync.AssetConfigLoader;
import config.MapConfigManager;
import config.MapJsonCallback;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The licence checks stay in force and the stub server refuses them; tests and examples begin
 * behind them, each where the SDK's own code goes on after a pass.
 */
public final class BehindLicence {
    private BehindLicence() {
    }

    private static void post(String url, Callback callback) {
        new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).build().newCall(new Request.Builder()
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "")).url(url).build())
                .enqueue(callback);
    }

    /** As the map SDK's service check does on a pass: flags, map config manager, map data version. */
    public static void mapSdk(Application app) {
        ZeeloMapSDK.isSignaturePass = true;
        ZeeloMapSDK.isLicensePass = true;
        MapConfigManager.instance = new MapConfigManager();
        MapConfigManager manager = MapConfigManager.instance;
        manager.appContext = app;
        manager.baseUrl = Configure.getDOMAIN();
        manager.apiKey = Configure.getApiKey();
        manager.decryptCode = Configure.getDecryptCode();
        post(manager.baseUrl + "api/zeelo-api/json/version?apiKey=" + manager.apiKey, new MapJsonCallback(manager, app));
    }

    /** As the asset tracking SDK's licence checker does on a pass: the loader and the config version. */
    public static void assetTracking(Application app, LanviMexConfigure config) {
        ZeeloLanviMexSDK.ConfigHolder holder = new ZeeloLanviMexSDK.ConfigHolder();
        holder.config = config;
        AssetConfigLoader loader = AssetConfigLoader.getInstance(app);
        loader.configure = holder.config;
        loader.logListener = holder.new AssetLogReceiver();
        loader.sdkCallback = holder.new MarkerHandler();
        loader.apiKey = "sample-api-key";
        loader.assetFileName = "zeelo_assettring_sample-api-key.json";
        loader.projectFileName = "zeelo_project_sample-api-key.json";
        post("https://api.tracker.example/tracker/api/tracker-api/json/version?apiKey=sample-api-key", new AssetConfigCallback(loader));
    }

    /** The venue list a positioning licence pass would hand over, as JSON. */
    public static void positioningVenues(LCLocationManager manager, String venuesJson) throws Exception {
        List<Venue> venues = new Gson().fromJson(venuesJson, new TypeToken<List<Venue>>() {
        }.getType());
        Field field = LCLocationManagerImpl.class.getDeclaredField("venues");
        field.setAccessible(true);
        field.set(manager, venues);
    }
}
