package com.zenmeria.zeelosdk.lite.mapui.event;

/** Subscribed to by the map screen; a POI is focused by reloading the page in onNewIntent. */
public class FocusPoiEvent {
}
