/*
 * Runnable that starts ZeeloForegroundService with the "startforeground" action, using the
 * PermissionRequest, which serves here as a Context, both to build the intent and to start the
 * service.
 */
package app.permission;

import android.content.Intent;

import com.zenmeria.zeelosdk.lite.location.permission.PermissionRequest;
import com.zenmeria.zeelosdk.lite.location.service.ZeeloForegroundService;

public final class PermissionForegroundStarter implements Runnable {
    public final PermissionRequest request;

    public PermissionForegroundStarter(PermissionRequest request) {
        this.request = request;
    }

    @Override
    public final void run() {
        Intent intent = new Intent(request, ZeeloForegroundService.class);
        intent.setAction("startforeground");
        request.startForegroundService(intent);
    }
}
