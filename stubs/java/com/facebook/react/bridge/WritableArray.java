/* Stand-in for React Native (com.facebook.react.bridge.WritableArray): an array handed to JS. */
package com.facebook.react.bridge;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class WritableArray {
    private final List<Object> values = new ArrayList<>();

    public void pushString(String value) {
        values.add(value);
    }

    public List<Object> toArrayList() {
        return values;
    }

    @Override
    public String toString() {
        return new Gson().toJson(values);
    }
}
