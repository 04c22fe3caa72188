/*
 * Serves as the static entry point a host app uses to drive the map SDK: initialize stores the
 * Application, resolves the API key from manifest meta-data or shared preferences, pushes it into
 * Configure and runs a license check. The map-opening methods require that initialize ran, refuse
 * with a toast unless both isSignaturePass and isLicensePass are set, and launch ZeeloMapActivity
 * with the debug flag and language as extras. getAllPois converts the cached response of the
 * shared MapConfigManager into Poi objects, and closeMap posts a ClosedMapEvent on the default
 * EventBus and runs the registered callback. All state lives in static fields and is shared across
 * the whole process.
 */
package com.zenmeria.zeelosdk.lite.mapui;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.zenmeria.zeelosdk.lite.mapui.event.ClosedMapEvent;
import com.zenmeria.zeelosdk.lite.mapui.model.MapPoi;
import com.zenmeria.zeelosdk.lite.mapui.model.Response;
import com.zenmeria.zeelosdk.lite.mapui.model.external.Poi;
import com.zenmeria.zeelosdk.lite.mapui.view.ZeeloMapActivity;

import config.MapConfigManager;

import license.LicenseValidator;

import license.LoggerDelegate;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ZeeloMapSDK {

    /**
     * Set by initialize and used as the context for toasts, activity launches and the
     * MapConfigManager.
     */
    public static Application application;
    private static final String META_API_KEY = "com.zenmeria.zeelo.sdk.api_key";
    /**
     * Stays "en" until setLanguage is called, and is passed both to the map activity and to every
     * Poi built by getAllPois.
     */
    private static String languageCode = "en";
    public static boolean isSignaturePass;
    public static boolean isLicensePass;
    private static boolean isDebug;
    public static String focusPoi;
    private static ZeeloMapCallback<Void> closeMapCallback;

    public static void initialize(Application application) {
        // A new Environment copies the current Configure values, so settings made before this call
        // are kept, except apiKey, which is replaced by the manifest or preference value.
        ZeeloMapSDK.initialize(application, new Configure.Environment());
    }

    public static void initialize(Application application, Configure.Environment environment) {
        // This is stored before the key checks, so after a failed initialize the checkInitialized
        // guard still passes.
        ZeeloMapSDK.application = application;

        if (environment != null) {
            // The resolved key overrides any apiKey already in the environment. Example: a
            // meta-data value of three spaces passes the null test but trims to empty, so the
            // second branch throws.
            environment.apiKey = getApiKey(application);
            if (environment.apiKey == null) {
                Log.e("ZeeloMapSDK", "<meta-data> no configure android:name=\"" + META_API_KEY + "\"");
                throw new RuntimeException("<meta-data> no configure android:name=\"" + META_API_KEY + "\"");
            } else if (environment.apiKey.trim().isEmpty()) {
                Log.e("ZeeloMapSDK", "<meta-data android:name=\"" + META_API_KEY + "\" android:value=\"\"> value is empty");
                throw new RuntimeException("<meta-data android:name=\"" + META_API_KEY + "\" android:value=\"\"> value is empty");
            }

            Configure.setupEnvironment(environment);
        }

        // checkLicense runs on the calling thread while holding the validator's monitor, with
        // NoopLogger installed as its listener beforehand.
        LicenseValidator licenseValidator = new LicenseValidator(application, environment.apiKey);
        licenseValidator.listener = new NoopLogger();

        synchronized (licenseValidator) {
            licenseValidator.checkLicense();
        }
    }

    public static void setLanguage(String languageCode) {
        ZeeloMapSDK.languageCode = languageCode;
    }

    /**
     * Manifest meta-data wins; the API_KEY preference in the ZeeloLiteSDK file is read only when
     * the manifest value is missing or empty. Lookup exceptions are printed and treated as no
     * manifest value, and the result is null when neither source has a key.
     */
    private static String getApiKey(Application application) {
        String apiKey = null;
        try {
            ApplicationInfo app = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = app.metaData;

            if (bundle != null) {
                apiKey = bundle.getString(META_API_KEY);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        if (apiKey == null || apiKey.isEmpty()) {
            // fallback key if nothing found in AndroidManifest
            SharedPreferences sharedPreferences = application.getSharedPreferences("ZeeloLiteSDK", Context.MODE_PRIVATE);
            apiKey = sharedPreferences.getString("API_KEY", null);
        }

        return apiKey;
    }

    /**
     * Returns null when no preview id has been saved under ZEELO_PREVIEW_ID; this method only
     * reads the preference.
     */
    public static String getPreViewId(Context context) {
        SharedPreferences pref = context.getSharedPreferences("ZeeloLiteSDK", Context.MODE_PRIVATE);
        String previewId = pref.getString("ZEELO_PREVIEW_ID", null);
        return previewId;
    }

    public static void switchMapDebugMode(Boolean isDebug) {
        ZeeloMapSDK.isDebug = isDebug;
    }

    /**
     * Only tests that application is non-null, not that the key or license checks passed.
     */
    private static void checkInitialized() {
        if (application == null) {
            throw new RuntimeException("initialize(application) method is not called for ZeeloMapSDK");
        }
    }

    public static void closeMap() {
        checkInitialized();
        EventBus.getDefault().post(new ClosedMapEvent());
        // The callback is optional and receives null as its Void result; the event is posted first
        // in either case.
        if (closeMapCallback != null) {
            closeMapCallback.callback(null);
        }
    }

    public static void focusPoiOnMap(int poiId) {
        checkInitialized();
        // focusPoi is set before the verification checks, so when either check fails the requested
        // id stays recorded; it is cleared only once the activity is about to launch.
        focusPoi = String.valueOf(poiId);

        if (!ZeeloMapSDK.isSignaturePass) {
            Log.e("ZeeloLocationManager", "Signature verification failed");
            Toast.makeText(application,
                    "App signature verification failed. " +
                            "Please try again or contact developer support.",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (!ZeeloMapSDK.isLicensePass) {
            Log.e("ZeeloLocationManager", "License verification failed");
            Toast.makeText(application,
                    "App license verification failed. " +
                            "Please try again or contact developer support.",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        focusPoi = null;
        Intent intent = new Intent(application, ZeeloMapActivity.class);
        // This launch differs from openMap only by carrying the POI id where openMap sends isOpen.
        intent.putExtra("POI", poiId);
        intent.putExtra("isDebug", isDebug);
        intent.putExtra("Language", languageCode);
        // NEW_TASK is needed because the launch uses the Application context rather than an
        // Activity; REORDER_TO_FRONT brings an existing instance of the activity forward instead
        // of stacking another.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        application.startActivity(intent);
    }

    public static void openMap() {
        checkInitialized();


        if (!ZeeloMapSDK.isSignaturePass) {
            Log.e("ZeeloLocationManager", "Signature verification failed");
            Toast.makeText(application,
                    "App signature verification failed. " +
                            "Please try again or contact developer support.",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (!ZeeloMapSDK.isLicensePass) {
            Log.e("ZeeloLocationManager", "License verification failed");
            Toast.makeText(application,
                    "App license verification failed. " +
                            "Please try again or contact developer support.",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(application, ZeeloMapActivity.class);
        intent.putExtra("isOpen", true);
        intent.putExtra("isDebug", isDebug);
        intent.putExtra("Language", languageCode);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        application.startActivity(intent);
    }

    public static List<Poi> getAllPois() {
        MapConfigManager manager;
        checkInitialized();

        // The shared manager is created if absent, and the application context is written into it
        // on every call.
        if (MapConfigManager.instance == null) {
            MapConfigManager.instance = new MapConfigManager();
        }
        manager = MapConfigManager.instance;
        manager.appContext = application;
        Response responseData = manager.responseData;
        // With no cached response or no pois the result is an empty list; the method returns only
        // what responseData already holds.
        if (responseData == null
                || responseData.getPois() == null
                || responseData.getPois().isEmpty()
        ) {
            return new ArrayList<>(0);
        }

        // Each Poi receives the full venue, language, tag, category and ordering lists plus the
        // languageCode in effect at call time.
        List<Poi> res = new ArrayList<>(responseData.getPois().size());
        for (MapPoi poi : responseData.getPois()) {
            res.add(
                    new Poi(
                            poi, responseData.getVenues(), responseData.getLanguages(),
                            responseData.getTags(), responseData.getPoiCategories(),
                            responseData.getOrdering(), languageCode
                    )
            );
        }
        return res;

    }

    /**
     * Setting a new callback drops the previous one, and passing null disables it.
     */
    public static void setCloseMapCallback(ZeeloMapCallback<Void> callback) {
        checkInitialized();
        closeMapCallback = callback;
    }

    /**
     * Serves as the license validator's listener and adds no behavior of its own.
     */
    public static final class NoopLogger implements LoggerDelegate {

    }
}
