/*
 * Prompts the user once to exempt the app from battery optimization, as a task that runs against
 * the given activity. Nothing happens if the system already reports the app as exempt. Otherwise a
 * boolean flag in the shared preferences cached in SdkResources decides whether the system request
 * screen opens, creating those preferences first if no caller has yet.
 */
package app.permission;

import app.util.SdkResources;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.PowerManager;


public final class BatteryOptimizationRequester implements Runnable {
    public final Activity activity;

    public BatteryOptimizationRequester(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        String packageName = activity.getPackageName();
        if (!((PowerManager) activity.getSystemService(Context.POWER_SERVICE)).isIgnoringBatteryOptimizations(packageName)) {
            if (SdkResources.preferences == null) {
                SdkResources.preferences = activity.getSharedPreferences("ZeeloLiteSDK", Context.MODE_PRIVATE);
            }
            SharedPreferences sharedPreferences = SdkResources.preferences;
            // Ask only once for the battery optimization exemption
            if (!sharedPreferences.getBoolean("PREFS_KEY_IS_BATTERY_OPTIMIZATION", false)) {
                // The flag is stored before the screen is launched, so the prompt is not shown
                // again even if the user declines it.
                sharedPreferences.edit().putBoolean("PREFS_KEY_IS_BATTERY_OPTIMIZATION", true).apply();
                Intent intent = new Intent();
                intent.setAction("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
                intent.setData(Uri.parse("package:" + packageName));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        }
    }
}
