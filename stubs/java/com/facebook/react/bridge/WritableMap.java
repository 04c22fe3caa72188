/* Stand-in for React Native (com.facebook.react.bridge.WritableMap): a map handed to JS. */
package com.facebook.react.bridge;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

public class WritableMap {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void putString(String key, String value) {
        values.put(key, value);
    }

    /**
     * The live map; React Native returns a copy.
     */
    public Map<String, Object> toHashMap() {
        return values;
    }

    @Override
    public String toString() {
        return new Gson().toJson(values);
    }
}
