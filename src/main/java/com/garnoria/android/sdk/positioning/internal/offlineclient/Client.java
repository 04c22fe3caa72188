/*
 * Holds the SDK's static site setup. Configure sets the site and database path, checks permissions
 * and reads the local version.json; only when a version is found does it call every listener's
 * pre-switch hook, initialise the data modules and call the post-switch hooks. CheckDataUpdate
 * compares that local version with the server's version.json, and ConfigExtra writes static fields
 * in other classes by reflection. All state is static and shared, and only the URL form of
 * Configure sets what CheckDataUpdate needs.
 */
package com.garnoria.android.sdk.positioning.internal.offlineclient;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.JsonReader;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.garnoria.android.sdk.positioning.R;
import com.garnoria.android.sdk.positioning.internal.offlineclient.utils.InfoReader;
import com.garnoria.android.sdk.positioning.internal.offlineclient.utils.MapConstraint;
import com.garnoria.android.sdk.positioning.internal.offlineclient.utils.Settings;
import com.garnoria.android.sdk.positioning.internal.offlineclient.utils.pathFinding.PathFinder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StreamCorruptedException;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Client {
    /**
     * Set only by the URL form of Configure; while it is null, CheckDataUpdate reports failure
     * through the callback.
     */
    private static URI baseUri;

    private static String siteName;
    private static String dataVersion;
    private static RequestQueue requestQueue;

    /**
     * Listeners are called in the order they were attached.
     */
    private static Collection<SiteSwitchListener> siteSwitchListeners = new LinkedList<>();

    public static void AttachSiteSwitchListener(SiteSwitchListener listener) {
        siteSwitchListeners.add(listener);
    }

    public static void DetachSiteSwitchListener(SiteSwitchListener listener) {
        siteSwitchListeners.remove(listener);
    }

    /**
     * Each key has the form "class name:field name", and the value is assigned to that static
     * field. A key with no colon or with two colons is logged and skipped. Exceptions other than
     * the three caught below, such as a value of the wrong type, are not caught and end the loop.
     */
    public static void ConfigExtra(Map<String, Object> data) {
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            String [] split = entry.getKey().split(":");
            if (split.length != 2) {
                Log.e("com.garnoria.android.sdk.Client", "Invalid key format: " + entry.getKey());
                continue;
            }

            try {
                Class<?> cls = Class.forName(split[0]);
                Field field = cls.getDeclaredField(split[1]);
                field.setAccessible(true);
                field.set(null, entry.getValue());
            } catch (ClassNotFoundException e) {
                Log.e("com.garnoria.android.sdk.Client", "Not applying option: " + entry.toString() + ". Class not found.");
            } catch (NoSuchFieldException e) {
                Log.e("com.garnoria.android.sdk.Client", "Not applying option: " + entry.toString() + ". Field not found.");
            } catch (IllegalAccessException e) {
                Log.e("com.garnoria.android.sdk.Client", "Not applying option: " + entry.toString() + ". Illegal access.");
            }
        }
    }

    public static void Configure(String baseUrl, String siteName, Context context) throws URISyntaxException, SecurityException, StreamCorruptedException {
        // The trailing slash makes resolve append under the base path: base path /api resolves to
        // /api/generated_assets/... instead of /generated_assets/....
        baseUri = new URI(baseUrl + "/");

        Client.siteName = siteName;
        Settings.Site.currentSiteId = siteName;

        // Up to Android 12 the data lives in a getDir directory, and later in a files
        // subdirectory. The trailing slash matters because site names are appended directly.
        Settings.Paths.database = (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S)
                ? context.getDir(context.getResources().getString(R.string.data_path), Context.MODE_PRIVATE).getAbsolutePath() + "/"
                : new File(context.getFilesDir(), context.getResources().getString(R.string.data_path)).getAbsolutePath() + "/";
        Log.d("33DB", "Configure db: " + Settings.Paths.database);

        // Created once with the application context and reused by later Configure calls.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }

        // Runs before any data is read; a missing permission throws SecurityException.
        checkPermissions(context);

        // Without a local version.json no listener or module runs, Configure returns normally, and
        // GetDataVersion returns null.
        dataVersion = loadDataVersion(context);
        if (dataVersion != null) {
            for (SiteSwitchListener listener : siteSwitchListeners) {
                listener.onPreSiteSwitch(siteName);
            }
            // If this throws, the post-switch hooks are skipped, and the exception reaches the
            // caller.
            initModules(context);
            for (SiteSwitchListener listener : siteSwitchListeners) {
                listener.onPostSiteSwitched(siteName);
            }
        }
    }

    /**
     * Uses the app's external documents directory. baseUri and requestQueue are left as they are,
     * so without an earlier URL Configure, CheckDataUpdate reports "CMS not set".
     */
    public static void Configure(Context ctx, String siteName) throws URISyntaxException, SecurityException, StreamCorruptedException {
        Client.siteName = siteName;
        Settings.Site.currentSiteId = siteName;
        Settings.Paths.database = ctx.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + "/";
        Log.d("33DB", "Configure db: " + Settings.Paths.database);
        checkPermissions(ctx);

        dataVersion = loadDataVersion(ctx);
        if (dataVersion != null) {
            for (SiteSwitchListener listener : siteSwitchListeners) {
                listener.onPreSiteSwitch(siteName);
            }
            initModules(ctx);
            for (SiteSwitchListener listener : siteSwitchListeners) {
                listener.onPostSiteSwitched(siteName);
            }
        }
    }

    /**
     * On Android 12 and later, BLUETOOTH_SCAN is added and the two legacy Bluetooth permissions
     * are removed: 7 + 1 - 2 = 6 checked. Older versions check the original 7.
     */
    private static void checkPermissions(Context ctx) {
        List<String> needPermission = new ArrayList<>(Arrays.asList(
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN
        ));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            needPermission.add(Manifest.permission.BLUETOOTH_SCAN);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            needPermission.remove(Manifest.permission.BLUETOOTH);
            needPermission.remove(Manifest.permission.BLUETOOTH_ADMIN);
        }

        List<String> missingPermission = new ArrayList<>();
        for (String permission : needPermission) {
            if (permission.equals(Manifest.permission.POST_NOTIFICATIONS)) {
                continue;
            }
            if (ctx.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missingPermission.add(permission);
            }
        }

        // Every missing permission is listed in one exception instead of failing on the first.
        if (!missingPermission.isEmpty()) {
            throw new SecurityException("Missing Permission: " + TextUtils.join(",", missingPermission));
        }
    }

    private static void initModules(Context ctx) throws StreamCorruptedException {
        InfoReader.init();
        Settings.Site.init();
        MapConstraint.init();
        PathFinder.init();

        // The format check runs only after all four modules have loaded.
        if (!InfoReader.checkIfFormatCorrect()) {
            throw new StreamCorruptedException("Unknown database format");
        }
    }

    private static String loadDataVersion(Context ctx) {
        return readLocalDataVersion(siteName, ctx);
    }

    public interface SiteSwitchListener {
        void onPreSiteSwitch(String siteName);

        void onPostSiteSwitched(String siteName);
    }

    public interface DataUpdateQueryCallback {
        void onLatestVersion();

        void onUpdateAvailable(String newVersion);

        void onQueryFailed(Exception e);
    }

    public static void CheckDataUpdate(DataUpdateQueryCallback callback, Context ctx) {
        CheckDataUpdate(siteName, callback, ctx);
    }

    /**
     * Versions are compared as strings: a local "1.2" against a remote "1.3" reports an update. A
     * missing local version always reports an update.
     */
    public static void CheckDataUpdate(String siteName, DataUpdateQueryCallback callback, Context ctx) {
        if (baseUri == null) {
            callback.onQueryFailed(new IllegalArgumentException("CMS not set"));
            return;
        }
        String localVersion = readLocalDataVersion(siteName, ctx);
        // Built from the base URI and the given site name, not the configured one.
        String versionUrl = baseUri.resolve("generated_assets/" + siteName + "/offline_data/version.json").toString();

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, versionUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String remoteVersion = response.getString("data_version");
                    if (localVersion == null || remoteVersion.compareTo(localVersion) > 0) {
                        callback.onUpdateAvailable(remoteVersion);
                    } else {
                        callback.onLatestVersion();
                    }
                } catch (JSONException e) {
                    callback.onQueryFailed(e);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onQueryFailed(error);
            }
        });
        requestQueue.add(request);
    }

    /**
     * Reads only the top-level data_version key and skips the others. A missing file or malformed
     * JSON raises IOException and gives null, and so does a file without the key.
     */
    private static String readLocalDataVersion(String siteName, Context ctx) {
        try {
            String localVersionInfoFile = Settings.Paths.database + siteName + "/version.json";
            Log.i("com.garnoria.android.sdk.Client", localVersionInfoFile);
            InputStream versionStream = new FileInputStream(localVersionInfoFile);
            JsonReader jsonReader = new JsonReader(new InputStreamReader(versionStream));

            String localVersion = null;
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                String name = jsonReader.nextName();
                if (name.equals("data_version")) {
                    localVersion = jsonReader.nextString();
                } else {
                    jsonReader.skipValue();
                }
            }
            jsonReader.endObject();
            jsonReader.close();

            return localVersion;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The version read by the last Configure call; null if none was found.
     */
    public static String GetDataVersion() {
        return dataVersion;
    }

    public static String GetSiteName() {
        return siteName;
    }
}
