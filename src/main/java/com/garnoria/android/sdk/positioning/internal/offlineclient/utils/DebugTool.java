package com.garnoria.android.sdk.positioning.internal.offlineclient.utils;

import android.util.Log;

public class DebugTool {

    /**
     * Debug level only, so these messages are not meant for release logging.
     */
    public static void printLog(String tag, String msg) {
        // We use Log.d here. If you need release log, please use Log.i, Log.w, Log.e.
        Log.d(tag, msg);
    }

}
