/*
 * Sends each log call to logcat and, once init has run, appends it as a timestamped line to a file
 * for the current day. All file writes go through one synchronized append, which opens the file in
 * append mode for each line. init also chains a crash handler that writes the stack trace to a
 * separate file. listLocalLogFiles finds these files by name prefix.
 */
package com.garnoria.android.sdk.positioning.internal.survey.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The SDK's logger: every line goes to logcat and, once init has run, to the day's
 * files/garnoria_logs/log_<yyyyMMdd>.log. init also writes an uncaught exception to
 * crash_<yyyyMMddHHmmss>.log before the previous handler runs.
 */
public final class Logger {
    /**
     * This is null until init runs; every file write and listing checks it, so before init the
     * messages reach logcat only.
     */
    private static File logDir;

    private Logger() {
    }

    public static synchronized void init(Context context) {
        // Repeated init calls return here, so the crash handler is installed once per process.
        if (logDir != null) {
            return;
        }
        logDir = new File(context.getFilesDir(), "garnoria_logs");
        logDir.mkdirs();
        // The earlier handler is kept and called after the crash file is written, so the previous
        // crash handling still runs.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            StringWriter trace = new StringWriter();
            throwable.printStackTrace(new PrintWriter(trace));
            append("crash_" + stamp("yyyyMMddHHmmss") + ".log", "Thread " + thread.getName() + "\n" + trace);
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
        write("V", tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
        write("D", tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
        write("E", tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
        // In the file, the stack trace text follows the message in the same entry.
        write("E", tag, msg + " " + Log.getStackTraceString(t));
    }

    /** Absolute paths of the local log files whose names start with the prefix. */
    public static synchronized List<String> listLocalLogFiles(String namePrefix) {
        List<String> paths = new ArrayList<>();
        // Before init, or when listing fails, the list is empty; its order follows listFiles and
        // is not sorted. Prefix "log_" selects the daily logs and "crash_" the crash files.
        File[] files = logDir != null ? logDir.listFiles() : null;
        if (files != null) {
            for (File file : files) {
                if (file.getName().startsWith(namePrefix)) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        return paths;
    }

    private static void write(String level, String tag, String msg) {
        if (logDir != null) {
            // The file name comes from the current day, so each day's lines go to a new file; a
            // line reads like "HH:mm:ss.SSS E/Tag: message".
            append("log_" + stamp("yyyyMMdd") + ".log", stamp("HH:mm:ss.SSS") + " " + level + "/" + tag + ": " + msg);
        }
    }

    private static synchronized void append(String fileName, String text) {
        // The true argument opens the file in append mode; a failed write is only logged to logcat
        // and never thrown.
        try (FileWriter writer = new FileWriter(new File(logDir, fileName), true)) {
            writer.write(text + "\n");
        } catch (IOException e) {
            Log.e("Logger", "cannot write " + fileName, e);
        }
    }

    private static String stamp(String pattern) {
        // SimpleDateFormat keeps mutable state, so each call builds its own formatter instead of
        // sharing one across threads; Locale.US keeps the digits Western.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }
}
