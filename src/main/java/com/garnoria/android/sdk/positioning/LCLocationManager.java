/*
 * Public facade of the positioning SDK. Callers get an instance through the static create methods,
 * then add or remove location, region and orientation listeners, control floor and indoor locking,
 * push a position in with setLocation, and finish with destroy. Both create overloads delegate to
 * LCLocationManagerImpl.getInstance, so the concrete behaviour lives there.
 */
package com.garnoria.android.sdk.positioning;

import android.content.Context;
import android.os.Bundle;

import com.garnoria.android.sdk.positioning.internal.LCLocationManagerImpl;

/**
 * Entry point of the positioning SDK: one manager per process, created on a Looper thread.
 */
public abstract class LCLocationManager {

    public static LCLocationManager create(Context context) {
        // Passes an empty Bundle rather than null when the caller gives no extras.
        return create(context, new Bundle());
    }

    public static LCLocationManager create(Context context, Bundle extras) {
        return LCLocationManagerImpl.getInstance(context, extras);
    }

    public abstract boolean requestLocationUpdates(LCLocationRequest request, LCLocationListener listener);

    public abstract boolean removeLocationUpdates(LCLocationListener listener);

    public abstract boolean registerRegionListener(LCRegion.Listener listener);

    public abstract boolean unregisterRegionListener(LCRegion.Listener listener);

    public abstract boolean registerOrientationListener(LCOrientationRequest request, LCOrientationListener listener);

    public abstract boolean unregisterOrientationListener(LCOrientationListener listener);

    public abstract void lockFloor(int floorLevel);

    public abstract void unlockFloor();

    public abstract void lockIndoors(boolean lockIndoors);

    public abstract void setLocation(LCLocation location);

    public abstract void destroy();
}
