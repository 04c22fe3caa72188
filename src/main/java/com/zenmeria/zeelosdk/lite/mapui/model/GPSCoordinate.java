/*
 * Holds one latitude/longitude pair. Gson fills it from the keys lat and lng, or the org.json
 * constructor does, where a missing or non-numeric key yields NaN.
 */
package com.zenmeria.zeelosdk.lite.mapui.model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class GPSCoordinate {
	@SerializedName("lat")
	private double latitude;
	@SerializedName("lng")
	private double longitude;

    public GPSCoordinate() {
    }

    public GPSCoordinate(JSONObject item) {
        this.latitude = item.optDouble("lat");
        this.longitude = item.optDouble("lng");
    }

    public double getLatitude() {
		return latitude;
	}
	
	public double getLongitude() {
		return longitude;
	}
}
