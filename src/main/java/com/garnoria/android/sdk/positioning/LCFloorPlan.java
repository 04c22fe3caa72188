package com.garnoria.android.sdk.positioning;

/**
 * One floor of a venue: from the server's map list (image, size, corners) or from the site's
 * info.json (transformations, 3x2 matrices flattened row by row).
 */
public class LCFloorPlan {
    private final String id;
    private final String name;
    private final int floorLevel;
    private String url;
    private int bitmapWidth;
    private int bitmapHeight;
    private float widthMeters;
    private float heightMeters;
    private float bearing;
    private LCLatLng center;
    private LCLatLng topLeft;
    private LCLatLng bottomLeft;
    private LCLatLng topRight;
    private LCLatLng bottomRight;
    private double[] wgs84Transform;
    private double[] xyTransform;

    public LCFloorPlan(String id, String name, String url, int floorLevel, int bitmapWidth, int bitmapHeight,
                       float widthMeters, float heightMeters, float bearing, LCLatLng center, LCLatLng topLeft,
                       LCLatLng bottomLeft, LCLatLng topRight, LCLatLng bottomRight) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.floorLevel = floorLevel;
        this.bitmapWidth = bitmapWidth;
        this.bitmapHeight = bitmapHeight;
        this.widthMeters = widthMeters;
        this.heightMeters = heightMeters;
        this.bearing = bearing;
        this.center = center;
        this.topLeft = topLeft;
        this.bottomLeft = bottomLeft;
        this.topRight = topRight;
        this.bottomRight = bottomRight;
    }

    public LCFloorPlan(String id, String name, int floorLevel, double[] wgs84Transform, double[] xyTransform) {
        this.id = id;
        this.name = name;
        this.floorLevel = floorLevel;
        this.wgs84Transform = wgs84Transform;
        this.xyTransform = xyTransform;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "LCFloorPlan { id : " + id + " name : " + name + " floorLevel : " + floorLevel + " }";
    }
}
