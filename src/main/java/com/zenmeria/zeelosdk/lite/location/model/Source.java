package com.zenmeria.zeelosdk.lite.location.model;

/** Where a location update comes from: the indoor engine or the platform GPS. */
public enum Source {
    LocationEngine,
    GPS
}
