/*
 * Output form of a venue linked to a POI, with its id under venue_id and its localized names under
 * venue; Poi builds it from a matched model Venue and stores that venue's name list as is.
 */
package com.zenmeria.zeelosdk.lite.mapui.model.external;

import com.zenmeria.zeelosdk.lite.mapui.model.MapPoi;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Venue implements Serializable {

	@SerializedName("venue_id")
	private int venueId;
	@SerializedName("venue")
	private List<MapPoi.PoiContext> venue;

	public Venue(int venueId, List<MapPoi.PoiContext> venue) {
		this.venueId = venueId;
		this.venue = venue;
	}

	public List<MapPoi.PoiContext> getVenue() {
		return venue;
	}

	public int getVenueId() {
		return venueId;
	}

	
}
