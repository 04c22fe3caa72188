/* Stand-in for React Native (com.facebook.react.ReactApplication): an application that hosts React Native. */
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
