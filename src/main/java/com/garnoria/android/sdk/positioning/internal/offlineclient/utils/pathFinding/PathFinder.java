/*
 * Finds the shortest route between a start and an end position across floors and returns it as a
 * list of positions. init builds a static graph. Node 0 and the last node are kept for the start
 * and the end, and the nodes between them are the site's map connection points plus both ends of
 * every floor switch. Two points in the same area get an edge when their straight segment crosses
 * no constraint polygon edge, and each switch gets an edge of fixed weight. setStartPos and
 * setEndPos fill the two reserved slots. calculate then drops old endpoint edges, links both
 * endpoints into the graph and runs Dijkstra, so init must run before any other method.
 */
package com.garnoria.android.sdk.positioning.internal.offlineclient.utils.pathFinding;

import com.garnoria.android.sdk.positioning.internal.offlineclient.utils.DebugTool;
import com.garnoria.android.sdk.positioning.internal.offlineclient.utils.MapConstraint;
import com.garnoria.android.sdk.positioning.internal.offlineclient.utils.MathUtil;
import com.garnoria.android.sdk.positioning.internal.offlineclient.utils.Position;
import com.garnoria.android.sdk.positioning.internal.offlineclient.utils.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PathFinder {
    /**
     * Graph nodes by id: id 0 is the start, the last id is the end, and site point list index i is
     * node id i + 1.
     */
    private static Position[] points;
    /**
     * Adjacency lists by node id holding Integer neighbor ids; entry b of distances[a] is the
     * weight of the edge to neighbors[a].get(b), so the two must stay in step.
     */
    private static List[] neighbors;
    private static List[] distances;
    /**
     * Maps a FloorSwitchPair of list indices, not node ids, to its FloorSwitchPoint.
     */
    private static Map floorSwitches;

    public static ArrayList<Position> calculate(){
        DebugTool.printLog("MyPathFinder", "points[0] = " + points[0] + "; points[points.length - 1] = " + points[points.length - 1]);

        // Without both endpoints there is nothing to route, so an empty list comes back instead of
        // a path.
        if (points[0] == null || points[points.length - 1] == null) {
            return new ArrayList<>();
        }
        // Edges from an earlier call must go first, or a moved start or end would keep links to
        // its old spot.
        clearEndpointEdges();
        connectPoint(0); // start
        connectPoint(points.length - 1); // end
        return findShortestPath(0, points.length - 1);
    }

    public static Position getEndPos() {
        return points[points.length - 1];
    }

    public static void init() {
        List<Position> floorSwitchesPoints = new ArrayList<>();
        Map<String, List<Position>> floorsMapsConnectionPoints = Settings.Site.floorMapConnectionPoints;
        for (Map.Entry<String, List<Position>> entry : floorsMapsConnectionPoints.entrySet()) {
            floorSwitchesPoints.addAll(entry.getValue());
        }
        floorSwitches = new HashMap();
        for (FloorSwitchPoint switcher : Settings.Site.floorSwitchPoints) {
            // Example: with three connection points, the first switch gets list indices 3 and 4,
            // which become node ids 4 and 5.
            int startId = floorSwitchesPoints.size();
            floorSwitchesPoints.add(switcher.location1);
            int endId = floorSwitchesPoints.size();
            floorSwitchesPoints.add(switcher.location2);
            floorSwitches.put(new FloorSwitchPair(startId, endId), switcher);
        }

        // Index 0 is the start point and the last index is the end point
        points = new Position[2 + floorSwitchesPoints.size()];
        for (int i = 0; i < floorSwitchesPoints.size(); ++i) {
            points[i + 1] = floorSwitchesPoints.get(i);
        }
        neighbors = new ArrayList[2 + floorSwitchesPoints.size()];
        for (int i = 0; i < neighbors.length; ++i) {
            neighbors[i] = new ArrayList();
        }
        distances = new ArrayList[2 + floorSwitchesPoints.size()];
        for (int i = 0; i < distances.length; ++i) {
            distances[i] = new ArrayList();
        }

        for (int i = 0; i < floorSwitchesPoints.size(); ++i) {
            Position from = floorSwitchesPoints.get(i);
            // A point failing the in/out check stays a node but gets no edge to another point
            // here.
            if (!MapConstraint.checkValidPointForInOutConstraint(from, from.getAreaId())) continue;
            // Starting j at i + 1 visits each unordered pair once, and both directions are added
            // below.
            for (int j = i + 1; j < floorSwitchesPoints.size(); ++j) {
                Position to = floorSwitchesPoints.get(j);
                if (!to.getAreaId().equals(from.getAreaId())) continue;
                if (MapConstraint.checkValidPointForInOutConstraint(to, to.getAreaId()) == false) continue;
                boolean clear = true;
                List<List<Position>> constraintsPolygon = MapConstraint.getAllConstraint(to.getAreaId());
                for (List<Position> polygons : constraintsPolygon) {
                    for (int k = 0; k < polygons.size(); ++k) {
                        // The last vertex pairs with the first to close the polygon; with 4
                        // vertices, k = 3 checks the edge back to vertex 0.
                        int np = k + 1 == polygons.size() ? 0 : k + 1;
                        Position p1 = polygons.get(k);
                        Position p2 = polygons.get(np);
                        if (MathUtil.checkLinesIntersection(from, to, p1, p2)) {
                            clear = false;
                            break;
                        }
                    }
                    if (clear == false) break;
                }
                if (clear) {
                    double scale = Settings.Site.floorsMapScales.get(from.getAreaId()).floatValue();
                    // Map distance is divided by the area's scale, e.g. 200 units at scale 20
                    // gives an edge of 10.
                    double dist =  from.dist(to) / scale;
                    neighbors[i + 1].add(j + 1);
                    distances[i + 1].add(dist);
                    neighbors[j + 1].add(i + 1);
                    distances[j + 1].add(dist);
                }
            }
        }

        // Each switch joins its two locations in both directions with switchWeightInMeters as the
        // weight, without any geometry test, provided both locations pass the in/out check.
        for (Map.Entry<FloorSwitchPair, FloorSwitchPoint> entry : (Set<Map.Entry<FloorSwitchPair, FloorSwitchPoint>>)(floorSwitches.entrySet())) {
            FloorSwitchPair pair = entry.getKey();
            FloorSwitchPoint fp = entry.getValue();
            int from = pair.from;
            int to = pair.to;
            Position location1 = floorSwitchesPoints.get(from);
            Position location2 = floorSwitchesPoints.get(to);
            if (!MapConstraint.checkValidPointForInOutConstraint(location1, location1.getAreaId())) continue;
            if (!MapConstraint.checkValidPointForInOutConstraint(location2, location2.getAreaId())) continue;
            neighbors[from + 1].add(to + 1);
            distances[from + 1].add(fp.switchWeightInMeters);
            neighbors[to + 1].add(from + 1);
            distances[to + 1].add(fp.switchWeightInMeters);
        }
    }

    public static void setEndPos(Position pos, String areaId) {
        // Also tags pos with the given area in place; connectPoint uses that area to pick
        // constraints and candidate neighbors.
        points[points.length - 1] = pos;
        pos.setAreaId(areaId);
    }

    public static void setStartPos(Position pos) {
        points[0] = pos;
        pos.setAreaId(pos.getAreaId());
    }

    private static void clearEndpointEdges() {
        neighbors[0].clear();
        neighbors[points.length - 1].clear();
        distances[0].clear();
        distances[points.length - 1].clear();

        // Every remaining list is rebuilt without entries that point at node 0 or the last node,
        // and each kept distance stays at the same position as its neighbor.
        for (int a = 0; a < neighbors.length; ++a) {
            List<Integer> newNeighbors = new ArrayList<>();
            List<Double> newDist = new ArrayList<>();
            for (int b = 0; b < neighbors[a].size(); ++b) {
                int adj = (int)(neighbors[a].get(b));
                if (adj == 0 || adj == points.length - 1) continue;
                newNeighbors.add(adj);
                newDist.add((double)distances[a].get(b));
            }
            neighbors[a] = newNeighbors;
            distances[a] = newDist;
        }
    }

    private static FloorSwitchPoint findFloorSwitch(int from, int to) {
        // A negative id is the -1 that ends the prev chain, and no switch sits there.
        if (from < 0 || to < 0) return null;
        // Pairs are stored by list index, which is the graph node id less one.
        FloorSwitchPoint fp = (FloorSwitchPoint)floorSwitches.get(new FloorSwitchPair(from - 1, to - 1));

        if (fp == null) {
            // FloorSwitchPair equality depends on order, so the reversed pair is tried when the
            // first lookup misses.
            return (FloorSwitchPoint)floorSwitches.get(new FloorSwitchPair(to - 1, from - 1));
        }
        return fp;
    }

    private static void connectPoint(int id) {
        Position position = points[id];
        // An endpoint outside any out-constraint polygon of its area returns here without adding
        // any edge from itself.
        List<List<Position>> outConstraintPolygonList = MapConstraint.floorMapOutConstraints.get(position.getAreaId());
        for (List<Position> polygon : outConstraintPolygonList) {
            if (!MathUtil.insidePolygon(polygon, position)) {
                DebugTool.printLog("MyPathFinder", "point " + position + " is not inside outConstraint");
                return;
            }
        }
        for (int i = 0; i < points.length; ++i) {
            if (i == id) continue;
            Position addedPoint = points[i];
            // Only points in the same area are linked directly; other areas are reached through
            // switch edges.
            if (!position.getAreaId().equals(addedPoint.getAreaId())) continue;
            boolean clear = true;
            List<List<Position>> constraintsPolygon = MapConstraint.getAllConstraint(addedPoint.getAreaId());
            for (List<Position> polygons : constraintsPolygon) {
                for (int k = 0; k < polygons.size(); ++k) {
                    int np = k + 1 == polygons.size() ? 0 : k + 1;
                    Position p1 = polygons.get(k);
                    Position p2 = polygons.get(np);
                    if (MathUtil.checkLinesIntersection(position, addedPoint, p1, p2)) {
                        clear = false;
                        break;
                    }
                }
                if (clear == false) break;
            }

            if (clear) {
                neighbors[id].add(i);
                double scale = Settings.Site.floorsMapScales.get(position.getAreaId()).floatValue();
                double dist = position.dist(addedPoint) / scale;
                distances[id].add(dist);
                // Reverse edges go only to interior nodes; a start–end link is added one way from
                // each side instead, and clearEndpointEdges removes it on the next call.
                if (i == 0 || i == points.length - 1) continue;
                neighbors[i].add(id);
                distances[i].add(dist);
            }
        }
    }

    /**
     * Dijkstra with a linear scan for the next node, O(n²) in the node count; a dist of -1 marks a
     * node not yet reached.
     */
    private static ArrayList findShortestPath(int from, int to) {
        int n = neighbors.length;
        double[] dist = new double[n];
        Arrays.fill(dist, -1d);
        dist[from] = 0;
        int prev[] = new int[neighbors.length];
        // The -1 ends the walk back when the path is rebuilt.
        prev[from] = -1;
        boolean[] visited = new boolean[neighbors.length];
        int current = from;
        while(true) {
            // The target is checked before it is marked visited, so the search stops as soon as
            // the target is the closest unvisited node.
            if (current == to) {
                LinkedList path = new LinkedList<>();
                path.addFirst(points[to]);
                int index = prev[to];
                while(index != -1) {
                    int from2 = index;
                	// When the edge into this node and the edge before it are both switch edges
                	// with the same switch id, this node is left out of the path; for A to B to C
                	// over such edges, C is dropped and B and A are kept.
                	FloorSwitchPoint fp = findFloorSwitch(from2, prev[from2]);
                    if (fp != null) {
                        int prevPrev = prev[from2];
                        FloorSwitchPoint fp2 = findFloorSwitch(prevPrev, prev[prevPrev]);
                        if (fp2 != null && fp2.id.equals(fp.id)) {
                            index = prev[from2];
                            continue;
                        }
                    }
                    path.addFirst(points[index]);
                    index = prev[index];
                }
                return new ArrayList(path);
            }

            visited[current] = true;
            int i = current;
            // Update Distance Table
            for (int a = 0; a < neighbors[i].size(); ++a) {
                int neighbor = (int) neighbors[i].get(a);
                if (visited[neighbor]) continue;
                double weight = (double) distances[i].get(a);
                // Example: with edges 0 to 1 of weight 3, 0 to 2 of weight 5 and 1 to 2 of weight
                // 1, dist[2] is 5 after visiting 0, and visiting 1 lowers it to 4 with prev[2] =
                // 1.
                if (dist[neighbor] == -1 || dist[neighbor] > dist[i] + weight) {
                    dist[neighbor] = dist[i] + weight;
                    prev[neighbor] = i;
                }
            }

            double minDist = Double.MAX_VALUE;
            for (int a = 0; a < n; ++a) {
                if (visited[a] == true) continue;
                if (dist[a] == -1d) continue;
                if (dist[a] < minDist) {
                    minDist = dist[a];
                    i = a;
                }
            }

            // No reached node is left unvisited, so the target is unreachable and an empty list
            // comes back.
            if (minDist == Double.MAX_VALUE) {
                return new ArrayList();
            }

            current = i;
        }
    }

    /**
     * Key of list indices for a switch's two locations; from and to are order-sensitive in both
     * equals and hashCode.
     */
    private static class FloorSwitchPair {
        int from, to;
        public FloorSwitchPair(int from, int to) {
            this.from = from;
            this.to = to;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof FloorSwitchPair && ((FloorSwitchPair) o).from == from && ((FloorSwitchPair) o).to == to;
        }

        @Override
        public int hashCode() {
            return 31 * from + to;
        }
    }
}
