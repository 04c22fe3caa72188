/* Stand-in for Google Play services (com.google.android.gms.location.LocationRequest). */
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_LOW_POWER = 104;

    private final int priority;
    private final long intervalMillis;
    private final float minUpdateDistanceMeters;

    private LocationRequest(int priority, long intervalMillis, float minUpdateDistanceMeters) {
        this.priority = priority;
        this.intervalMillis = intervalMillis;
        this.minUpdateDistanceMeters = minUpdateDistanceMeters;
    }

    public int getPriority() {
        return priority;
    }

    public long getIntervalMillis() {
        return intervalMillis;
    }

    public float getMinUpdateDistanceMeters() {
        return minUpdateDistanceMeters;
    }

    public static final class Builder {
        private final int priority;
        private final long intervalMillis;
        private float minUpdateDistanceMeters;

        /**
         * Unlike Play services, nothing is checked here: a negative interval or distance, or an
         * unknown priority, is kept as given.
         */
        public Builder(int priority, long intervalMillis) {
            this.priority = priority;
            this.intervalMillis = intervalMillis;
        }

        public Builder setMinUpdateDistanceMeters(float meters) {
            this.minUpdateDistanceMeters = meters;
            return this;
        }

        public LocationRequest build() {
            return new LocationRequest(priority, intervalMillis, minUpdateDistanceMeters);
        }
    }
}
