package com.zenmeria.zeelosdk.lite.mapui.event;

/** Posted by ZeeloMapSDK.closeMap; the open map screen finishes. */
public class ClosedMapEvent {
}
