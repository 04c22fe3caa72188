/*
 * Reports whether the fine or the coarse location permission is currently granted, without
 * requesting it; Context.checkSelfPermission needs API level 23 or later.
 */
package com.garnoria.android.sdk.positioning.internal.survey.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

public final class PermissionUtils {
    private PermissionUtils() {
    }

    public static boolean isFineLocationPermissionGranted(Context context) {
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isCoarseLocationPermissionGranted(Context context) {
        return context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
