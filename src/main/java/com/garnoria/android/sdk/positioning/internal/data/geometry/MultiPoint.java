/*
 * Builds a list of Point objects from a JSON array of coordinate pairs and reports itself as
 * MULTI_POINT.
 */
package com.garnoria.android.sdk.positioning.internal.data.geometry;

import android.util.JsonReader;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class MultiPoint extends Geometry {
    private List points;

    public MultiPoint() {
        points = new LinkedList();
    }

    /**
     * The reader must be positioned at the array's opening bracket. Each element goes to
     * Point.LoadGeoJson, and an empty array gives an empty list.
     */
    public static MultiPoint LoadGeoJson(JsonReader json) throws IOException {
        MultiPoint multiPoint = new MultiPoint();
        json.beginArray();
        while (json.hasNext()) {
            multiPoint.points.add(Point.LoadGeoJson(json));
        }
        json.endArray();
        return multiPoint;
    }

    @Override
    public Type getType() {
        return Type.MULTI_POINT;
    }

    /**
     * Returns the internal list itself, so changes made by callers alter this object.
     */
    public List<Point> getPoints() {
        return this.points;
    }
}
