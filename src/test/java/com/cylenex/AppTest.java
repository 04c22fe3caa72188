/*
 * Robolectric tests of the app's React Native bridge. They cover the launcher bringing up the
 * React context and its native modules, the NativeLibrary module's calls into positioning, map and
 * messaging code, the queueing of messages sent before JavaScript is active, and a notification
 * tap that relaunches the app and forwards its body to JavaScript. Results are read from the
 * Robolectric application's shadows: started services, toasts and started activities.
 */
package com.cylenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableArray;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testsupport.Stubs;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * This needs an Application that implements ReactApplication; the manager returned is the one
     * the launcher activity starts.
     */
    private static ReactInstanceManager reactInstanceManager() {
        return ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost().getReactInstanceManager();
    }

    @Test
    public void launcherStartsTheReactContextWithTheBridgeModules() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // setup only begins the React start, so the bridge module can be fetched only after the
        // current context exists.
        Stubs.waitFor(() -> reactInstanceManager().getCurrentReactContext() != null);
        NativeLibraryModule bridge = (NativeLibraryModule) reactInstanceManager().getNativeModule("NativeLibrary");
        assertTrue(reactInstanceManager().getNativeModule("MCPushNotification") instanceof MCPushNotificationModule);
        // The push module keeps the current React context in a static field, which must be the
        // manager's context.
        assertTrue(MCPushNotificationModule.context == reactInstanceManager().getCurrentReactContext());

        bridge.startZeeloByBatch("12");
        // The condition is never true, so this waits out waitFor's full limit and gives the
        // background start time to store the id before the preference is read.
        Stubs.waitFor(() -> false);
        assertEquals("12", RuntimeEnvironment.getApplication().getSharedPreferences("ZeeloLiteSDK", Context.MODE_PRIVATE).getString("ZEELO_PREVIEW_ID", null));

        bridge.stopZeelo();
        Stubs.waitFor(() -> false);
        // Started services are drained in order until the stop action turns up, which skips those
        // started earlier; if none matches, stop is null and the test fails.
        Intent stop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (stop != null && !"stop_positioning_action".equals(stop.getAction())) {
            stop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertEquals("stop_positioning_action", stop.getAction());

        // The map SDK's licence is refused (no server answers here), so the map stays closed.
        bridge.setLanguage("zh");
        // With the licence refused, openMap shows this toast instead of opening the map screen.
        bridge.openMap();
        assertEquals("App signature verification failed. Please try again or contact developer support.", ShadowToast.getTextOfLatestToast());

        Promise pois = new Promise();
        bridge.getAllPois(pois);
        // With the map closed no POIs are loaded, so the promise resolves with an empty array.
        assertEquals(0, ((WritableArray) pois.getValue()).toArrayList().size());

        bridge.setContactKey("contact-1");
        bridge.setPushTokenToMC("token-1");
        Callback state = new Callback();
        bridge.getMobileStudioSDKState(state);
        // The state reaches the callback as one JSON string, the first argument of its first
        // invocation, holding the contact key and token just set and pushEnabled true.
        assertEquals("{\"contactKey\":\"contact-1\",\"pushEnabled\":true,\"pushToken\":\"token-1\"}", state.getInvocations().get(0)[0]);
    }

    @Test
    public void messagesWaitForTheJsSideAndAreReplayedInOrder() {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        NativeLibraryModule module = new NativeLibraryModule(context);
        // These are sent through static methods before the context's JavaScript is active, so they
        // are queued rather than emitted.
        NativeLibraryModule.sendPushMessageToRN("push-1");
        NativeLibraryModule.sendMessageToRN("state-1");
        NativeLibraryModule.sendPushMessageToRN("push-2");

        // Still not ready: replaying keeps every message queued.
        module.initialize();
        assertTrue(context.getJsReceived().isEmpty());

        context.setJsActive(true);
        // Once JavaScript is active, initialize replays the queue: push-1 and push-2 come out
        // before state-1 although state-1 was sent second, so push and app-state messages are
        // queued apart and pushes are flushed first.
        module.initialize();
        assertEquals(List.of("RCTDeviceEventEmitter.emit [sendPushMessageToReactNative, push-1]",
                "RCTDeviceEventEmitter.emit [sendPushMessageToReactNative, push-2]",
                "RCTDeviceEventEmitter.emit [sendAppStateToReactNative, state-1]"), context.getJsReceived());
    }

    @Test
    public void notificationTapBringsTheAppForwardAndEmitsTheBodyOnceReactIsUp() {
        Application app = RuntimeEnvironment.getApplication();
        // The tapped body travels as the "body" extra; the receiver must start MainActivity, which
        // brings up the React context.
        new NotificationClickReceiver().onReceive(app, new Intent().putExtra("body", "{\"title\":\"Sale\"}"));

        Intent launched = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), launched.getComponent().getClassName());
        assertTrue(Stubs.waitFor(() -> reactInstanceManager().getCurrentReactContext() != null));
        ReactContext reactContext = reactInstanceManager().getCurrentReactContext();
        // This waits for the first event, and the assertion then requires exactly one, so the body
        // is not emitted twice; it arrives wrapped as a JSON object under body with its quotes
        // escaped.
        Stubs.waitFor(() -> !reactContext.getJsReceived().isEmpty());
        assertEquals(List.of("RCTDeviceEventEmitter.emit [AOS_MC_Push_Notification_Listener, {\"body\":\"{\\\"title\\\":\\\"Sale\\\"}\"}]"),
                reactContext.getJsReceived());
    }
}
