package com.cylenex;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Arrays;
import java.util.List;

/**
 * Registers the app's native modules with the React host.
 */
public class NativeLibraryPackage implements ReactPackage {
  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    return Arrays.asList(new NativeLibraryModule(reactContext), new MCPushNotificationModule(reactContext));
  }
}
