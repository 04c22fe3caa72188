/*
 * Wraps a single Vertex parsed from a two-number JSON array and reports itself as POINT.
 */
package com.garnoria.android.sdk.positioning.internal.data.geometry;

import android.util.JsonReader;

import java.io.IOException;

public class Point extends Geometry {
    private Vertex coordinate;

    /**
     * Reads exactly two numbers, x then y; given a third value such as an altitude, endArray
     * throws because the reader is not at the closing bracket.
     */
    public static Point LoadGeoJson(JsonReader json) throws IOException {
        Point point = new Point();
        json.beginArray();
        double x = json.nextDouble();
        double y = json.nextDouble();
        json.endArray();
        point.coordinate = new Vertex(x, y);
        return point;
    }

    @Override
    public Type getType() {
        return Type.POINT;
    }

    /**
     * Null for a Point made with the default constructor rather than LoadGeoJson.
     */
    public Vertex getCoordinate() {
        return this.coordinate;
    }
}
