/*
 * Holds a list of Polygon objects, either supplied directly or parsed from a JSON array whose
 * elements are each read as one polygon.
 */
package com.garnoria.android.sdk.positioning.internal.data.geometry;

import android.util.JsonReader;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class MultiPolygon extends Geometry {

    private List polygons;

    public MultiPolygon() {
        polygons = new LinkedList();
    }

    /**
     * Keeps the caller's list as given, so later changes to it show here.
     */
    public MultiPolygon(List<Polygon> polygons) {
        this.polygons = polygons;
    }

    @Override
    public Type getType() {
        return Type.MULTI_POLYGON;
    }

    /**
     * The reader must sit at the outer array's opening bracket. Each element is consumed whole by
     * Polygon.LoadGeoJson, and an empty array yields no polygons.
     */
    public static MultiPolygon LoadGeoJson(JsonReader json) throws IOException {
        MultiPolygon multiPolygon = new MultiPolygon();
        json.beginArray();
        while (json.hasNext()) {
            multiPolygon.polygons.add(Polygon.LoadGeoJson(json));
        }
        json.endArray();
        return multiPolygon;
    }

    public List<Polygon> getPolygons() {
        return this.polygons;
    }
}
