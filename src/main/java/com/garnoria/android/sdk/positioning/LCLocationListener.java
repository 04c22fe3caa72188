package com.garnoria.android.sdk.positioning;

import android.os.Bundle;

public interface LCLocationListener {
    void onLocationChanged(LCLocation location);

    /** status: 0 unavailable, 2 available with fine location, 10 coarse location only. */
    void onStatusChanged(String provider, int status, Bundle extras);
}
