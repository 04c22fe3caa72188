/*
 * Exposes native functions to JavaScript as the React Native module "NativeLibrary". These
 * functions start, stop and configure the ZeeloLocationManager location service and the
 * ZeeloMapSDK map, register a contact key and push token with MarketingCloudSdk, and return POIs.
 * Location calls run on the activity's UI thread when one exists and on a new background thread
 * otherwise, and they log failures instead of reporting them to JS. Other native code calls the
 * static sendMessageToRN and sendPushMessageToRN to emit events. While the bridge is not ready,
 * these queue messages in two static lists that initialize replays.
 */
package com.cylenex;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.zenmeria.zeelosdk.lite.location.ZeeloLocationManager;
import com.zenmeria.zeelosdk.lite.mapui.ZeeloMapSDK;
import com.zenmeria.zeelosdk.lite.mapui.model.external.Poi;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.Gson;
import com.salesforce.marketingcloud.MarketingCloudSdk;

import java.util.ArrayList;
import java.util.List;

public class NativeLibraryModule extends ReactContextBaseJavaModule {
  /**
   * Static so that the static send methods can reach the bridge without an instance; it is set in
   * the constructor and again in initialize, and the latest module to run either one wins.
   */
  private static ReactApplicationContext reactContext;
  static public Callback callback_;
  /**
   * Push messages that could not be emitted, kept in arrival order; only initialize drains this
   * list.
   */
  private static final List<String> pendingMessages = new ArrayList<>(); 
  /**
   * App-state messages that could not be emitted, drained by initialize after the push queue.
   */
  private static final List<String> pendingAppStateMessages = new ArrayList<>();
  public NativeLibraryModule(ReactApplicationContext context) {
    super(context);
    reactContext=context;
  }

  @ReactMethod
  public void detectLocationChange() {
  }

  private void setCallback(Callback callback) {
    callback_ = callback;
  }

