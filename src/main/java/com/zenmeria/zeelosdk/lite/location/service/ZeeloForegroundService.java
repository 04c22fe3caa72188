/*
 * Runs an Android started service that shows one notification, id 1, on a low-importance channel
 * created in onCreate, and drives an LCLocationManager from actions carried by start intents.
 * onStartCommand first checks for a location extra and, if present, refreshes the notification;
 * otherwise it dispatches on the intent action to enter the foreground, refresh the notification,
 * or release the location manager and, for stopforeground, also leave the foreground and stop.
 * buildNotification supplies the shared builder, so every path shows the same channel, ticker and
 * icon. The locationManager field is the one piece of state shared between the action handlers and
 * onDestroy, which releases it if it is still held.
 */
package com.zenmeria.zeelosdk.lite.location.service;

import app.util.SdkResources;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.zenmeria.zeelosdk.lite.location.R;
import com.garnoria.android.sdk.positioning.LCLocation;
import com.garnoria.android.sdk.positioning.LCLocationListener;
import com.garnoria.android.sdk.positioning.LCLocationManager;
import com.garnoria.android.sdk.positioning.LCRegion;

public class ZeeloForegroundService extends Service implements LCRegion.Listener, LCLocationListener {

    public LCLocationManager locationManager;

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent arrives when the system restarts a sticky service without redelivering an
        // intent, so there is nothing to act on and the default result is returned.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        // The location extra is read before the action is examined, so any intent carrying it only
        // updates the notification and returns, whatever its action.
        LCLocation location = intent.getParcelableExtra("IALocation");

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Without the notification service none of the branches can show anything, so the intent
        // is handed to the default implementation unprocessed.
        if (notificationManager == null) {
            return super.onStartCommand(intent, flags, startId);
        }

        // The text stays empty unless SdkResources returns a non-empty title.
        String contentText = "";
        if (location != null) {
            String title = SdkResources.getTitle(getApplicationContext());
            if (title != null && !title.isEmpty()) {
                contentText = title;
            }
            // notify with id 1 replaces whatever notification already uses id 1, including the one
            // posted by startForeground, so the foreground notice is updated in place rather than
            // duplicated.
            notificationManager.notify(1, buildNotification()
                    .setStyle(
                            new NotificationCompat.BigTextStyle()
                                    .bigText(contentText)
                    )
                    .setContentText(contentText)
                    .build());

            return START_STICKY;
        }

        if (intent.getAction() != null) {
            if (intent.getAction().equals("startforeground")) {
                Log.i("IAForegroundExample", "Received Start Foreground Intent");
                String title = SdkResources.getTitle(getApplicationContext());
                if (title != null && !title.isEmpty()) {
                    contentText = title;
                }
                // startForeground ties notification id 1 to the service, so later notify calls
                // with id 1 edit this same notice and stopForeground(true) removes it.
                startForeground(1, buildNotification()
                        .setStyle(
                                new NotificationCompat.BigTextStyle()
                                        .bigText(contentText)
                        )
                        .setContentText(contentText)
                        .build());
                return START_STICKY;
            } else if (intent.getAction().equals("pause_positioning_action")) {
                // Pausing needs no further action here.
            } else if (intent.getAction().equals("start_positioning_action")) {
                // This branch only refreshes the notification text and then falls through to the
                // default return at the end of the method.
                String title = SdkResources.getTitle(getApplicationContext());
                if (title != null && !title.isEmpty()) {
                    contentText = title;
                }
                notificationManager.notify(1, buildNotification()
                        .setStyle(
                                new NotificationCompat.BigTextStyle()
                                        .bigText(contentText)
                        )
                        .setContentText(contentText)
                        .build());

            } else if (intent.getAction().equals("stop_positioning_action")) {

                // When no manager is held, a new one is created here so the removal and destroy
                // calls below always have a target; the region listener is unregistered only on
                // that freshly created manager.
                if (locationManager == null) {
                    locationManager = LCLocationManager.create(ZeeloForegroundService.this);
                    locationManager.unregisterRegionListener(ZeeloForegroundService.this);
                }

                locationManager.removeLocationUpdates(ZeeloForegroundService.this);
                locationManager.destroy();
                // Clearing the field lets onDestroy skip a second destroy on the same manager.
                locationManager = null;
            } else if (intent.getAction().equals("stopforeground")) {
                // This releases the manager exactly like stop_positioning_action, then leaves the
                // foreground, removing the notification, and stops the service.
                if (locationManager == null) {
                    locationManager = LCLocationManager.create(ZeeloForegroundService.this);
                    locationManager.unregisterRegionListener(ZeeloForegroundService.this);
                }

                locationManager.removeLocationUpdates(ZeeloForegroundService.this);

                locationManager.destroy();
                locationManager = null;
                stopForeground(true);
                // stopSelf leads to onDestroy, which finds locationManager already null and so
                // only calls stopForeground again.
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public final IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound, so clients control it only through
        // start intents.
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // The channel id must match the one passed to the builder in buildNotification; recreating
        // a channel with an existing id does not add a duplicate, so running this on every service
        // creation is harmless.
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationChannel channel = new NotificationChannel("example_notification_channel", "My Notifications", NotificationManager.IMPORTANCE_LOW);
        notificationManager.createNotificationChannel(channel);
    }

    @Override
    public final void onDestroy() {
        // This removes notification id 1 even when the service ends without receiving the
        // stopforeground action.
        stopForeground(true);
        if (locationManager != null) {
            locationManager.destroy();
            locationManager = null;
        }
    }

    /**
     * Returns an unbuilt builder so each caller can add its own style and text before calling
     * build.
     */
    public final NotificationCompat.Builder buildNotification() {

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(ZeeloForegroundService.this, "example_notification_channel")
                        .setTicker("ZeeloSDK_Location_Foreground_Service")
                        .setAutoCancel(true)
                        .setOngoing(true);

        Context ctx = getApplicationContext();
        int iconId = 0;
        try {
            // getIdentifier returns 0 rather than throwing when no drawable has that name, so the
            // iconId > 0 test below is what picks the fallback; if it does throw, iconId simply
            // stays 0.
            iconId = ctx.getResources().getIdentifier("zeelosdk_location_push_icon", "drawable", ctx.getPackageName());
        } catch (Resources.NotFoundException ignore) {
        }
        // Use the host app's icon when it provides one, else the SDK default
        if (iconId > 0) {
            builder.setSmallIcon(iconId);
        } else {
            builder.setSmallIcon(R.drawable.ic_launcher_foreground);
        }


        return builder;
    }

    @Override
    public final void onEnterRegion(LCRegion region) {
        // Only venue regions read the venue, and the result is discarded.
        if (region.getType() == LCRegion.TYPE_VENUE) {
            region.getVenue();
        }
    }

    @Override
    public final void onExitRegion(LCRegion region) {
        // Only the region type is read and the result is kept nowhere, so leaving a region changes
        // no state.
        region.getType();
    }

    /**
     * Location and status callbacks leave the service unchanged.
     */
    @Override
    public final void onLocationChanged(LCLocation location) {
    }

    @Override
    public final void onStatusChanged(String s, int i, Bundle bundle) {
    }
}
