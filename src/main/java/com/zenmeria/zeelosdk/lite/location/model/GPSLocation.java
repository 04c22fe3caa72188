/*
 * Mutable holder for one position fix: latitude and longitude, the hkE and hkN pair, a floor
 * level, horizontal accuracy, and a direction with its own accuracy. All eight fields are doubles
 * that start at 0.0 and are changed through plain setters with no checks or links between them, so
 * a caller must set each value it needs. Unlike Location it carries a direction accuracy and no
 * geofence or certainty data.
 */
package com.zenmeria.zeelosdk.lite.location.model;

public class GPSLocation {

    private double latitude;

    private double longitude;

    /**
     * Stored apart from latitude and longitude; setting one pair does not update the other.
     */
    private double hkE;

    private double hkN;

    /**
     * A double here but an int in Location, so copying it across needs an explicit cast that drops
     * any fraction, for example 2.7 becomes 2.
     */
    private double floorlevel;

    private double horizontalAccuracy;

    private double direction;

    private double directionAccuracy;


    @Override
    public String toString() {
        return "GPSLocation{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", hkE=" + hkE +
                ", hkN=" + hkN +
                ", floorlevel=" + floorlevel +
                ", horizontalAccuracy=" + horizontalAccuracy +
                ", direction=" + direction +
                ", directionAccuracy=" + directionAccuracy +
                '}';
    }

    public double getDirection() {
        return direction;
    }

    public double getDirectionAccuracy() {
        return directionAccuracy;
    }

    public double getFloorlevel() {
        return floorlevel;
    }

    public double getHkE() {
        return hkE;
    }

    public double getHkN() {
        return hkN;
    }

    public double getHorizontalAccuracy() {
        return horizontalAccuracy;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setDirection(double direction) {
        this.direction = direction;
    }

    public void setDirectionAccuracy(double directionAccuracy) {
        this.directionAccuracy = directionAccuracy;
    }

    public void setFloorlevel(double floorlevel) {
        this.floorlevel = floorlevel;
    }

    public void setHkE(double hkE) {
        this.hkE = hkE;
    }

    public void setHkN(double hkN) {
        this.hkN = hkN;
    }

    public void setHorizontalAccuracy(double horizontalAccuracy) {
        this.horizontalAccuracy = horizontalAccuracy;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
