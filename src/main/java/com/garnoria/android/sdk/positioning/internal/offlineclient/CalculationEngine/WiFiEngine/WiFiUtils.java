package com.garnoria.android.sdk.positioning.internal.offlineclient.CalculationEngine.WiFiEngine;

public final class WiFiUtils {
    private WiFiUtils() {
    }

    /** A MAC address as six lower-case two-digit hex groups joined by ':', e.g. "0a:1b:2c:3d:4e:5f". */
    public static String uniformApAddress(String bssid) {
        String[] parts = bssid.trim().toLowerCase().split("[:\\-]");
        StringBuilder result = new StringBuilder();
        for (String part : parts) {
            if (result.length() > 0) {
                result.append(':');
            }
            result.append(part.length() == 1 ? "0" + part : part);
        }
        return result.toString();
    }

    /** The 48-bit value of a MAC address. */
    public static long BSSID2Long(String apAddress) {
        return Long.parseLong(uniformApAddress(apAddress).replace(":", ""), 16);
    }
}
