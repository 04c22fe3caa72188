/*
 * Two logger sides, CLIENT and SERVICE; LanviMexConfigure defaults to SERVICE.
 */
package com.zenmeria.zeelosdk.lite.lanvimex;

public enum LanviMexLoggerSide {
    CLIENT(0),
    SERVICE(1);

    LanviMexLoggerSide(int value) {}
}
