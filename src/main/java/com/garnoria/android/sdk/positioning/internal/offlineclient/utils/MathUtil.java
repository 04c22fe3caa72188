/*
 * Planar geometry helpers that work on Position x and y only, with areaId ignored; MapConstraint
 * uses the point-in-polygon test. checkLinesIntersection builds on the private orientation and
 * onSegment helpers.
 */
package com.garnoria.android.sdk.positioning.internal.offlineclient.utils;

import java.util.List;

public final class MathUtil {
    private MathUtil() {
    }

    /** Ray casting: true when p lies inside the polygon (edges wrap from the last vertex to the first). */
    public static boolean insidePolygonRayCast(List<Position> polygon, Position p) {
        boolean inside = false;
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            Position a = polygon.get(i);
            Position b = polygon.get(j);
            // An edge counts only when it straddles p's y, so a vertex shared by two edges is not
            // counted twice. A horizontal edge never reaches the division, so its denominator is
            // non-zero whenever it is evaluated.
            if ((a.getY() > p.getY()) != (b.getY() > p.getY())
                    && p.getX() < (b.getX() - a.getX()) * (p.getY() - a.getY()) / (b.getY() - a.getY()) + a.getX()) {
                inside = !inside;
            }
        }
        return inside;
    }

    public static boolean insidePolygon(List<Position> polygon, Position p) {
        return insidePolygonRayCast(polygon, p);
    }

    /** True when the segments a1-a2 and b1-b2 cross or touch. */
    public static boolean checkLinesIntersection(Position a1, Position a2, Position b1, Position b2) {
        int o1 = orientation(a1, a2, b1);
        int o2 = orientation(a1, a2, b2);
        int o3 = orientation(b1, b2, a1);
        int o4 = orientation(b1, b2, a2);
        // General case: the ends of each segment lie on opposite sides of the other. Example:
        // (0,0)-(4,4) and (0,4)-(4,0) give o1 != o2 and o3 != o4, so the result is true.
        if (o1 != o2 && o3 != o4) {
            return true;
        }
        // Collinear cases: a zero orientation plus a bounding-box hit means an endpoint lies on
        // the other segment, so touching ends and overlapping collinear segments count as
        // intersecting.
        return (o1 == 0 && onSegment(a1, b1, a2)) || (o2 == 0 && onSegment(a1, b2, a2))
                || (o3 == 0 && onSegment(b1, a1, b2)) || (o4 == 0 && onSegment(b1, a2, b2));
    }

    private static int orientation(Position p, Position q, Position r) {
        double value = (q.getY() - p.getY()) * (r.getX() - q.getX()) - (q.getX() - p.getX()) * (r.getY() - q.getY());
        // Sign of the cross product, compared exactly with no tolerance: 0 means collinear, and 1
        // and 2 are the two opposite turning directions.
        return value == 0 ? 0 : (value > 0 ? 1 : 2);
    }

    /**
     * Only a bounding-box test of q between p and r; it means "on the segment" only because
     * callers check collinearity first.
     */
    private static boolean onSegment(Position p, Position q, Position r) {
        return q.getX() <= Math.max(p.getX(), r.getX()) && q.getX() >= Math.min(p.getX(), r.getX())
                && q.getY() <= Math.max(p.getY(), r.getY()) && q.getY() >= Math.min(p.getY(), r.getY());
    }
}
