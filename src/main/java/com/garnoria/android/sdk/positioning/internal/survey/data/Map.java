/*
 * Data holder for one floor map: id, name, image reference, level and a MapAlign. MapAlign in turn
 * holds two Sizes, an angle, a centre point and four Corners. Fields are private with getters only
 * and no constructors or setters, so values can arrive only through reflection. Inside this
 * package, an unqualified Map means this class, so code here that needs java.util.Map must import
 * it or qualify it.
 */
package com.garnoria.android.sdk.positioning.internal.survey.data;

/** A floor map of a site package answer. */
public class Map {
    private String id;
    private String name;
    private String mapImg;
    private int level;
    private MapAlign mapAlign;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMapImg() {
        return mapImg;
    }

    public int getLevel() {
        return level;
    }

    public MapAlign getMapAlign() {
        return mapAlign;
    }

    public static class MapAlign {
        /**
         * size and sizeInMeters share the Size type, so only the field names tell their units
         * apart.
         */
        private Size size;
        private Size sizeInMeters;
        private double angle;
        private Venue.LatLng center;
        private Corners corners;

        public Size getSize() {
            return size;
        }

        public Size getSizeInMeters() {
            return sizeInMeters;
        }

        public double getAngle() {
            return angle;
        }

        public Venue.LatLng getCenter() {
            return center;
        }

        public Corners getCorners() {
            return corners;
        }
    }

    public static class Size {
        private double width;
        private double height;

        public double getWidth() {
            return width;
        }

        public double getHeight() {
            return height;
        }
    }

    /**
     * Four corner points, named tl, bl, tr and br, each a Venue.LatLng like the centre.
     */
    public static class Corners {
        private Venue.LatLng tl;
        private Venue.LatLng bl;
        private Venue.LatLng tr;
        private Venue.LatLng br;

        public Venue.LatLng getTl() {
            return tl;
        }

        public Venue.LatLng getBl() {
            return bl;
        }

        public Venue.LatLng getTr() {
            return tr;
        }

        public Venue.LatLng getBr() {
            return br;
        }
    }
}
