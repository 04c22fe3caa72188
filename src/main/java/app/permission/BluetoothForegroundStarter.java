/*
 * Runnable that starts ZeeloForegroundService with the "startforeground" action, using the
 * Bluetooth permission activity as context.
 */
package app.permission;

import android.content.Intent;

import com.zenmeria.zeelosdk.lite.location.permission.BluetoothPermissionActivity;
import com.zenmeria.zeelosdk.lite.location.service.ZeeloForegroundService;

public final class BluetoothForegroundStarter implements Runnable {
    public final BluetoothPermissionActivity activity;

    public BluetoothForegroundStarter(BluetoothPermissionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Intent intent = new Intent(activity, ZeeloForegroundService.class);
        intent.setAction("startforeground");
        // startForegroundService exists from Android API 26, and the started service must call
        // startForeground within a short time.
        activity.startForegroundService(intent);
    }
}
