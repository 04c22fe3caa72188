package com.garnoria.android.sdk.positioning.internal.data.geometry;

import android.util.JsonReader;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class Polygon extends Geometry {

    /**
     * interior rings or holes in polygon
     */
    private List interiorRings;
    /**
     * shell of polygon
     */
    private List exteriorRing;

    public Polygon() {
        interiorRings = new LinkedList();
        exteriorRing = new LinkedList();
    }

    /**
     * Closes a ring by appending its first vertex when the last one differs, e.g. [A,B,C] becomes
     * [A,B,C,A] while [A,B,A] stays. An empty ring throws.
     */
    private void closeRing(List ring) {
        int lastIndex = ring.size() - 1;
        if (!((Vertex) ring.get(0)).equals(ring.get(lastIndex))) {
            ring.add(ring.get(0));
        }
    }

    @Override
    public Type getType() {
        return Type.POLYGON;
    }

    /**
     * Stores both lists as given. The rings are not closed here, unlike in LoadGeoJson.
     */
    public Polygon(List<Vertex> exteriorRing, List<List<Vertex>> interiorRings) {
        this.interiorRings = interiorRings;
        this.exteriorRing = exteriorRing;
    }

    public List<Vertex> getExteriorRing() {
        return this.exteriorRing;
    }

    public List<List<Vertex>> getInteriorRings() {
        return this.interiorRings;
    }

    /**
     * Expects GeoJSON polygon coordinates: the first ring is the exterior, any later ones are
     * holes. Each position must hold exactly two numbers, and each ring at least one.
     */
    public static Polygon LoadGeoJson(JsonReader json) throws IOException {
        Polygon polygon = new Polygon();
        json.beginArray();// Begin array of rings
        json.beginArray();// Outer ring begin array
        while (json.hasNext()) {
            json.beginArray();
            double x = json.nextDouble();
            double y = json.nextDouble();
            polygon.exteriorRing.add(new Vertex(x, y));
            json.endArray();
        }

        polygon.closeRing(polygon.exteriorRing);

        json.endArray(); // Outer ring end array
        while (json.hasNext()) {
            json.beginArray();// Begin array of vertices in inner ring
            List interiorRing = new LinkedList();
            while (json.hasNext()) {
                json.beginArray();// Begin array of vertex coordinates
                double x = json.nextDouble();
                double y = json.nextDouble();
                interiorRing.add(new Vertex(x, y));
                json.endArray(); // End of array of vertex coordinates
            }

            polygon.closeRing(interiorRing);

            polygon.interiorRings.add(interiorRing);
            json.endArray(); // End of array of vertices in inner ring
        }
        json.endArray(); // End of array of rings
        return polygon;
    }
}
