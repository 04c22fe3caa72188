package com.garnoria.android.sdk.positioning.internal.offlineclient.utils;

/**
 * A point on a floor map (x, y in map units) or, after convertWGS84, in WGS84 (x = lon, y = lat).
 * The type names a floor switch ("lift", "stairs", ...) for switch points.
 */
public class Position {
    private final double x;
    private final double y;
    private String areaId;
    private String type;

    public Position(double x, double y) {
        this(x, y, "");
    }

    public Position(double x, double y, String areaId) {
        this(x, y, areaId, null);
    }

    public Position(double x, double y, String areaId, String type) {
        this.x = x;
        this.y = y;
        this.areaId = areaId;
        this.type = type;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public double dist(Position other) {
        return Math.hypot(x - other.x, y - other.y);
    }

    /**
     * Maps (x, y) with the area's XY to WGS84 matrix: out[i] = x * M[0][i] + y * M[1][i] + M[2][i].
     * Null when the area has no matrix.
     */
    public Position convertWGS84() {
        double[][] matrix = Settings.Site.floorWGS84TransMatrix.get(areaId);
        if (matrix == null) {
            return null;
        }
        double lon = x * matrix[0][0] + y * matrix[1][0] + matrix[2][0];
        double lat = x * matrix[0][1] + y * matrix[1][1] + matrix[2][1];
        return new Position(lon, lat, areaId, type);
    }

    @Override
    public String toString() {
        return "Position(" + x + ", " + y + ", " + areaId + (type != null ? ", " + type : "") + ")";
    }
}
