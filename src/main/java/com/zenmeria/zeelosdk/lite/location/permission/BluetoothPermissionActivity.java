/*
 * Short-lived activity that asks for Bluetooth scan and connect permissions on Android 12 and
 * later, then hands over to the location permission flow and closes. Every path ends in
 * checkPermissionsAndNotify followed by finish, either straight from onCreate or once the matching
 * permission result arrives. That method either opens PermissionRequest to ask for fine location,
 * or, when it is already granted, posts a DetectionEvent, starts foreground work, schedules the
 * battery prompt and may open PermissionRequest again for background location. The battery flag
 * arrives as an intent extra and is passed on to each PermissionRequest it opens.
 */
package com.zenmeria.zeelosdk.lite.location.permission;

import app.permission.BatteryOptimizationRequester;
import app.permission.BluetoothForegroundStarter;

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

public class BluetoothPermissionActivity extends Activity {
    /**
     * Tags the Bluetooth request so onRequestPermissionsResult ignores results for other codes.
     */
    public final int requestCode = 7000001;
    public boolean enableBatteryPermission = true;
    public BluetoothPermissionActivity() {
        super();
    }

    public final void checkPermissionsAndNotify() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(this, PermissionRequest.class);
            intent.putExtra("IS_ENABLE_BATTERY_PERMISSION", enableBatteryPermission);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(intent);
        } else {
            EventBus.getDefault().post(new DetectionEvent());
            // Both runnables are queued on this thread's looper and run after the caller has
            // already called finish(), with this activity as their argument.
            new Handler().post(new BluetoothForegroundStarter(this));
            // The battery prompt waits 2000 ms and is skipped entirely when the extra was false.
            if (enableBatteryPermission) new Handler().postDelayed(new BatteryOptimizationRequester(this), 2000);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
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

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableBatteryPermission = getIntent().getBooleanExtra("IS_ENABLE_BATTERY_PERMISSION", true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if ((ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_DENIED) || (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_DENIED)) {
                String[] permissions = new String[] {Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};
                ActivityCompat.requestPermissions(this, permissions, requestCode);
            } else {
                // Both already granted: the location flow runs and the activity closes at once.
                checkPermissionsAndNotify();
                finish();
            }
        } else {
            // Before Android 12 there are no runtime scan or connect permissions, so the flow goes
            // straight to location.
            checkPermissionsAndNotify();
            finish();
        }

    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Grant results are not read: the location flow runs and the activity closes whether the
        // Bluetooth permissions were granted or denied.
        if (requestCode == this.requestCode) {
            checkPermissionsAndNotify();
            finish();
        }
    }
}
