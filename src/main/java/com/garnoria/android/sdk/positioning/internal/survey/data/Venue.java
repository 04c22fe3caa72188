package com.garnoria.android.sdk.positioning.internal.survey.data;

import java.util.List;

/** A venue of the licence answer: its outline is a list of [lng, lat] points, its radius in metres. */
public class Venue {
    private String id;
    private String name;
    private List<Beacon> beacons;
    private LatLng center;
    private List<List<Double>> polygon;
    private double radius;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Beacon> getBeacons() {
        return beacons;
    }

    public LatLng getCenter() {
        return center;
    }

    public List<List<Double>> getPolygon() {
        return polygon;
    }

    public double getRadius() {
        return radius;
    }

    public static class LatLng {
        private double lat;
        private double lng;

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }
    }
}
