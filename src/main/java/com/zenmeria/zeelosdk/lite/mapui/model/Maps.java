/*
 * Describes one map as Gson reads it: id, name, colours, size, zoom range, tile settings,
 * geographic corners, offsets and an image list. A second constructor builds it by hand from an
 * org.json object. That constructor fills only the id, colours, duplicated tile ids, default and
 * static flags, width and height, zoom range, tile size, tile version and name. Every other field
 * keeps its Java default of null, 0 or false. Getters hand back the stored objects, and setters
 * exist for only some of the fields.
 */
package com.zenmeria.zeelosdk.lite.mapui.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Maps {
    @SerializedName("center")
    private GPSCoordinate center;
    @SerializedName("default_location_x")
    private float defaultLocationX;
    @SerializedName("default_location_y")
    private float defaultLocationY;
    @SerializedName("geo_rotation")
    private double geoRotation;
    /**
     * A boxed Integer, so an absent ext_floor_number stays null instead of becoming 0.
     */
    @SerializedName("ext_floor_number")
    private Integer iaFloorId;
    @SerializedName("map_images")
    private ArrayList<MapImage> images;
    @SerializedName("north_east")
    private GPSCoordinate northEast;
    /**
     * Conversion factor kept exactly as read; no method in this class applies it.
     */
    @SerializedName("pixel_to_meter")
    private double pixelToMeter;
    @SerializedName("south_west")
    private GPSCoordinate southWest;
    @SerializedName("geo_x_offset")
    private double xOffset;
    @SerializedName("geo_y_offset")
    private double yOffset;
    /**
     * The id is a double, so an integral id such as 12 is held as 12.0.
     */
    @SerializedName("id")
    private double id;
    @SerializedName("path_color")
    private String pathColor;
    @SerializedName("background_color")
    private String backgroundColor;
    /**
     * Under Gson this key must be a JSON array, and a plain string fails the parse. The
     * single-string form is handled only by the org.json constructor.
     */
    @SerializedName("duplicated_tile_ids")
    private ArrayList<String> duplicatedTileIds;
    @SerializedName("default")
    private boolean defaultProperty;
    @SerializedName("map_width")
    private double width;
    @SerializedName("static_map")
    private boolean staticMap;
    @SerializedName("zoom_min")
    private double zoomMin;
    @SerializedName("zoom_max")
    private double zoomMax;
    @SerializedName("map_height")
    private double height;
    @SerializedName("tile_size")
    private double tileSize;

    public Maps() {
    }

    /**
     * Each optDouble yields NaN for a missing key and each optString yields an empty string. A
     * partial object therefore gives NaN sizes and empty names rather than zeros and nulls.
     */
    public Maps(JSONObject item) {
        this.id = item.optDouble("id");
        this.pathColor = item.optString("path_color");
        this.backgroundColor = item.optString("background_color");
        // The list is created before parsing and never reassigned here, so after this constructor
        // it is never null, only possibly empty.
        this.duplicatedTileIds = new ArrayList<>();

        // The ids may come either as an array or as a single string
        JSONArray ids = item.optJSONArray("duplicated_tile_ids");
        if (ids != null) {
            for (int i = 0, s = ids.length(); i < s; i++) {
                // optString turns a non-string element into its text, so [4, "a"] adds "4" and
                // "a".
                String _item = ids.optString(i);
                if (_item != null)
                    duplicatedTileIds.add(_item);
            }
        } else {
            // A missing key gives null, so nothing is added.
            String _item = item.optString("duplicated_tile_ids", null);
            // A single non-array value is also taken as text, so 9 is added as "9".
            if (_item != null)
                duplicatedTileIds.add(_item);
        }

        // optBoolean gives false for a missing key, which matches the Gson default for these
        // flags.
        this.defaultProperty = item.optBoolean("default");
        this.width = item.optDouble("width");
        this.staticMap = item.optBoolean("static_map");
        this.zoomMin = item.optDouble("zoom_min");
        this.zoomMax = item.optDouble("zoom_max");
        this.height = item.optDouble("height");
        this.tileSize = item.optDouble("tile_size");
        this.tileVersion = item.optString("tile_version");
        this.name = item.optString("name");
    }

    /**
     * Declared after the constructor, yet the constructor above still assigns it. Source order
     * does not matter because neither field has an initializer.
     */
    @SerializedName("tile_version")
    private String tileVersion;
    @SerializedName("name")
    private String name;

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public GPSCoordinate getCenter() {
        return center;
    }

    public float getDefaultLocationX() {
        return defaultLocationX;
    }

    public float getDefaultLocationY() {
        return defaultLocationY;
    }

    public boolean getDefaultProperty() {
        return defaultProperty;
    }

    /**
     * Returns the live list. Under Gson it is null when the key was absent, but it is never null
     * after the org.json constructor unless a setter replaced it.
     */
    public ArrayList<String> getDuplicatedTileIds() {
        return duplicatedTileIds;
    }

    public double getGeoRotation() {
        return geoRotation;
    }

    public double getHeight() {
        return height;
    }

    /**
     * Null when the floor number was absent, so unboxing the result into an int throws
     * NullPointerException.
     */
    public Integer getIaFloorId() {
        return iaFloorId;
    }

    public double getId() {
        return id;
    }

    /**
     * Null whenever the object came from the org.json constructor, which does not read map_images.
     */
    public ArrayList<MapImage> getImages() {
        return images;
    }

    public String getName() {
        return name;
    }

    public GPSCoordinate getNorthEast() {
        return northEast;
    }

    public String getPathColor() {
        return pathColor;
    }

    public double getPixelToMeter() {
        return pixelToMeter;
    }

    public GPSCoordinate getSouthWest() {
        return southWest;
    }

    public boolean getStaticMap() {
        return staticMap;
    }

    public double getTileSize() {
        return tileSize;
    }

    public String getTileVersion() {
        return tileVersion;
    }

    public double getWidth() {
        return width;
    }

    public double getXOffset() {
        return xOffset;
    }

    public double getYOffset() {
        return yOffset;
    }

    public double getZoomMax() {
        return zoomMax;
    }

    public double getZoomMin() {
        return zoomMin;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setDefaultProperty(boolean defaultProperty) {
        this.defaultProperty = defaultProperty;
    }

    /**
     * Replaces the list outright, so passing null removes the non-null list the org.json
     * constructor set up.
     */
    public void setDuplicatedTileIds(ArrayList<String> duplicatedTileIds) {
        this.duplicatedTileIds = duplicatedTileIds;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public void setId(double id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPathColor(String pathColor) {
        this.pathColor = pathColor;
    }

    public void setStaticMap(boolean staticMap) {
        this.staticMap = staticMap;
    }

    public void setTileSize(double tileSize) {
        this.tileSize = tileSize;
    }

    public void setTileVersion(String tileVersion) {
        this.tileVersion = tileVersion;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public void setZoomMax(double zoomMax) {
        this.zoomMax = zoomMax;
    }

    public void setZoomMin(double zoomMin) {
        this.zoomMin = zoomMin;
    }
}
