/*
 * Holds caller-set options: logger side, interval in milliseconds, custom field.
 */
package com.zenmeria.zeelosdk.lite.lanvimex;

public class LanviMexConfigure {
    public LanviMexLoggerSide sendToSide = LanviMexLoggerSide.SERVICE;
    public long timeInterval = 30 * 1000;
    public String customField = "";
}
