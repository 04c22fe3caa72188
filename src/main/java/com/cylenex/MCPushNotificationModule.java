package com.cylenex;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * React module of the Marketing Cloud push notifications. Its React context is kept where
 * NotificationClickReceiver emits the tapped notification to JS.
 */
public class MCPushNotificationModule extends ReactContextBaseJavaModule {
  public static ReactApplicationContext context;

  public MCPushNotificationModule(ReactApplicationContext reactContext) {
    super(reactContext);
    context = reactContext;
  }

  @Override
  public String getName() {
    return "MCPushNotification";
  }
}
