/*
 * Creates a random UUID on the first call and returns the stored one after that; a new id appears
 * only if the preferences are cleared.
 */
package com.garnoria.android.sdk.positioning.internal.survey.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class DeviceStatusUtils {
    private DeviceStatusUtils() {
    }

    /** The SDK's random device id, kept in its preferences (created on first use). */
    public static synchronized String getDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.garnoria.android.sdk.positioning", Context.MODE_PRIVATE);
        String deviceId = prefs.getString("SdkDeviceId", null);
        // The method is synchronized, so two threads cannot each create a different id. apply
        // updates the in-memory preferences at once, so the next call reads the stored id.
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            prefs.edit().putString("SdkDeviceId", deviceId).apply();
        }
        return deviceId;
    }
}
