/*
 * Pairs a numeric id with a threshold, both kept as doubles. Gson fills them through the annotated
 * fields, and the org.json constructor reads the same two keys.
 */
package com.zenmeria.zeelosdk.lite.mapui.model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class MapDeviceTypes {
	@SerializedName("id")
	private double id;
	@SerializedName("threshold")
	private double threshold;

    public MapDeviceTypes() {
    }

    /**
     * optDouble gives NaN when a key is absent or not numeric, so {"id":3} leaves threshold as NaN
     * rather than 0.
     */
    public MapDeviceTypes(JSONObject item) {
        this.id = item.optDouble("id");
        this.threshold = item.optDouble("threshold");
    }

	public double getId() {
		return id;
	}

	public double getThreshold() {
		return threshold;
	}

	public void setId(double id) {
		this.id = id;
	}

	public void setThreshold(double threshold) {
		this.threshold = threshold;
	}
}
