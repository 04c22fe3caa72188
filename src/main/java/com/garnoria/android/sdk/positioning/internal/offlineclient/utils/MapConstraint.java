/*
 * Loads each floor's constraint polygons into static maps and answers geometric queries against
 * them. init must run first: it clears all four maps and refills them through load, which reads
 * vertex files into Position lists tagged with their floor. The checks, run and getAllConstraint
 * then look polygons up by area id through get, which turns an unknown id into an empty list.
 * Until init has loaded a floor, every point on it passes checkValidPointForInOutConstraint,
 * switch-zone checks answer false and run returns its input unchanged.
 */
package com.garnoria.android.sdk.positioning.internal.offlineclient.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The site's constraint polygons, per floor, from Constraint/{inConstraints,outConstraints,
 * pathConstraints,switchZone}/<floor>/*.txt: one polygon per file, one "x,y" vertex per line.
 * A position must lie inside every out-constraint (the walkable outline) and outside every
 * in-constraint (obstacles); no straight walk crosses an edge of any of them or of a path constraint.
 */
public class MapConstraint {
    /**
     * Keyed by the floor string that init takes from Settings.Site, which is also the areaId the
     * queries look up.
     */
    public static Map<String, List<List<Position>>> floorMapInConstraints = new HashMap<>();
    public static Map<String, List<List<Position>>> floorMapOutConstraints = new HashMap<>();
    public static Map<String, List<List<Position>>> floorMapPathConstraints = new HashMap<>();
    public static Map<String, List<List<Position>>> floorMapSwitchZone = new HashMap<>();

    public static void init() {
        floorMapInConstraints.clear();
        floorMapOutConstraints.clear();
        floorMapPathConstraints.clear();
        floorMapSwitchZone.clear();
        for (String floor : Settings.Site.allFloors) {
            floorMapInConstraints.put(floor, load(Settings.Site.Constraint.getAllInConstraintPaths(floor), floor));
            floorMapOutConstraints.put(floor, load(Settings.Site.Constraint.getAllOutConstraintPaths(floor), floor));
            floorMapPathConstraints.put(floor, load(Settings.Site.Constraint.getAllPathConstraintPaths(floor), floor));
        }
        // Switch zones come from a separate floor list, so a floor can have zones without being in
        // allFloors, and the reverse.
        for (String floor : Settings.Site.allSwitchingFloors) {
            floorMapSwitchZone.put(floor, load(Settings.Site.Constraint.getAllSwitchZoneConstraintPaths(floor), floor));
        }
    }

    private static List<List<Position>> load(List<String> paths, String floor) {
        List<List<Position>> polygons = new ArrayList<>();
        // A floor with no paths gets an empty list rather than null.
        if (paths == null) {
            return polygons;
        }
        for (String path : paths) {
            List<Position> polygon = new ArrayList<>();
            try {
                for (String line : new TxtTool(path, TxtTool.TxtMode.read).getAllLinesInFile()) {
                    // Commas or whitespace separate the values, so "3.5,7" and "3.5 7" both parse.
                    // A line with fewer than two values is skipped, and any value after the second
                    // is ignored.
                    String[] values = line.trim().split("[,\\s]+");
                    if (values.length >= 2) {
                        polygon.add(new Position(Double.parseDouble(values[0]), Double.parseDouble(values[1]), floor));
                    }
                }
            } catch (Exception e) {
                // A read or number error stops only that file: the vertices read so far are kept,
                // and the remaining files still load.
                DebugTool.printLog("MapConstraint", "fail to read " + path + ": " + e.getMessage());
            }
            // Two vertices are enough, because each polygon also serves as a set of blocking edges
            // in getAllConstraint; a file with fewer vertices yields nothing.
            if (polygon.size() >= 2) {
                polygons.add(polygon);
            }
        }
        return polygons;
    }

    private static List<List<Position>> get(Map<String, List<List<Position>>> map, String areaId) {
        List<List<Position>> polygons = map.get(areaId);
        // An unknown area gets a fresh empty list, so the callers' loops simply do not run.
        return polygons != null ? polygons : new ArrayList<>();
    }

