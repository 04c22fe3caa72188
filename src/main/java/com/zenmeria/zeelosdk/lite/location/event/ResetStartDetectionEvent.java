package com.zenmeria.zeelosdk.lite.location.event;

/** Posted when the indoor credentials are settled, so that a requested start runs again. */
public class ResetStartDetectionEvent {
}
