/*
 * Holds one position fix and moves it between components as a Parcelable. An instance gets its
 * values in one of three ways: from() copies an android.location.Location, the Builder fills
 * fields one at a time, and CREATOR rebuilds one from a Parcel that writeToParcel filled. The
 * class has no setters, so outside these paths the getters only read what those paths stored.
 */
package com.garnoria.android.sdk.positioning;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A position reported by the SDK: WGS84 coordinates, accuracy in metres, bearing in degrees and,
 * indoors, the floor with its certainty (0..1) and region. The region is not parcelled.
 */
public class LCLocation implements Parcelable {
    private double latitude;
    private double longitude;
    private double altitude;
    private float accuracy;
    private float bearing;
    private long time;
    private int floorLevel;
    private float floorCertainty;
    /**
     * Tells a real certainty of 0 apart from none at all; only Builder.withFloorCertainty and
     * unparcelling can make it true.
     */
    private boolean hasFloorCertainty;
    private LCRegion region;

    /**
     * Copies only coordinates, altitude, accuracy, bearing and time; floorLevel stays 0,
     * hasFloorCertainty false and region null, so any floor data has to come through the Builder.
     */
    public static LCLocation from(android.location.Location location) {
        LCLocation result = new LCLocation();
        result.latitude = location.getLatitude();
        result.longitude = location.getLongitude();
        result.altitude = location.getAltitude();
        result.accuracy = location.getAccuracy();
        result.bearing = location.getBearing();
        result.time = location.getTime();
        return result;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public float getBearing() {
        return bearing;
    }

    public long getTime() {
        return time;
    }

    public int getFloorLevel() {
        return floorLevel;
    }

    public float getFloorCertainty() {
        return floorCertainty;
    }

    public boolean hasFloorCertainty() {
        return hasFloorCertainty;
    }

    public LCRegion getRegion() {
        return region;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match createFromParcel field for field, because a Parcel is read by
        // position; a new field must go in at the same place in both methods.
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeDouble(altitude);
        dest.writeFloat(accuracy);
        dest.writeFloat(bearing);
        dest.writeLong(time);
        dest.writeInt(floorLevel);
        dest.writeFloat(floorCertainty);
        // Written as the int 1 or 0; createFromParcel treats any non-zero value as true.
        dest.writeInt(hasFloorCertainty ? 1 : 0);
    }

    public static final Creator<LCLocation> CREATOR = new Creator<LCLocation>() {
        @Override
        public LCLocation createFromParcel(Parcel in) {
            LCLocation location = new LCLocation();
            location.latitude = in.readDouble();
            location.longitude = in.readDouble();
            location.altitude = in.readDouble();
            location.accuracy = in.readFloat();
            location.bearing = in.readFloat();
            location.time = in.readLong();
            location.floorLevel = in.readInt();
            location.floorCertainty = in.readFloat();
            location.hasFloorCertainty = in.readInt() != 0;
            return location;
        }

        @Override
        public LCLocation[] newArray(int size) {
            return new LCLocation[size];
        }
    };

    @Override
    public String toString() {
        // region is printed through its own toString and shows as null when it was never set.
        return "LCLocation { lat : " + latitude + " lng : " + longitude + " accuracy : " + accuracy
                + " floorLevel : " + floorLevel + " region : " + region + " }";
    }

    /**
     * Fills one LCLocation in place. build returns that same instance every time, so with* calls
     * made after build still change the returned object, and fields left unset keep Java defaults
     * (0, false, null).
     */
    public static class Builder {
        private final LCLocation location = new LCLocation();

        public Builder withAccuracy(float accuracy) {
            location.accuracy = accuracy;
            return this;
        }

        public Builder withBearing(float bearing) {
            location.bearing = bearing;
            return this;
        }

        /**
         * Setting a certainty also raises hasFloorCertainty, which is the only way a built
         * location can report one.
         */
        public Builder withFloorCertainty(float floorCertainty) {
            location.floorCertainty = floorCertainty;
            location.hasFloorCertainty = true;
            return this;
        }

        public Builder withLongitude(double longitude) {
            location.longitude = longitude;
            return this;
        }

        public Builder withLatitude(double latitude) {
            location.latitude = latitude;
            return this;
        }

        public Builder withTime(long time) {
            location.time = time;
            return this;
        }

        public Builder withFloorLevel(int floorLevel) {
            location.floorLevel = floorLevel;
            return this;
        }

        public Builder withRegion(LCRegion region) {
            location.region = region;
            return this;
        }

        public LCLocation build() {
            return location;
        }
    }
}