  @ReactMethod
  public void startZeelo() {
    // Both branches do the same work and differ only in thread. The UI-thread runnable runs
    // asynchronously, so this method returns before the service has started.
    if (getCurrentActivity() != null) {
        // Activity is ready, run on UI thread
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Context context = getReactApplicationContext();
                    ZeeloLocationManager instance = ZeeloLocationManager.getInstance(context);
                    instance.enableHK80(false);
                    instance.startLocationService();
                } catch (Exception e) {
                    // The failure is logged and swallowed; the method has no callback or promise,
                    // so JS gets no signal either way.
                    Log.w("NativeLibraryModule", "Failed to start Zeelo service: " + e.getMessage());
                }
            }
        });
    } else {
        // Activity is null, start service in background thread
        new Thread(() -> {
            try {
                Context context = getReactApplicationContext();
                ZeeloLocationManager instance = ZeeloLocationManager.getInstance(context);
                instance.enableHK80(false);
                instance.startLocationService();
                Log.d("NativeLibraryModule", "Activity was null when starting Zeelo");
            } catch (Exception e) {
                Log.w("NativeLibraryModule", "Failed to start Zeelo service: " + e.getMessage());
            }
        }).start();
    }
  }

  @ReactMethod
  public void startZeeloByBatch(String batchIdStr) {
    if (getCurrentActivity() != null) {
        // Activity is ready, run on UI thread
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Store the preview batch id for the Zeelo SDK
                    Application application = getCurrentActivity().getApplication();
                    Context context = getReactApplicationContext();
                    SharedPreferences sp = application.getSharedPreferences("ZeeloLiteSDK", Context.MODE_PRIVATE);
                    sp.edit().putString("ZEELO_PREVIEW_ID", batchIdStr).commit();
                    ZeeloLocationManager instance = ZeeloLocationManager.getInstance(context);
                    instance.enableHK80(false);
                    instance.startLocationService();
                } catch (Exception e) {
                    Log.w("NativeLibraryModule", "Failed to start Zeelo service by batch: " + e.getMessage());
                }
            }
        });
    } else {
        // Activity is null, start service in background thread
        new Thread(() -> {
            try {
                // Store the preview batch id for the Zeelo SDK
                Context context = getReactApplicationContext();
                // This branch opens the same preferences file through the React application
                // context, since there is no activity to take the Application from.
                SharedPreferences sp = getReactApplicationContext().getSharedPreferences("ZeeloLiteSDK", Context.MODE_PRIVATE);
                sp.edit().putString("ZEELO_PREVIEW_ID", batchIdStr).commit();
                ZeeloLocationManager instance = ZeeloLocationManager.getInstance(context);
                instance.enableHK80(false);
                instance.startLocationService();
                Log.d("NativeLibraryModule", "Activity was null when starting Zeelo by batch");
            } catch (Exception e) {
                Log.w("NativeLibraryModule", "Failed to start Zeelo service by batch: " + e.getMessage());
            }
        }).start();
    }
  }

  @ReactMethod
  public void stopZeelo() {
    if (getCurrentActivity() != null) {
        // Activity is ready, run on UI thread
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Context context = getReactApplicationContext();
                    ZeeloLocationManager instance = ZeeloLocationManager.getInstance(context);
                    instance.stopLocationService();
                } catch (Exception e) {
                    Log.w("NativeLibraryModule", "Failed to stop Zeelo service: " + e.getMessage());
                }
            }
        });
    } else {
        // Activity is null, stop service in background thread
        new Thread(() -> {
            try {
                Context context = getReactApplicationContext();
                ZeeloLocationManager instance = ZeeloLocationManager.getInstance(context);
                instance.stopLocationService();
                Log.d("NativeLibraryModule", "Activity was null when stopping Zeelo");
            } catch (Exception e) {
                Log.w("NativeLibraryModule", "Failed to stop Zeelo service: " + e.getMessage());
            }
        }).start();
    }
  }

  @ReactMethod
  public void restartZeelo() {
    // Unlike startZeelo and startZeeloByBatch, this calls only startLocationService and does not
    // call enableHK80(false) first.
    if (getCurrentActivity() != null) {
        // Activity is ready, run on UI thread
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Context context = getReactApplicationContext();
                    ZeeloLocationManager instance = ZeeloLocationManager.getInstance(context);
                    instance.startLocationService();
                } catch (Exception e) {
                    Log.w("NativeLibraryModule", "Failed to restart Zeelo service: " + e.getMessage());
                }
            }
        });
    } else {
        // Activity is null, restart service in background thread
        new Thread(() -> {
            try {
                Context context = getReactApplicationContext();
                ZeeloLocationManager instance = ZeeloLocationManager.getInstance(context);
                instance.startLocationService();
                Log.d("NativeLibraryModule", "Activity was null when restarting Zeelo");
            } catch (Exception e) {
                Log.w("NativeLibraryModule", "Failed to restart Zeelo service: " + e.getMessage());
            }
        }).start();
    }
  }

  @ReactMethod
  public void openMap() {
    // These map calls run directly on the bridge's native-modules thread, with no UI-thread hop or
    // error handling.
    ZeeloMapSDK.openMap();
  }

  @ReactMethod
  public void focusPoiOnMapWithPoiId(int poiId) {
    ZeeloMapSDK.focusPoiOnMap(poiId);
  }

  @ReactMethod
  public void startMobileStudioSDK() {

  }

  @ReactMethod
  public void setContactKey(String contactKey) {
    // getInstance returns the SDK synchronously, unlike requestSdk below, which hands the SDK to a
    // callback once it is ready.
    MarketingCloudSdk sdk = MarketingCloudSdk.getInstance();
    // Use a method from the RegistrationManager
    sdk.getRegistrationManager()
            .edit()
            .setContactKey(contactKey)
            .commit();
  }

  @ReactMethod 
  public void getMobileStudioSDKState(final Callback callback) {
    // The JS callback is invoked inside the requestSdk callback, so JS receives the state string
    // only after the SDK is available; a React Native callback may be invoked just once, and this
    // path invokes it once.
    MarketingCloudSdk.requestSdk(sdk -> {
        Log.d("XANA",sdk.getSdkState().toString() );
        callback.invoke(sdk.getSdkState().toString());
    });
    
  }

  @ReactMethod
  public void startGeofenceMessage() {

  }

  @ReactMethod
  public void setPushTokenToMC(String fcmToken) {
    Log.i("MC push","token: "+ fcmToken);
    // Push is enabled before the token is set, and both happen again on every call with the same
    // token.
    MarketingCloudSdk.getInstance().getPushMessageManager().enablePush();
    MarketingCloudSdk.getInstance().getPushMessageManager().setPushToken(fcmToken);    
  }

  @ReactMethod
  public void setLanguage(String language) {
    ZeeloMapSDK.setLanguage(language);    
  }

  @ReactMethod
  public void getAllPois(Promise promise) {
      try {
          // A null list makes the for-each throw, which the catch turns into a rejection; an empty
          // list resolves with an empty array.
          List<Poi> poiList = ZeeloMapSDK.getAllPois();  // Get the list from the Zeelo SDK
          WritableArray jsonArray = Arguments.createArray();  // Create a JSON array to return to JS
          for (Poi poi : poiList) {
              // Each POI is serialized on its own, so JS receives an array of JSON strings to
              // parse one by one. For example, three POIs resolve as a three-element string array,
              // not as objects.
              jsonArray.pushString(new Gson().toJson(poi));  // Convert POIs to JSON strings
          }
          promise.resolve(jsonArray);
      } catch (Exception e) {
          // Any SDK or serialization exception rejects the promise, so JS sees the failure instead
          // of a partial array.
          promise.reject(e);
      }
  }

  public static void sendMessageToRN(String message) {
    // Messages go out as the "sendAppStateToReactNative" event. When the bridge is not ready or
    // the emit throws, the message is queued, and it stays queued until the next initialize.
    if (reactContext != null && reactContext.hasActiveCatalystInstance()) {
        try {
            reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("sendAppStateToReactNative", message);
        } catch (Exception e) {
            Log.w("NativeLibraryModule", "Failed to send message to RN: " + e.getMessage());
            pendingAppStateMessages.add(message);
        }
    } else {
        Log.w("NativeLibraryModule", "reactContext is null or not ready, storing message for later delivery");
        pendingAppStateMessages.add(message);
    }
  }

  @Override
  public void initialize() {
    super.initialize();
    // Initialize reactContext when the module is initialized
    reactContext = getReactApplicationContext();
    // Send any pending messages if reactContext was null
    if (!pendingMessages.isEmpty()) {
      // Queued push messages are replayed before queued app-state messages. Each queue keeps its
      // own order.
      // A copy is replayed, since a send that fails queues the message again.
      List<String> messages = new ArrayList<>(pendingMessages);
      pendingMessages.clear();
      for (String message : messages) {
        sendPushMessageToRN(message);
      }
    }

    if (!pendingAppStateMessages.isEmpty()) {
        List<String> messages = new ArrayList<>(pendingAppStateMessages);
        pendingAppStateMessages.clear();
        for (String message : messages) {
            sendMessageToRN(message);
        }
    }
  }

  /**
   * Works like sendMessageToRN, but uses the "sendPushMessageToReactNative" event and the
   * pendingMessages queue.
   */
  public static void sendPushMessageToRN(String message) {
    if (reactContext != null && reactContext.hasActiveCatalystInstance()) {
        try {
            reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("sendPushMessageToReactNative", message);
        } catch (Exception e) {
            Log.w("NativeLibraryModule", "Failed to send push message to RN: " + e.getMessage());
            pendingMessages.add(message);
        }
    } else {
        Log.w("NativeLibraryModule", "reactContext is null or not ready, storing message for later delivery");
        pendingMessages.add(message);
    }
  }

  @Override
  public String getName() {
    // JavaScript reaches this module under this name, as NativeModules.NativeLibrary.
    return "NativeLibrary";
  }
}
