/*
 * Starts the SDK: initialize checks that a location class loads, takes the API key from manifest
 * meta-data or else from shared preferences, and throws RuntimeException when neither gives a
 * non-blank key. It then stores the key and the Application in static fields and starts a license
 * check. The check's LicenseCallback records the pass flags and deletes cached asset files on
 * failure. AssetLogReceiver forwards uploaded LanviMexLogger batches to the listener set through
 * setZeeloLanviMexDataCallback.
 */
package com.zenmeria.zeelosdk.lite.lanvimex;

import app.lanvimex.sync.AssetConfigLoader;
import app.lanvimex.sync.LanviMexMarker;
import app.lanvimex.sync.LogUploadCallback;
import app.license2.LicenseChecker;
import app.license2.LicenseListener;
import app.tracking.LogConstants;
import app.tracking.LogListener;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.zenmeria.zeelosdk.lite.lanvimex.model.LanviMexLogger;

public class ZeeloLanviMexSDK {
    /**
     * Set by initialize before the license check starts, because both LicenseCallback methods read
     * it to reach AssetConfigLoader.
     */
    public static Application application;
    /**
     * Both flags stay false until LicenseCallback receives a result.
     */
    public static boolean isLicensePass;
    public static boolean isSignaturePass;

    /**
     * While null, AssetLogReceiver drops each uploaded batch.
     */
    public static LogListener zeeloLanviMexDataCallback;
    /**
     * Its member classes are inner, so each instance needs a holder, as initialize does with
     * configHolder.new LicenseCallback().
     */
    public static class ConfigHolder {
        public LanviMexConfigure config;


        /** Outcome of the asset config download. */
        public interface AssetConfigListener extends LanviMexMarker {
            void onComplete(Object result);

            void onFailure();
        }

        /**
         * Only logs the outcome; the result object is not read.
         */
        public class MarkerHandler implements AssetConfigListener {
            @Override
            public void onComplete(Object result) {
                Log.i("LanviMexSDK", "Asset config ready");
            }

            @Override
            public void onFailure() {
                Log.e("LanviMexSDK", "Asset config download failed");
            }
        }

        public class LicenseCallback implements LicenseListener {
            public final ConfigHolder initializer = ConfigHolder.this;

            @Override
            public void onLicenseChecked(boolean isLicensePass) {
                ZeeloLanviMexSDK.isLicensePass = isLicensePass;
                // On a failed license, cached asset files are deleted; a pass leaves them in
                // place.
                if (!ZeeloLanviMexSDK.isLicensePass) {
                    AssetConfigLoader.getInstance(application).deleteCachedFiles();
                }
            }

            @Override
            public void onSignatureChecked(boolean isSignaturePass) {
                ZeeloLanviMexSDK.isSignaturePass = isSignaturePass;
                // Signature failure triggers the same deletion; each flag is written on its own,
                // so one can pass while the other fails.
                if (!ZeeloLanviMexSDK.isSignaturePass) {
                    AssetConfigLoader.getInstance(application).deleteCachedFiles();
                }
            }

        }

        public class AssetLogReceiver implements LogUploadCallback {

            @Override
            public void onLogUploaded(LanviMexLogger logger) {
                // Batches that arrive before a listener is registered are not delivered, so
                // register it before calling initialize to receive the earliest ones.
                if (zeeloLanviMexDataCallback != null) {
                    zeeloLanviMexDataCallback.onLogReady(logger);
                }
            }

        }
    }
    public static void setZeeloLanviMexDataCallback(LogListener callback) {
        ZeeloLanviMexSDK.zeeloLanviMexDataCallback = callback;

    }
    public static void initialize(Application application) {
        // Same path with a null config.
        initialize(application, null);
    }
    public static void initialize(Application application, final LanviMexConfigure config) {
        ConfigHolder configHolder = new ConfigHolder();
        configHolder.config = config;


        // If the location class cannot be found, initialization stops here with a
        // RuntimeException, before any key lookup.
        try {
            Class.forName("com.zenmeria.zeelosdk.lite.location.ZeeloLocationManager");
        } catch (Exception e) {
            Log.e("LanviMexSDK", "No Location Core SDK Installed");
            throw new RuntimeException("No Location Core SDK Installed");
        }


        String apiKey = null;
        // A missing package entry or a null field is only printed, which leaves apiKey null so the
        // preferences fallback below runs.
        try {
            PackageManager packageManager = application.getPackageManager();
            ApplicationInfo singleInfo = packageManager.getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = singleInfo.metaData;
            if (metaData != null) {
                apiKey = metaData.getString("com.zenmeria.zeelo.sdk.api_key");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
        // An empty manifest value also falls back to the stored API_KEY preference; a non-empty
        // one, even whitespace like "  ", is kept and then rejected below.
        if (apiKey == null || apiKey.isEmpty()) {
            SharedPreferences sp = application.getSharedPreferences("ZeeloLiteSDK", Context.MODE_PRIVATE);
            apiKey = sp.getString("API_KEY", null);
        }

        // Null after both sources throws; a value that is blank after trimming throws with the
        // empty-value message.
        if (apiKey == null) {
            Log.e("ZeeloMapSDK", "<meta-data> no configure android:name=\"com.zenmeria.zeelo.sdk.api_key\"");
            throw new RuntimeException("<meta-data> no configure android:name=\"com.zenmeria.zeelo.sdk.api_key\"");
        } else if (apiKey.trim().isEmpty()) {
            Log.e("ZeeloMapSDK", "<meta-data android:name=\"com.zenmeria.zeelo.sdk.api_key\" android:value=\"\"> value is empty");
            throw new RuntimeException("<meta-data android:name=\"com.zenmeria.zeelo.sdk.api_key\" android:value=\"\"> value is empty");
        }
        LogConstants.logTag = apiKey;
        ZeeloLanviMexSDK.application = application;
        LicenseChecker licenseChecker = new LicenseChecker(application, apiKey);
        // The listener is assigned before checkLicense so its results reach LicenseCallback.
        licenseChecker.listener = configHolder.new LicenseCallback();
        licenseChecker.checkLicense();
    }
}
