/*
 * Mutable result record for one position: coordinates, the hkE and hkN pair, floor name and level,
 * indoor or outdoor state, the geofence it falls in, and certainty, accuracy and direction values.
 * The one rule between fields is that setOutDoor also rewrites coverageArea as its opposite, while
 * setCoverageArea leaves isOutDoor alone. A fresh instance therefore reads as not outdoor and not
 * in coverage, since both booleans start false and only setOutDoor ties them together.
 */
package com.zenmeria.zeelosdk.lite.location.model;

public class Location {

    /**
     * latitude
     */
    private double latitude;

    /**
     * longitude
     */
    private double longitude;

    /**
     * hkE
     */
    private double hkE;

    /**
     * hkN
     */
    private double hkN;

    /**
     * floorName
     */
    private String floorName;

    /**
     * floorLevel
     */
    private int floorLevel;

    /**
     * isOutDoor
     */
    private boolean isOutDoor = false;

    /**
     * coverageArea
     */
    private boolean coverageArea;

    /**
     * ID
     */
    private String geofenceId;

    /**
     * name
     */
    private String geofenceName;

    /**
     * certainty
     */
    private double certainty;

    /**
     * horizontalAccuracy
     */
    private double horizontalAccuracy;

    /**
     * direction
     */
    private double direction;

    /**
     * Lists coverageArea last, after direction, not in declaration order.
     */
    @Override
    public String toString() {
        return "Location{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", hkE=" + hkE +
                ", hkN=" + hkN +
                ", floorName='" + floorName + '\'' +
                ", floorLevel=" + floorLevel +
                ", isOutDoor=" + isOutDoor +
                ", geofenceId='" + geofenceId + '\'' +
                ", geofenceName='" + geofenceName + '\'' +
                ", certainty=" + certainty +
                ", horizontalAccuracy=" + horizontalAccuracy +
                ", direction=" + direction +
                ", coverageArea=" + coverageArea +
                '}';
    }

    public double getCertainty() {
        return certainty;
    }

    public double getDirection() {
        return direction;
    }

    /**
     * Whole floors only; GPSLocation keeps its floor level as a double.
     */
    public int getFloorLevel() {
        return floorLevel;
    }

    public String getFloorName() {
        return floorName;
    }

    public String getGeofenceId() {
        return geofenceId;
    }

    public String getGeofenceName() {
        return geofenceName;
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

    public boolean isOutDoor() {
        return isOutDoor;
    }

    public boolean isCoverageArea() {
        return coverageArea;
    }

    /**
     * Call order matters: setCoverageArea(true) followed by setOutDoor(true) leaves coverageArea
     * false, because this setter overwrites it; to keep a value that differs from the rule, call
     * setCoverageArea after this one.
     */
    public void setOutDoor(boolean outDoor) {
        this.isOutDoor = outDoor;
        // Derived from the field just written, so outdoor true gives coverage false and outdoor
        // false gives coverage true.
        coverageArea = !isOutDoor;
    }

    /**
     * Sets coverage alone; isOutDoor keeps its value, so both may end up true or both false.
     */
    public void setCoverageArea(boolean coverageArea) {
        this.coverageArea = coverageArea;
    }

    public void setCertainty(double certainty) {
        this.certainty = certainty;
    }

    public void setDirection(double direction) {
        this.direction = direction;
    }

    public void setFloorLevel(int floorLevel) {
        this.floorLevel = floorLevel;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public void setGeofenceId(String geofenceId) {
        this.geofenceId = geofenceId;
    }

    public void setGeofenceName(String geofenceName) {
        this.geofenceName = geofenceName;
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
