/* Stand-in for React Native (com.facebook.react.bridge.Arguments): makes the values handed to JS. */
package com.facebook.react.bridge;

public final class Arguments {
    private Arguments() {
    }

    public static WritableArray createArray() {
        return new WritableArray();
    }

    public static WritableMap createMap() {
        return new WritableMap();
    }
}
