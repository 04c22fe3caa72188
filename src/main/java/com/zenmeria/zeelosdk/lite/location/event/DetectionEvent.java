package com.zenmeria.zeelosdk.lite.location.event;

/** Posted when location detection may start (the permissions are granted). */
public class DetectionEvent {
}
