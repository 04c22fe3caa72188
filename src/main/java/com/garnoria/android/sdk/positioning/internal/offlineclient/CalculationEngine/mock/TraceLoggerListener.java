package com.garnoria.android.sdk.positioning.internal.offlineclient.CalculationEngine.mock;

public interface TraceLoggerListener {
    /** The trace files the native logger has finished. */
    void onTracesAvailable(String[] paths);
}
