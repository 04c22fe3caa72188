/*
 * Each start gathers the finished trace files in the cache's tracelog directory and passes them to
 * a SubmissionHandler to upload. When the task is removed and mock data is off, it clears the
 * stored session id and schedules its own restart one second later through AlarmManager. Static
 * helpers create the notification channel and strip file extensions.
 */
package com.garnoria.android.sdk.positioning.internal.offlineclient.CalculationEngine.mock;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import com.garnoria.android.sdk.positioning.internal.LCLocationManagerImpl;
import com.garnoria.android.sdk.positioning.internal.survey.listener.ProgressListener;
import com.garnoria.android.sdk.positioning.internal.survey.service.SubmissionHandler;

import java.io.File;

public class TraceUploadService extends Service {
    public static final String CHANNEL_ID = "com.internal.mockservice";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.d("MockService", "Service Started");
        SharedPreferences prefs = getSharedPreferences("com.garnoria.android.sdk.positioning", Context.MODE_PRIVATE);
        // The empty default means no session is stored, and the filter below then keeps every
        // .csv.
        String cStr = prefs.getString("sessionId", "");
        // Picks every .log file, and each .csv file whose path does not contain the stored session
        // id (when one is stored), so the session still being written is left out. listFiles returns null if the
        // tracelog directory is missing or unreadable, and that null is passed on to startWork.
        File[] traceFiles = new File(String.format("%s/tracelog", this.getCacheDir())).listFiles(file -> (file.getName().toLowerCase().endsWith(".csv") && (cStr.isEmpty() || !file.getPath().contains(cStr))) || file.getName().toLowerCase().endsWith(".log"));
        SubmissionHandler handler = new SubmissionHandler(this);
        handler.setListener(new ProgressListener() {
            @Override
            public void onProgressChanged(String fileName, float uploaded, float total) { }
            @Override
            public void onCompleted(String fileName, boolean success) {
                // Failed uploads produce no notice.
                if(success)
                    showNotice("Upload completed", TraceUploadService.getFileNameWithoutExtension(fileName));
            }
        });
        handler.startWork(traceFiles);
        // Returns the base Service's default start mode.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("MockService", "Service Destroyed");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null lets the service be started but not bound.
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.e("MockService","END");
        // With mock data in use, removing the task ends the service with no restart and leaves the
        // session id stored.
        if(!LCLocationManagerImpl.usingMockData){
            SharedPreferences prefs = getSharedPreferences("com.garnoria.android.sdk.positioning", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // With the stored id gone, the restarted onStartCommand no longer excludes any .csv,
            // so the file of the session that just ended is uploaded too.
            editor.remove("sessionId");
            editor.apply();

            Intent restartServiceIntent = new Intent(getApplicationContext(), this.getClass());
            restartServiceIntent.setPackage(getPackageName());
            restartServiceIntent.putExtra("sessionId", LCLocationManagerImpl.sessionId);
            // FLAG_ONE_SHOT lets the pending intent fire once. Request code 1 keeps it separate
            // from other pending intents for this service.
            PendingIntent restartServicePendingIntent = PendingIntent.getService(getApplicationContext(), 1, restartServiceIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

            AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            // ELAPSED_REALTIME counts from boot and does not wake the device, so the restart is
            // due 1000 ms from now, or later if the device is asleep.
            alarmService.set(
                    AlarmManager.ELAPSED_REALTIME,
                    SystemClock.elapsedRealtime() + 1000,
                    restartServicePendingIntent);
        }
        super.onTaskRemoved(rootIntent);
    }

    /**
     * NotificationChannel needs API 26 or higher, and the channel must exist before notices are
     * posted to CHANNEL_ID.
     */
    public static void createChannel(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, "Debug logger channel", NotificationManager.IMPORTANCE_HIGH);

        mChannel.enableLights(true);
        mChannel.setLightColor(Color.RED);
        mChannel.enableVibration(true);
        // The values are millisecond durations that alternate between off and on, starting with
        // off.
        mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

        notificationManager.createNotificationChannel(mChannel);
    }

    public static String getFileNameWithoutExtension(String path) {
        return getFileNameWithoutExtension(new File(path));
    }

    public static String getFileNameWithoutExtension(File file) {
        String name = file.getName();
        int lastIndexOf = name.lastIndexOf(".");
        // For example, "trace.csv" gives "trace" and "a.b.c" gives "a.b". ".log" and "a." come
        // back unchanged, because the dot is at index 0 or is the last character.
        return lastIndexOf > 0 && lastIndexOf < name.length() - 1 ? name.substring(0, lastIndexOf) : name;
    }

    private void showNotice(String Title, String Text) {
    }
}
