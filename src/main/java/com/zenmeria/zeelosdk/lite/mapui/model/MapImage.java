/*
 * Describes one image entry: pixel width and height, a threshold, a version string and a zoom
 * level. Gson reads them from snake_case keys such as zoom_level.
 */
package com.zenmeria.zeelosdk.lite.mapui.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Implements Serializable, so instances can pass through Java object serialization. Every field is
 * a primitive or a String, so nothing else needs to be serializable.
 */
public class MapImage implements Serializable {
	@SerializedName("height")
	private int height;
	@SerializedName("image")
	private String image;
	@SerializedName("threshold")
	private float threshold;
	@SerializedName("version")
	private String version;
	@SerializedName("width")
	private int width;
	/**
	 * Stored as a float, unlike the int width and height, so a fractional zoom level such as 2.5
	 * keeps its value.
	 */
	@SerializedName("zoom_level")
	private float zoomLevel;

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

	public float getZoomLevel() {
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

	public void setZoomLevel(float zoomLevel) {
		this.zoomLevel = zoomLevel;
	}
}
