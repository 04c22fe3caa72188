/*
 * Gathers local log and crash files and hands them to a SubmissionHandler for upload. The service
 * does this when it is started with ACTION_SUBMIT_LOG. Other code can also call proceedUploadLog
 * directly with any Context, since the method is static. Files come from three sources: CSV files
 * in the cache's log folder, then the paths Logger lists for the "log_" and "crash_" prefixes.
 */
package com.garnoria.android.sdk.positioning.internal.survey.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.garnoria.android.sdk.positioning.internal.survey.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class CrashReportService extends Service {

    private static final String LOG_TAG = "CrashReportService";

    /**
     * Intent action that makes onStartCommand gather and submit logs; every other action is
     * ignored.
     */
    public final static String ACTION_SUBMIT_LOG = "com.garnoria.android.sdk.positioning.SUBMIT_LOG";

    public CrashReportService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart brings a null intent.
        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equals(CrashReportService.ACTION_SUBMIT_LOG)) {
                // Gathering runs synchronously here, within the onStartCommand call.
                proceedUploadLog(this);
            }
        }

        return super.onStartCommand(null, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service can only be started.
        return null;
    }

    public static void proceedUploadLog(Context context) {
        Log.d(LOG_TAG, "Submit crash report");
        // The application context is passed on, so the handler gets a context that lives as long
        // as the app.
        SubmissionHandler handler = new SubmissionHandler(context.getApplicationContext());
        SharedPreferences preferences = context.getSharedPreferences("com.garnoria.android.sdk.positioning", Context.MODE_PRIVATE);
        // An empty id means no session is stored, and then the session filter below is skipped.
        String sessionId = preferences.getString("sessionId", "");
        List<File> logFiles = new ArrayList<>();
        File logDir = new File(String.format("%s/log", context.getCacheDir()));
        // Names are lower-cased first, so "trace.CSV" also matches. listFiles gives null when the
        // folder is missing, which skips both CSV steps.
        File[] files = logDir.listFiles(file -> file.getName().toLowerCase().endsWith(".csv"));
        if (files != null && sessionId.isEmpty() == false) {
            // Keeps only files whose full path contains the session id. With id "s42",
            // "/cache/log/s42_run.csv" stays and "/cache/log/s7_run.csv" is dropped.
            files = Arrays.stream(files)
                                 .filter(file -> file.getPath()
                                                                 .contains(sessionId))
                                 .toArray(File[]::new);
        }
        if (files != null && files.length > 0) {
            logFiles.addAll(Arrays.asList(files));
        }
        List<String> logs = Logger.listLocalLogFiles("log_");
        if (logs.isEmpty() == false) {
            logFiles.addAll(logs.stream()
                                    .map( log -> new File(log) )
                                    .collect(Collectors.toList()));
        }
        List<String> crashLogs = Logger.listLocalLogFiles("crash_");
        if (crashLogs.isEmpty() == false) {
            logFiles.addAll(crashLogs.stream()
                                      .map(crashLog -> new File(crashLog))
                                      .collect(Collectors.toList()));
        }
        // Nothing is handed on when all three sources come up empty.
        if (logFiles.isEmpty() == false) {
            handler.startWork(logFiles);
        }
    }
}
