/*
 * Acts as the process-wide entry point: it reads credentials from the app manifest, drives a
 * license check, and starts or stops indoor and platform location updates through a shared
 * EngineManager. getInstance checks the manifest meta-data and loads it into the engine.
 * startLocationService then runs license validation. On the location key path, the
 * onPassValidation callback posts a ResetStartDetectionEvent, which can re-enter
 * startLocationService. Once validation has passed and the engine has credentials, a start either
 * posts a DetectionEvent, handled by onEventStartDetection to request updates, or opens a
 * permission screen. Engine callbacks for location, zone and direction are forwarded to the
 * callbacks the app registered.
 */
package com.zenmeria.zeelosdk.lite.location;

import locationengine.ConfigResponseCallback;
import locationengine.EngineManager;
import locationengine.HkGridConverter;
import locationengine.LocationEngineListener;
import locationengine.PlatformLocationListener;

import app.license.LicenseValidationListener;
import app.license.LicenseValidator;
import com.zenmeria.zeelosdk.lite.mapui.Configure;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zenmeria.zeelosdk.lite.location.event.DetectionEvent;
import com.zenmeria.zeelosdk.lite.location.event.ResetStartDetectionEvent;
import com.zenmeria.zeelosdk.lite.location.model.GPSLocation;
import com.zenmeria.zeelosdk.lite.location.model.Source;
import com.zenmeria.zeelosdk.lite.location.permission.BluetoothPermissionActivity;
import com.zenmeria.zeelosdk.lite.location.permission.PermissionRequest;
import com.zenmeria.zeelosdk.lite.location.service.ZeeloForegroundService;
import com.garnoria.android.sdk.positioning.LCLocationManager;
import com.garnoria.android.sdk.positioning.LCLocationRequest;
import com.garnoria.android.sdk.positioning.LCOrientationRequest;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ZeeloLocationManager implements LicenseValidationListener, LocationEngineListener {
    /**
     * The singleton is created by the first getInstance call; its engine keeps the Context passed
     * on that first call.
     */
    public static ZeeloLocationManager instance;
    public ZeeloLocationCallback locationCallback;
    public ZeeloLocationZoneCallback zoneCallback;
    public ZeeloLocationDirectionCallback directionCallback;
    public Context context;
    public EngineManager engine;
    public boolean enableBatteryPermission = true;
    /**
     * Marks a start that is waiting for validation. onEventResetLocationService restarts only
     * while it is set, and a start that gets through clears it.
     */
    public boolean startRequested = false;
    /**
     * Set on the main thread after validation passes. While it is false, each getInstance call
     * rereads the manifest credentials; failed checks and a reset event clear it again.
     */
    public boolean licensed = false;
    /**
     * Posts validation follow-ups and toasts to the main thread, whatever thread the validator
     * calls back on.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set directly on the validator's callback thread, before the main-thread work runs.
     * startLocationService reads it and clears it.
     */
    public boolean passValidated = false;

    /**
     * Reads the API key from manifest meta-data and falls back to the API_KEY entry of the private
     * ZeeloLiteSDK preferences when the meta-data value is missing or empty. It returns null if
     * neither has a value, and lookup failures are only logged and count as a missing key.
     */
    public static String getApiKey(Context context) {
        String apiKey = null;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            if (bundle != null) {
                apiKey = bundle.getString("com.zenmeria.zeelo.sdk.api_key");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        if (apiKey == null || apiKey.isEmpty()) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("ZeeloLiteSDK", Context.MODE_PRIVATE);
            apiKey = sharedPreferences.getString("API_KEY", null);
        }

        return apiKey;
    }

    /**
     * Returns the singleton and, until it is licensed, loads manifest credentials into the engine.
     * It throws RuntimeException when the meta-data is inconsistent. Every call replaces the
     * stored context, which startLocationService and stopLocationService use for services and
     * activities.
     */
    public static ZeeloLocationManager getInstance(Context context) {
        // The engine is built only once, so contexts passed on later calls never reach it.
        if (instance == null) {
            instance = new ZeeloLocationManager();
            instance.engine = new EngineManager(context);
        }

        // This branch runs until onPassValidation sets licensed on the main thread; after that,
        // calls skip the manifest reads until a reset or a failed check clears the flag.
        if (!instance.licensed) {
            //Get Zeelo location key from meta data for Android
            String location_key = null;
            try {
                ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = ai.metaData;
                if (bundle != null) {
                    location_key = bundle.getString("com.zenmeria.zeelo.sdk.location_key");
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            //Get Zeelo location secret from meta data for Android
            String location_secret = null;
            try {
                ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = ai.metaData;
                if (bundle != null) {
                    location_secret = bundle.getString("com.zenmeria.zeelo.sdk.location_secret");
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            String api_key = getApiKey(context);

            // Blank values count as absent. A value of only spaces becomes null and is then
            // reported as empty by the checks below.
            if (location_key != null && location_key.trim().isEmpty()) {
                location_key = null;
            }

            if (location_secret != null && location_secret.trim().isEmpty()) {
                location_secret = null;
            }

            if (api_key != null && api_key.trim().isEmpty()) {
                api_key = null;
            }

            // Reconfigure only when the configured credentials differ from the engine's
            EngineManager engineManager = instance.engine;
            boolean credentialsChanged;
            // Without a location key or secret, the API key decides. A null API key, or a key
            // without its secret, always counts as changed, so the checks below run and report the
            // missing meta-data.
            if (location_key == null && location_secret == null) {
                // Example: with no location key or secret and API key abc equal to engine.apiKey,
                // the result is false and nothing is reconfigured.
                credentialsChanged = api_key == null || !api_key.equals(engineManager.apiKey);
            } else {
                // Example: key K and secret S both equal to the engine's give false; a key with no
                // secret gives true.
                credentialsChanged = location_key == null || !location_key.equals(engineManager.locationKey)
                        || location_secret == null || !location_secret.equals(engineManager.locationSecret);
            }

            if (credentialsChanged) {
                boolean hasLocKeyMetaData = false;
                boolean hasLocSecretMetaData = false;
                boolean hasZeelokeyMetaData = false;

                // With no meta-data the bundle is null, and keySet throws NullPointerException,
                // which is caught, so the flag stays false. Each flag records whether a name is
                // declared at all, even with an empty value.
                try {
                    ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    Bundle bundle = ai.metaData;
                    for (String key : bundle.keySet()) {
                        if ("com.zenmeria.zeelo.sdk.location_key".equals(key)) {
                            hasLocKeyMetaData = true;
                            break;
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                try {
                    ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    Bundle bundle = ai.metaData;
                    for (String key : bundle.keySet()) {
                        if ("com.zenmeria.zeelo.sdk.location_secret".equals(key)) {
                            hasLocSecretMetaData = true;
                            break;
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                try {
                    ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    Bundle bundle = ai.metaData;
                    for (String key : bundle.keySet()) {
                        if ("com.zenmeria.zeelo.sdk.api_key".equals(key)) {
                            hasZeelokeyMetaData = true;
                            break;
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                // The checks run in a fixed order and the first that fails throws: empty location
                // key, key without secret, empty secret, secret without key, none of the three
                // declared, then an empty API key when only it is declared.
                if (hasLocKeyMetaData && location_key == null) {
                    Log.e("ZeeloMapSDK", "<meta-data android:name=\"com.zenmeria.zeelo.sdk.location_key\" android:value=\"\"> value is empty");
                    throw new RuntimeException("<meta-data android:name=\"com.zenmeria.zeelo.sdk.location_key\" android:value=\"\"> value is empty");
                } else {
                    if (hasLocKeyMetaData && !hasLocSecretMetaData) {
                        Log.e("ZeeloMapSDK", "<meta-data> no configure android:name=\"com.zenmeria.zeelo.sdk.location_secret\"");
                        throw new RuntimeException("<meta-data> no configure android:name=\"com.zenmeria.zeelo.sdk.location_secret\"");
                    } else {
                        if (hasLocSecretMetaData && location_secret == null) {
                            Log.e("ZeeloMapSDK", "<meta-data android:name=\"com.zenmeria.zeelo.sdk.location_secret\" android:value=\"\"> value is empty");
                            throw new RuntimeException("<meta-data android:name=\"com.zenmeria.zeelo.sdk.location_secret\" android:value=\"\"> value is empty");
                        } else {
                            if (hasLocSecretMetaData && !hasLocKeyMetaData) {
                                Log.e("ZeeloMapSDK", "<meta-data> no configure android:name=\"com.zenmeria.zeelo.sdk.location_key\"");
                                throw new RuntimeException("<meta-data> no configure android:name=\"com.zenmeria.zeelo.sdk.location_key\"");
                            } else {
                                if (!hasLocKeyMetaData && !hasLocSecretMetaData && !hasZeelokeyMetaData) {
                                    Log.e("ZeeloMapSDK", "<meta-data> no configure android:name=\"com.zenmeria.zeelo.sdk.location_key\" and android:name=\"com.zenmeria.zeelo.sdk.location_secret\" or  android:name=\"com.zenmeria.zeelo.sdk.api_key\"");
                                    throw new RuntimeException("<meta-data> no configure android:name=\"com.zenmeria.zeelo.sdk.location_key\" and android:name=\"com.zenmeria.zeelo.sdk.location_secret\" or  android:name=\"com.zenmeria.zeelo.sdk.api_key\"");
                                } else {
                                    if (!hasLocKeyMetaData && !hasLocSecretMetaData && hasZeelokeyMetaData && api_key == null) {
                                        Log.e("ZeeloMapSDK", "<meta-data android:name=\"com.zenmeria.zeelo.sdk.api_key\" android:value=\"\"> value is empty");
                                        throw new RuntimeException("<meta-data android:name=\"com.zenmeria.zeelo.sdk.api_key\" android:value=\"\"> value is empty");
                                    } else {
                                        // All checks passed, so the new credentials are stored
                                        // with hasCredentials cleared. Example: API key abc gives
                                        // config file zeelo_serviceconfig_abc.json.
                                        engineManager.hasCredentials = false;
                                        engineManager.apiKey = api_key;
                                        engineManager.locationKey = location_key;
                                        engineManager.locationSecret = location_secret;
                                        engineManager.configFileName = "zeelo_serviceconfig_" + api_key + ".json";
                                    }
                                }
                            }
                        }
                    }

                }
            } else {
                // The credentials match the engine's, so the engine fields are left as they are.
                instance.licensed = false;
            }
        }


        instance.context = context;
        return instance;
    }

    public void setLocationListener(ZeeloLocationCallback callback) {
        this.locationCallback = callback;
    }

    public void setZeeloLocationDirectionCallback(ZeeloLocationDirectionCallback callback) {
        this.directionCallback = callback;
    }

    public void setLocationZoneListener(ZeeloLocationZoneCallback callback) {
        this.zoneCallback = callback;
    }

    public void setEnableBatteryPermission(boolean enableBatteryPermission) {
        this.enableBatteryPermission = enableBatteryPermission;
    }

    /**
     * Handles the DetectionEvent posted by startLocationService. With engine credentials it starts
     * indoor positioning if needed, with the engine as location, region and orientation listener.
     * When a location permission is held, it seeds the engine's GPS fix from the last known
     * platform location and subscribes to platform updates. It unregisters from the EventBus at
     * the end, so further DetectionEvents are ignored until the next registration.
     */
    @Subscribe
    public void onEventStartDetection(DetectionEvent detectionEvent) {
        Log.i("MyApplication", "Location App====> onEventStartDetection");
        // Without engine credentials nothing is requested, but the manager still unregisters
        // below.
        if (engine.hasCredentials) {
            if (engine.indoorLocationManager == null) {
                engine.startIndoorPositioning();
            }
            engine.stopLocationUpdates();
            LCLocationManager lcLocationManager = engine.indoorLocationManager;
            if (lcLocationManager != null) {
                lcLocationManager.requestLocationUpdates(LCLocationRequest.create(), engine);
                engine.indoorLocationManager.registerRegionListener(engine);
                LCOrientationRequest orientationRequest = new LCOrientationRequest(10.0, 10.0);
                engine.indoorLocationManager.registerOrientationListener(orientationRequest, engine);
            }
            if (engine.systemLocationManager == null) {
                engine.systemLocationManager = (LocationManager) engine.context.getSystemService(Context.LOCATION_SERVICE);
            }
            if (ActivityCompat.checkSelfPermission(engine.context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(engine.context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // Platform fixes go to a PlatformLocationListener bound to the engine, not to this
                // manager.
                engine.gpsListener = new PlatformLocationListener(engine);
                Criteria criteria = new Criteria();
                String bestProvider = engine.systemLocationManager.getBestProvider(criteria, true);
                // With every provider off there is no best provider and no last known fix.
                Location lastKnownLocation = bestProvider == null ? null : engine.systemLocationManager.getLastKnownLocation(bestProvider);
                if (lastKnownLocation != null) {
                    engine.gpsLocation.setLatitude(lastKnownLocation.getLatitude());
                    engine.gpsLocation.setLongitude(lastKnownLocation.getLongitude());
                    engine.gpsLocation.setHorizontalAccuracy(lastKnownLocation.getAccuracy());
                    engine.gpsLocation.setDirection(lastKnownLocation.getBearing());
                    engine.gpsLocation.setDirectionAccuracy(lastKnownLocation.getBearingAccuracyDegrees());
                    // A platform fix carries no floor, so the seed goes on floor 0.0. With the HK
                    // grid enabled, its easting and northing are derived from the same latitude
                    // and longitude.
                    engine.gpsLocation.setFloorlevel(0.0);
                    if (engine.useHkGrid) {
                        double[] hkGrid = HkGridConverter.getInstance().toHkGrid(engine.gpsLocation.getLatitude(), engine.gpsLocation.getLongitude());
                        engine.gpsLocation.setHkE(hkGrid[0]);
                        engine.gpsLocation.setHkN(hkGrid[1]);
                    }
                }
                // A minimum time of 0 and a minimum distance of 0 ask for every update. With GPS
                // on, the best enabled provider is used; otherwise the network provider is used.
                if (engine.systemLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    engine.systemLocationManager.requestLocationUpdates(bestProvider, 0L, 0.0F, engine.gpsListener);
                } else {
                    engine.systemLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0.0F, engine.gpsListener);
                }
            }
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Receives the ResetStartDetectionEvent posted by onPassValidation. It unregisters and clears
     * licensed so the next getInstance rereads credentials. It reruns startLocationService only
     * when a start is pending and the engine already has credentials.
     */
    @Subscribe
    public void onEventResetLocationService(ResetStartDetectionEvent resetStartDetectionEvent) {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        instance.licensed = false;
        if(startRequested && engine.hasCredentials){
            Log.i("MyApplication", "Location App====> startLocationService");
            startLocationService();
        }
    }

    /**
     * Toggles HK grid coordinates; onEventStartDetection reads this flag when it seeds the GPS
     * fix.
     */
    public void enableHK80(boolean enable) {
        this.engine.useHkGrid = enable;
    }

    /**
     * Starts in two phases. The first call marks the start as pending and launches license
     * validation. Only when passValidated is true and the engine has credentials does it go on,
     * clearing both flags so the next start validates again.
     */
    public synchronized void startLocationService() {
            startRequested = true;
            // If validation calls back before initConfig returns, the check below can pass within
            // this same call; otherwise the start resumes from onEventResetLocationService.
            if(!this.passValidated) {
                initConfig(context);
            }
            if(this.passValidated && engine.hasCredentials) {
                startRequested = false;
                this.passValidated = false;
                // Registering lets the DetectionEvent posted below reach onEventStartDetection.
                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this);
                    Log.i("MyApplication", "Location App====> is restart 3");
                }
                engine.stopLocationUpdates();
                // Engine callbacks now arrive here and are forwarded to the app's callbacks.
                engine.listener = this;

                // The app counts as in the background when the process entry for its package is
                // not IMPORTANCE_FOREGROUND. If the process list is null or has no entry for the
                // package, the app counts as in the foreground.
                boolean runsInBackground = false;
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
                if (procInfos != null) {
                    for (final ActivityManager.RunningAppProcessInfo processInfo : procInfos) {
                        if (processInfo.processName.equals(context.getApplicationContext().getPackageName())) {

                            if (processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                                runsInBackground = true;
                            } else {
                                runsInBackground = false;
                            }
                        }
                    }
                }
                // In the background, detection starts directly when the permissions allow it, and
                // the only screen that may open asks for background location.
                if (runsInBackground) {
                    // The Bluetooth permissions are asked for at run time only from Android 12.
                    if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            && (Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                            || ContextCompat.checkSelfPermission(context, android.Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(context, android.Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED)) {
                        {
                            Log.i("MyApplication", "Detection====> is start");
                            EventBus.getDefault().post(new DetectionEvent());
                        }
                    }

                    // Screens are started with FLAG_ACTIVITY_NEW_TASK because the stored context
                    // need not be an activity.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            Intent intent = new Intent(context, PermissionRequest.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("IS_BACKGROUND_PERMISSION", true);
                            intent.putExtra("IS_ENABLE_BATTERY_PERMISSION", enableBatteryPermission);
                            context.startActivity(intent);
                        }
                    }
                } else {
                    // The foreground path posts no DetectionEvent. On Android 12 and later it
                    // opens PermissionRequest when both Bluetooth permissions are granted, since
                    // checkSelfPermission returns only granted or denied, and otherwise
                    // BluetoothPermissionActivity; before Android 12 it always opens
                    // PermissionRequest.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_DENIED &&
                                ContextCompat.checkSelfPermission(context, android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_DENIED) {
                            Intent intent = new Intent(context, PermissionRequest.class);
                            intent.putExtra("IS_ENABLE_BATTERY_PERMISSION", enableBatteryPermission);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, BluetoothPermissionActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("IS_ENABLE_BATTERY_PERMISSION", enableBatteryPermission);
                            context.startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(context, PermissionRequest.class);
                        intent.putExtra("IS_ENABLE_BATTERY_PERMISSION", enableBatteryPermission);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            }
    }

    /**
     * Stops engine updates and detaches this manager, so no further callbacks are forwarded. It
     * then sends the stop_positioning_action intent to ZeeloForegroundService through
     * startForegroundService.
     */
    public synchronized void stopLocationService() {
        engine.stopLocationUpdates();
        engine.listener = null;
        Intent i = new Intent(context, ZeeloForegroundService.class);
        i.setAction("stop_positioning_action");
        context.startForegroundService(i);
    }

    /**
     * Zone, direction and location events are forwarded only when the app registered the matching
     * callback; otherwise they are dropped.
     */
    @Override
    public final void onZoneIn(String uuid, String zoneName) {
        if (zoneCallback != null) {
            zoneCallback.onZoneIn(uuid, zoneName);
        }
    }

    @Override
    public final void onZoneOut(String uuid, String zoneName) {
        if (zoneCallback != null) {
            zoneCallback.onZoneOut(uuid, zoneName);
        }
    }

    @Override
    public void onDirectionUpdate(double direction) {
        if (directionCallback != null) {
            directionCallback.onDirectionUpdate(direction);
        }
    }

    /**
     * Marks validation as passed at once and does the rest on the main thread. It sets licensed
     * and re-registers on the EventBus. It then either restarts indoor positioning from the
     * location key and secret, or fetches the service configuration for the API key.
     */
    @Override
    public void onPassValidation() {
        passValidated = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                licensed = true;
                // Unregistering first avoids registering the same subscriber twice, which EventBus
                // rejects with an exception.
                if (EventBus.getDefault().isRegistered(ZeeloLocationManager.this)) {
                    EventBus.getDefault().unregister(ZeeloLocationManager.this);
                }
                EventBus.getDefault().register(ZeeloLocationManager.this);
                String locationKey = engine.locationKey;
                if (locationKey != null) {
                    String locationSecret = engine.locationSecret;
                    if (locationSecret != null) {
                        // The key and secret are written back unchanged with hasCredentials
                        // cleared before startIndoorPositioning runs. The reset event posted next
                        // lets a pending start continue.
                        engine.hasCredentials = false;
                        engine.locationKey = locationKey;
                        engine.locationSecret = locationSecret;
                        engine.startIndoorPositioning();
                        EventBus.getDefault().post(new ResetStartDetectionEvent());
                        return;
                    }
                }
                // Without a location key and secret, fetch the service configuration for the API key
                String baseUrl = Configure.getDOMAIN();
                String apiKey = engine.apiKey;
                String serviceKey = Configure.getDecryptCode();
                // The API key path drops any location key and secret and stores the domain and the
                // code from Configure on the engine.
                engine.hasCredentials = false;
                engine.locationKey = null;
                engine.locationSecret = null;
                engine.baseUrl = baseUrl;
                engine.apiKey = apiKey;
                engine.decryptKey = serviceKey;
                if (apiKey != null) {
                    // Example: API key k1 requests service/getInfo/k1?platform=aos under the
                    // configured domain. The call is asynchronous, with 60-second connect, read
                    // and write timeouts and retry on connection failure, and
                    // ConfigResponseCallback receives the response with the engine. With no API
                    // key nothing is fetched.
                    String url = engine.baseUrl + "api/zeelo-api/service/getInfo/" + engine.apiKey + "?platform=aos";
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    builder.connectTimeout(60L, TimeUnit.SECONDS).readTimeout(60L, TimeUnit.SECONDS).writeTimeout(60L, TimeUnit.SECONDS)
                            .retryOnConnectionFailure(true).build().newCall(new Request.Builder().get().url(url).build())
                            .enqueue(new ConfigResponseCallback(engine));
                }
            }
        });
    }

    /**
     * A failed license check clears licensed and shows a toast posted to the main thread. A
     * passing result does nothing here, because onPassValidation handles success.
     */
    @Override
    public void onLicenseValidation(boolean pass) {
        if (!pass) {
            instance.licensed = false;
            mainHandler.post(() -> {
                Log.e("ZeeloLocationManager", "License verification failed");
                Toast.makeText(context, "ZeeloLocationSDK License verification failed. Please try again or contact developer support.", Toast.LENGTH_SHORT).show();
            });

        }
    }

    /**
     * A failed signature check is handled the same way as a failed license check.
     */
    @Override
    public void onSignatureValidation(boolean pass) {
        if (!pass) {
            instance.licensed = false;
            mainHandler.post(() -> {
                Log.e("ZeeloLocationManager", "ZeeloLocationSDK Signature verification failed");
                Toast.makeText(context, "ZeeloLocationSDK signature verification failed. Please try again or contact developer support.", Toast.LENGTH_SHORT).show();
            });

        }
    }

    /**
     * Starts validation with a new LicenseValidator for the current API key and this manager as
     * listener. Results arrive through onLicenseValidation, onSignatureValidation and
     * onPassValidation.
     */
    public final void initConfig(Context context) {
        String apikey = getApiKey(context);

        LicenseValidator licenseValidator = new LicenseValidator(context, apikey);
        licenseValidator.listener = this;
        synchronized (licenseValidator) {
            licenseValidator.validateLicense();
        }
    }

    /**
     * Called by the engine while this manager is its listener: set in startLocationService,
     * cleared by stopLocationService.
     */
    @Override
    public final void onLocationUpdate(com.zenmeria.zeelosdk.lite.location.model.Location location, GPSLocation gpsLocation, Source source) {
        Log.i("MyApplication", "Location App====> onLocationUpdate");
        if (locationCallback != null) {
            locationCallback.onUpdateLocation(location, gpsLocation, source);
        }
    }

}
