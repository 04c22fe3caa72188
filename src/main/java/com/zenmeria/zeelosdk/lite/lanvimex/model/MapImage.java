/*
 * Serializable Gson model of one map image: pixel width and height, image string, threshold,
 * version and zoom level.
 */
package com.zenmeria.zeelosdk.lite.lanvimex.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MapImage implements Serializable {

    /**
     * Width and height are ints, unlike the double map_width and map_height in Maps.
     */
    @SerializedName("height")
    public int height;
    /**
     * The image string is stored as received; this class does not load or decode it.
     */
    @SerializedName("image")
    public String image;
    @SerializedName("threshold")
    public float threshold;
    @SerializedName("version")
    public String version;
    @SerializedName("width")
    public int width;
    /**
     * The JSON key is zoom_level; the other keys match their field names.
     */
    @SerializedName("zoom_level")
    public int zoomLevel;

    public int getHeight() {
        return height;
    }

    public String getImage() {
        return image;
    }

    public float getThreshold() {
        return threshold;
    }

    public String getVersion() {
        return version;
    }

    public int getWidth() {
        return width;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setThreshold(float threshold) {
        this.threshold = threshold;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setZoomLevel(int zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

}
