/*
 * Handles a tap on a notification by starting the app's launch activity and then forwarding the
 * intent's "body" extra to JavaScript as the "AOS_MC_Push_Notification_Listener" event. The work
 * after the launch is posted to the main looper. If a React context already exists, the event is
 * emitted at once. Otherwise a one-shot listener waits for the context to initialize, and context
 * creation is started if it has not begun. Intents without "body" still open the app but emit
 * nothing.
 */
package com.cylenex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class NotificationClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        Log.i("MC push","onReceive: " + intent.toString());
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an activity;
        // RESET_TASK_IF_NEEDED lets an existing task be brought forward as a launcher start would.
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        context.startActivity(launchIntent);

        Handler mainHandler = new Handler(Looper.getMainLooper());

        // The React instance manager is read and changed only on the main thread, so this block is
        // posted there.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Execute the code in the UI thread
                ReactInstanceManager reactInstanceManager = ((ReactApplication) context.getApplicationContext())
                .getReactNativeHost()
                .getReactInstanceManager();
                // A null context means the bridge has not finished being created, so the event
                // must wait for it.
                ReactContext reactContext = reactInstanceManager.getCurrentReactContext();
                Log.d("MC push", "React native is running 1");
                if (reactContext != null) {
                Log.d("MC push", "React native is running");

                    if (intent != null) {
                        if (intent.hasExtra("body")) {
                            Log.d("MC push", "body data ==");
                            String intentjson = intent.getStringExtra("body");
                            Log.d("MC push", "intent json = "+ intentjson);
                            Log.i("MC push","Success get body");
                            Log.i("MC push",intentjson);
                            WritableMap params = Arguments.createMap();
                            params.putString("body", intentjson);
                            // The event goes out through the static context field of
                            // MCPushNotificationModule, not through the local reactContext; the
                            // payload is a map with the single key "body" holding the raw string.
                            MCPushNotificationModule.context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("AOS_MC_Push_Notification_Listener",params);
                        }
                        Log.i("MC push",intent.toString());
                        Log.i("MC push","userClick:我被点击啦！！！ ");
                    }

                } else {
                    // The listener handles only the first initialization after this click and
                    // removes itself, so later reloads do not replay this notification.
                    reactInstanceManager.addReactInstanceEventListener(new ReactInstanceManager.ReactInstanceEventListener() {
                        @Override
                        public void onReactContextInitialized(ReactContext context) {
                            Log.i("MC push", "React native Not start");
                            if (intent != null) {
                                if (intent.hasExtra("body")) {
                                    String intentjson = intent.getStringExtra("body");
                                    Log.i("MC push","Success get body");
                                    Log.i("MC push",intent.toString());
                                    Log.i("MC push",intentjson);
                                    WritableMap params = Arguments.createMap();
                                    params.putString("body", intentjson);
                                    MCPushNotificationModule.context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("AOS_MC_Push_Notification_Listener",params);
                                }
                                Log.i("MC push",intent.toString());
                                Log.i("MC push","userClick:我被点击啦！！！ ");
                            }
                            reactInstanceManager.removeReactInstanceEventListener(this);
                        }
                    });
                    // Creation starts only if nothing is already under way; otherwise the listener
                    // waits for the creation already in progress.
                    if (!reactInstanceManager.hasStartedCreatingInitialContext()) {
                        reactInstanceManager.createReactContextInBackground();
                    }
                }
            }
        });
    }
}
