/*
 * Metadata for one map, built either by Gson from the SerializedName keys or by the JSONObject
 * constructor. The constructor fills only id, the two colors, duplicated tile ids, default, width,
 * static_map, zoom range, height, tile size and version, and name. Center, corners, images,
 * offsets, rotation, pixel_to_meter, ext_floor_number and default location stay null or zero. For
 * width and height the constructor reads "width" and "height", while Gson maps "map_width" and
 * "map_height".
 */
package com.zenmeria.zeelosdk.lite.lanvimex.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Maps {

    @SerializedName("center")
    public GPSCoordinate center;
    /**
     * default is a Java keyword, so the field is named defaultProperty and SerializedName keeps
     * the JSON key.
     */
    @SerializedName("default")
    public boolean defaultProperty;
    @SerializedName("default_location_x")
    public float defaultLocationX;
    @SerializedName("default_location_y")
    public float defaultLocationY;
    @SerializedName("duplicated_tile_ids")
    public ArrayList<String> duplicatedTileIds;
    /**
     * Boxed Integer, so a missing key leaves null instead of 0.
     */
    @SerializedName("ext_floor_number")
    public Integer iaFloorId;
    @SerializedName("geo_rotation")
    public double geoRotation;
    @SerializedName("geo_x_offset")
    public double xOffset;
    @SerializedName("geo_y_offset")
    public double yOffset;
    @SerializedName("map_height")
    public double height;
    /**
     * Held as a double, so an id of 42 reads back as 42.0.
     */
    @SerializedName("id")
    public double id;
    @SerializedName("map_images")
    public ArrayList<MapImage> images;
    @SerializedName("path_color")
    public String pathColor;
    @SerializedName("background_color")
    public String backgroundColor;
    @SerializedName("map_width")
    public double width;
    @SerializedName("north_east")
    public GPSCoordinate northEast;
    @SerializedName("pixel_to_meter")
    public double pixelToMeter;
    @SerializedName("south_west")
    public GPSCoordinate southWest;
    @SerializedName("static_map")
    public boolean staticMap;
    @SerializedName("tile_size")
    public double tileSize;
    @SerializedName("tile_version")
    public String tileVersion;
    @SerializedName("zoom_max")
    public double zoomMax;
    @SerializedName("zoom_min")
    public double zoomMin;
    @SerializedName("name")
    public String name;

    public Maps(){

    }

    public Maps(JSONObject json){
        // optDouble gives NaN for a missing or non-numeric key, so a JSON without id leaves id
        // NaN, not 0, and every comparison with it is false. The same applies to width, zoom,
        // height and tile size below.
        id=json.optDouble("id");
        // optString gives an empty string, not null, for a missing key.
        pathColor = json.optString("path_color");
        backgroundColor = json.optString("background_color");
        // Always created, so after this constructor the list is non-null, and empty when no ids
        // are given.
        duplicatedTileIds = new ArrayList<>();
        JSONArray array = json.optJSONArray("duplicated_tile_ids");
        if (array != null){
            int len = array.length();
            for (int i = 0; i < len; i++){
                // optString converts each element to text, so [12, "a"] yields "12" and "a".
                String tileId = array.optString(i);
                if (tileId != null)
                    duplicatedTileIds.add(tileId);
            }
        }else{
            // A missing key gives null, so nothing is added.
            String tileId = json.optString("duplicated_tile_ids", null);
            // A single non-array value such as "t1" becomes the one-element list ["t1"].
            if (tileId != null){
                duplicatedTileIds.add(tileId);
            }
        }
        // optBoolean gives false when the key is missing.
        defaultProperty = json.optBoolean("default");
        width = json.optDouble("width");
        staticMap = json.optBoolean("static_map");
        zoomMin = json.optDouble("zoom_min");
        zoomMax = json.optDouble("zoom_max");
        height = json.optDouble("height");
        tileSize = json.optDouble("tile_size");
        tileVersion = json.optString("tile_version");
        name = json.optString("name");
    }


    /**
     * Inner class, so it needs an enclosing Maps, as in maps.new GPSCoordinate(json).
     */
    public class GPSCoordinate {

        @SerializedName("lat")
        public double latitude;
        @SerializedName("lng")
        public double longitude;

        public GPSCoordinate(){

        }

        /**
         * A missing lat or lng key leaves NaN through optDouble.
         */
        public GPSCoordinate(JSONObject json){
            latitude = json.optDouble("lat");
            longitude = json.optDouble("lng");
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

    }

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
     * Returns the live list; additions by the caller change this Maps.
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

    public Integer getIaFloorId() {
        return iaFloorId;
    }

    public double getId() {
        return id;
    }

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
     * Replaces the reference, so the list may be null afterwards, unlike after the JSONObject
     * constructor.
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
