/*
 * Scans a survey folder once and hands each recognised file to a Registry as a replay source:
 * wifi.txt becomes a WifiReplay, and each sensor_<n>.txt becomes a SensorDataReplayPipe for sensor
 * type n. Other files are ignored, and sources are registered in whatever order listFiles returns.
 */
package com.garnoria.android.sdk.positioning.internal.offlineclient.utils;

import android.content.Context;
import android.net.Uri;

import com.garnoria.android.sdk.positioning.internal.offlineclient.CalculationEngine.PDR.SensorDataReplayPipe;
import com.garnoria.android.sdk.positioning.internal.offlineclient.CalculationEngine.WiFiEngine.WifiReplay;
import com.garnoria.android.sdk.positioning.internal.offlineclient.CalculationEngine.WiFiEngine.WifiScanner;

import java.io.File;

/**
 * Opens a recorded survey: a folder holding wifi.txt (Wi-Fi scans) and sensor_<type>.txt files
 * (one per Android sensor type), and registers a replay source for each.
 */
public class SurveyDataLoader {

    public interface Registry {
        void addWifiSource(WifiScanner wifi);

        void addSensorSource(SensorDataReplayPipe sensor);
    }

    public static void Load(Uri sourceUri, Registry registry, Context context) {
        // Only the Uri's path is used, so it must name a local directory; context is not used
        // here.
        File folder = new File(sourceUri.getPath());
        File[] files = folder.listFiles();
        // listFiles returns null when the path is not a directory or cannot be read, and then
        // nothing is registered.
        if (files == null) {
            DebugTool.printLog("SurveyDataLoader", "no survey at " + sourceUri);
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (name.equals("wifi.txt")) {
                registry.addWifiSource(new WifiReplay(Uri.fromFile(file)));
            } else if (name.startsWith("sensor_") && name.endsWith(".txt")) {
                // Example: sensor_4.txt gives type 4. A non-numeric middle part throws
                // NumberFormatException, which is not caught here, so later files are skipped
                // while sources already registered stay.
                int type = Integer.parseInt(name.substring("sensor_".length(), name.length() - ".txt".length()));
                registry.addSensorSource(new SensorDataReplayPipe(type, Uri.fromFile(file)));
            }
        }
    }
}
