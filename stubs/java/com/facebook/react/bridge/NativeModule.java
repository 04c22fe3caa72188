/* Stand-in for React Native (com.facebook.react.bridge.NativeModule): a native module that JS reaches by name. */
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();

    void initialize();
}
