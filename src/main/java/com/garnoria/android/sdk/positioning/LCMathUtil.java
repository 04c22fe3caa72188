package com.garnoria.android.sdk.positioning;

import java.util.List;

public final class LCMathUtil {
    private static final double EARTH_RADIUS_METERS = 6371008.8;

    private LCMathUtil() {
    }

    /** The smallest angle in degrees between two azimuths given in degrees. */
    public static double calAzimuthDifference(double azimuth1, double azimuth2) {
        double difference = Math.abs(azimuth1 - azimuth2) % 360.0;
        return difference > 180.0 ? 360.0 - difference : difference;
    }

    /** Great-circle distance in metres between two WGS84 points (haversine). */
    public static double calLngLatDistanceInMeter(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_METERS * Math.asin(Math.min(1.0, Math.sqrt(a)));
    }

    /** Ray casting test of a point against a polygon of [lng, lat] vertices. */
    public static boolean insidePolygonRayCast(List<List<Double>> polygon, double lng, double lat) {
        boolean inside = false;
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            double xi = polygon.get(i).get(0), yi = polygon.get(i).get(1);
            double xj = polygon.get(j).get(0), yj = polygon.get(j).get(1);
            if ((yi > lat) != (yj > lat) && lng < (xj - xi) * (lat - yi) / (yj - yi) + xi) {
                inside = !inside;
            }
        }
        return inside;
    }
}
