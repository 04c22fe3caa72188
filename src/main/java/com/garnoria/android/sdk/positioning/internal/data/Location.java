/*
 * Holds a planar x/y position tagged with an area identifier, a radius and the wall-clock
 * millisecond time of construction. It also decides whether another location in the same area lies
 * within a given straight-line distance.
 */
package com.garnoria.android.sdk.positioning.internal.data;

import com.garnoria.android.sdk.positioning.internal.data.geometry.Vertex;

public class Location extends Vertex {
    public final String areaId;
    /**
     * Radius of this Location; Float.MAX_VALUE when none is given.
     */
    public final double radius;

    /**
     * Represents the time and the date this Location was constructed.
     */
    public final long timestamp;

    public Location(double x, double y, String areaId, double radius) {
        super(x, y);
        this.areaId = areaId;
        this.radius = radius;
        this.timestamp = System.currentTimeMillis();
    }

    public Location(double x, double y, String areaId) {
        super(x, y);
        this.areaId = areaId;
        this.radius = Float.MAX_VALUE;
        this.timestamp = System.currentTimeMillis();
    }

    public Location(Vertex v, String areaId) {
        super(v.x, v.y);
        this.areaId = areaId;
        this.radius = Float.MAX_VALUE;
        this.timestamp = System.currentTimeMillis();
    }

    /**
     * Locations in different areas, or with any NaN coordinate, are never near. Otherwise the
     * Euclidean distance is compared inclusively, so (0,0) and (3,4), which are 5 apart, are near
     * for distance 5 but not for 4.9. other.areaId must be non-null, since equals is called on it.
     */
    public boolean isNear(Location other, double distance) {
        if (!other.areaId.equals(areaId)) {
            return false;
        }
        if (Double.isNaN(x) || Double.isNaN(y) || Double.isNaN(other.x) || Double.isNaN(other.y)) {
            return false;
        }

        double distanceX = other.x - this.x;
        double distanceY = other.y - this.y;
        double euclideanDistance = Math.sqrt(distanceX * distanceX + distanceY * distanceY);
        return euclideanDistance <= distance;
    }

}
