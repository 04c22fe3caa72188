/*
 * Loads a prepared JavaScript URL into the map activity's web view, and skips it once the activity
 * is destroyed or has no web view.
 */
package com.zenmeria.zeelosdk.lite.mapui.task;

import com.zenmeria.zeelosdk.lite.mapui.view.ZeeloMapActivity;

/** Hands a javascript: URL to the map page. */
public class LocationUpdateRunnable implements Runnable {
    private final ZeeloMapActivity activity;
    private final StringBuffer js;

    public LocationUpdateRunnable(ZeeloMapActivity activity, StringBuffer js) {
        this.activity = activity;
        this.js = js;
    }

    @Override
    public void run() {
        // The buffer is read only when this runs, so it loads whatever the buffer holds at that
        // moment.
        if (!activity.isDestroyed() && activity.webView != null) {
            activity.webView.loadUrl(js.toString());
        }
    }
}
