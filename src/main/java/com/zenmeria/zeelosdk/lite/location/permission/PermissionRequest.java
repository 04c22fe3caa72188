/*
 * Activity that asks for location permissions in one of two modes, picked by the
 * IS_BACKGROUND_PERMISSION extra. In foreground mode it requests fine and coarse location, or
 * skips the dialog if fine location is already held; once fine location is granted it posts a
 * DetectionEvent, queues foreground work, schedules the battery prompt, and on Android 12 and
 * later relaunches itself in background mode if background location is missing. Background mode
 * asks only for background location, and a static flag keeps a second background request from
 * starting while one is marked as in progress. Each permission result closes the activity.
 */
package com.zenmeria.zeelosdk.lite.location.permission;

import app.permission.BatteryOptimizationRequester;
import app.permission.PermissionForegroundStarter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zenmeria.zeelosdk.lite.location.event.DetectionEvent;

import org.greenrobot.eventbus.EventBus;

public class PermissionRequest extends Activity {

    public static final String PMP_PERMISSION_DID_CHANGED   = "PMP_PERMISSION_DID_CHANGED";
    /**
     * Request code for the background dialog; the foreground dialog uses 1001002, and
     * onRequestPermissionsResult tells them apart by these two values.
     */
    public static final int PMP_BACKGROUND_PERMISSIONS_REQUEST_LOCATION    = 90001000;
    public boolean isBackgroundPermission = false;
    public boolean enableBatteryPermission = true;
    public static boolean isRequestingPermission = false;
    /**
     * Static, so it is shared by every instance in the process; this class sets it before the
     * background request and does not clear it, so later background-mode launches in the same
     * process finish at once.
     */
    public static boolean isRequestingBackgroundPermission = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.isBackgroundPermission = this.getIntent().getBooleanExtra("IS_BACKGROUND_PERMISSION", false);
        // Defaults to true when the extra is missing, so the battery prompt runs unless a caller
        // opts out.
        this.enableBatteryPermission = this.getIntent().getBooleanExtra("IS_ENABLE_BATTERY_PERMISSION", true);

        // Check location permission is granted - if it is, start
        // the service, otherwise request the permission
        if (isBackgroundPermission) {
            // Request background location permission.
            if (isRequestingBackgroundPermission) {
                finish();
            } else {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // The request is sent whether or not a rationale is due (there is no rationale
                    // screen); its result closes this activity. The flag is set first so that other
                    // background runs stand down.
                    isRequestingBackgroundPermission = true;
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, PMP_BACKGROUND_PERMISSIONS_REQUEST_LOCATION);
                }
            }
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Asked again after a denial too (there is no rationale screen); the result closes
                // this activity. Fine and coarse location are asked for together, and only the
                // first result, fine location, decides success.
                String[] permissions = new String[] {
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                };

                ActivityCompat.requestPermissions(this, permissions, 1001002);
            } else {
                // finish() only marks the activity to close, so the steps below still run with
                // this activity as context.
                finish();

                EventBus.getDefault().post(new DetectionEvent());
                new Handler().post(new PermissionForegroundStarter(this));
                if (enableBatteryPermission) new Handler().postDelayed(new BatteryOptimizationRequester(this), 2000);
                // Skips the background relaunch when a background request is already flagged,
                // which avoids stacking a second background dialog.
                if (!isRequestingBackgroundPermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        Intent intent = new Intent(this, PermissionRequest.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("IS_BACKGROUND_PERMISSION", true);
                        intent.putExtra("IS_ENABLE_BATTERY_PERMISSION", enableBatteryPermission);
                        this.startActivity(intent);
                    }
                }

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Must match the literal used in the foreground request above.
        if (requestCode == 1001002) {
            finish();
            // An empty grantResults array, as delivered when the dialog is interrupted, counts as
            // not granted, and nothing beyond finish() runs.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                EventBus.getDefault().post(new DetectionEvent());
                new Handler().post(new PermissionForegroundStarter(this));
                if (enableBatteryPermission) new Handler().postDelayed(new BatteryOptimizationRequester(this), 2000);

                if (!isRequestingBackgroundPermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        Intent intent = new Intent(this, PermissionRequest.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("IS_BACKGROUND_PERMISSION", true);
                        intent.putExtra("IS_ENABLE_BATTERY_PERMISSION", enableBatteryPermission);
                        this.startActivity(intent);
                    }
                }

            }
        } else if (requestCode == PMP_BACKGROUND_PERMISSIONS_REQUEST_LOCATION) {
            // The background result only closes the activity, whatever was chosen, and leaves
            // isRequestingBackgroundPermission set.
            finish();
        }
    }
}
