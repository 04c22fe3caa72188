/*
 * Holds process-wide SDK configuration in static fields: values loaded once from a native library
 * when the class initializes, and per-app settings copied in from an Environment by
 * setupEnvironment. The static block runs on first use of Configure, so any getter call triggers
 * System.loadLibrary, and a missing library makes that first access fail with an error.
 * Environment starts from the current static values, letting a caller change only some fields
 * before passing it back.
 */
package com.zenmeria.zeelosdk.lite.mapui;

public class Configure {

    public static final int CONNECT_SECONDS_TIMEOUT = 60;

    public static final String analyticsSecret;
    public static String decryptCode = "";
    public static final String webMapLink;
    public static final String domain;


    /**
     * These three start at Java defaults, null, false and false, until setupEnvironment copies
     * values in.
     */
    public static String apiKey;
    public static boolean debugPanelEnabled;
    public static boolean cameraEnabled;

    // Codes, endpoint and secret are provided by the native library
    static {
        // The library has to be loaded before the native getters below run, otherwise each call
        // fails with UnsatisfiedLinkError.
        System.loadLibrary("zeelo-native-lib");
        decryptCode = getServiceCode(4);
        webMapLink = "https://cms.example/wayfinding/index.html#/maps";
        domain = getEndPoint(4);
        analyticsSecret = getAnalyitcsSecret(4);
    }

    public static native String getAnalyitcsSecret(int proguardbypass);

    public static native String getEndPoint(int proguardbypass);

    public static native String getServiceCode(int proguardbypass);

    public static native String getWebLink(int proguardbypass);

    public static String getAnalyticsSecret() {
        return analyticsSecret;
    }


    public static String getApiKey() {
        return apiKey;
    }


    public static String getDOMAIN() {
        return domain;
    }

    public static String getDecryptCode() {
        return decryptCode;
    }

    public static LoggerConfigure getLoggerConfigure() {
        return null;
    }

    public static boolean isPushDevelopmentMode() {
        return false;
    }

    public static String getWebMapLink() {
        return webMapLink;
    }

    public static boolean isEnableDebugPanel() {
        return debugPanelEnabled;
    }

    public static boolean isEnableCamera() {
        return cameraEnabled;
    }

    public static void setupLoggerConfigure(LoggerConfigure loggerConfigure) {

    }

    /**
     * All three fields are overwritten, not merged, so a caller wanting to keep unchanged settings
     * should start from a new Environment, which copies the current ones; a null argument throws
     * NullPointerException.
     */
    public static void setupEnvironment(Environment environment) {
        apiKey = environment.apiKey;
        debugPanelEnabled = environment.enableDebugPanel;
        cameraEnabled = environment.enableCamera;
    }


    public static final class LoggerConfigure {

    }

    /**
     * Settings applied through setupEnvironment; defaults are the current configuration.
     */
    public static class Environment {

        public String apiKey;
        public boolean enableDebugPanel;
        public boolean enableCamera;

        /**
         * Reading the getters here takes a snapshot, so later changes to Configure do not alter an
         * Environment already built.
         */
        public Environment() {
            this.apiKey = Configure.getApiKey();

            this.enableDebugPanel = Configure.isEnableDebugPanel();
            this.enableCamera = Configure.isEnableCamera();
        }

    }

}