    /**
     * Example: with one outline and one obstacle, a point inside the outline and outside the
     * obstacle returns true. When an area has several outlines, the point must lie inside all of
     * them.
     */
    public static boolean checkValidPointForInOutConstraint(Position p, String areaId) {
        for (List<Position> polygon : get(floorMapOutConstraints, areaId)) {
            if (!MathUtil.insidePolygonRayCast(polygon, p)) {
                return false;
            }
        }
        for (List<Position> polygon : get(floorMapInConstraints, areaId)) {
            if (MathUtil.insidePolygonRayCast(polygon, p)) {
                return false;
            }
        }
        return true;
    }

    public static boolean checkValidPointForSwitchZone(Position p, String areaId) {
        // One containing zone is enough; an area with no zones always answers false.
        for (List<Position> polygon : get(floorMapSwitchZone, areaId)) {
            if (MathUtil.insidePolygonRayCast(polygon, p)) {
                return true;
            }
        }
        return false;
    }

    /** Every polygon whose edges block a straight walk on the floor. */
    public static List<List<Position>> getAllConstraint(String areaId) {
        // Out, in and path polygons are added in that order. The outer list is new, but the
        // polygons are the ones held in the maps, so changing a returned polygon changes the
        // loaded constraints.
        List<List<Position>> all = new ArrayList<>(get(floorMapOutConstraints, areaId));
        all.addAll(get(floorMapInConstraints, areaId));
        all.addAll(get(floorMapPathConstraints, areaId));
        return all;
    }

    /** An engine fix outside the walkable outline is moved to the nearest point of that outline. */
    public static Position run(Position p) {
        // Only the first outline that fails to contain p is used, and obstacles play no part in
        // this step.
        for (List<Position> polygon : get(floorMapOutConstraints, p.getAreaId())) {
            if (!MathUtil.insidePolygonRayCast(polygon, p)) {
                return nearestOnEdges(p, polygon);
            }
        }
        return p;
    }

    /** p itself when it lies in one of the polygons, else the nearest point on their edges. */
    public static Position fitPositionWithinPolygons(Position p, List<List<Position>> polygons) {
        if (polygons == null || polygons.isEmpty()) {
            return p;
        }
        // When no polygon contains p, each one yields a candidate, so a non-empty list always ends
        // with a non-null best.
        Position best = null;
        for (List<Position> polygon : polygons) {
            if (MathUtil.insidePolygonRayCast(polygon, p)) {
                return p;
            }
            Position candidate = nearestOnEdges(p, polygon);
            // Example: if the nearest edge point is 2 away in one polygon and 5 away in another,
            // the first one wins.
            if (best == null || candidate.dist(p) < best.dist(p)) {
                best = candidate;
            }
        }
        return best;
    }

    private static Position nearestOnEdges(Position p, List<Position> polygon) {
        // An empty polygon leaves the loop unrun, so p itself is returned.
        Position best = p;
        double bestDistance = Double.MAX_VALUE;
        for (int i = 0; i < polygon.size(); i++) {
            Position a = polygon.get(i);
            // The modulo closes the ring with the edge from the last vertex back to the first.
            Position b = polygon.get((i + 1) % polygon.size());
            double dx = b.getX() - a.getX();
            double dy = b.getY() - a.getY();
            double lengthSquared = dx * dx + dy * dy;
            // t is p's projection onto a-b as a fraction of the edge length. A zero-length edge
            // uses t = 0, which avoids dividing by zero and picks vertex a.
            double t = lengthSquared == 0 ? 0 : ((p.getX() - a.getX()) * dx + (p.getY() - a.getY()) * dy) / lengthSquared;
            // Clamping keeps the candidate on the segment. Example: for a=(0,0) and b=(10,0),
            // p=(4,3) gives t=0.4 and the point (4,0) at distance 3; p=(-2,1) gives t=-0.2,
            // clamped to 0, so the result is (0,0).
            t = Math.max(0, Math.min(1, t));
            Position candidate = new Position(a.getX() + t * dx, a.getY() + t * dy, p.getAreaId());
            double distance = candidate.dist(p);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = candidate;
            }
        }
        return best;
    }
}
