/*
 * Holds a venue as Gson reads it from the JSON keys id, name, venueMap and venueType, plus one
 * VenueMap per map giving its map id and default X and Y location. Poi looks venues up by getId
 * and passes getName on to its output venue.
 */
package com.zenmeria.zeelosdk.lite.mapui.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Venue {
	
	@SerializedName("id")
	private int id;
	@SerializedName("name")
	private List<MapPoi.PoiContext> name;
	@SerializedName("venueMap")
	private List<VenueMap> venueMap;
	@SerializedName("venueType")
	private int venueType;
	
	public int getId() {
		return id;
	}
	public List<MapPoi.PoiContext> getName() {
		return name;
	}
	public List<VenueMap> getVenueMap() {
		return venueMap;
	}
	public int getVenueType() {
		return venueType;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	public void setName(List<MapPoi.PoiContext> name) {
		this.name = name;
	}
	public void setVenueMap(List<VenueMap> venueMap) {
		this.venueMap = venueMap;
	}
	public void setVenueType(int venueType) {
		this.venueType = venueType;
	}

	/**
	 * As a non-static inner class, each VenueMap belongs to an enclosing Venue instance.
	 */
	public class VenueMap {
		@SerializedName("defaultLocationX")
		private int defaultLocationX;
		@SerializedName("defaultLocationY")
		private int defaultLocationY;
		@SerializedName("mapId")
		private int mapId;

		public int getDefaultLocationX() {
			return defaultLocationX;
		}
		public int getDefaultLocationY() {
			return defaultLocationY;
		}
		public int getMapId() {
			return mapId;
		}
		
		public void setDefaultLocationX(int defaultLocationX) {
			this.defaultLocationX = defaultLocationX;
		}
		public void setDefaultLocationY(int defaultLocationY) {
			this.defaultLocationY = defaultLocationY;
		}
		public void setMapId(int mapId) {
			this.mapId = mapId;
		}
	}
	
}
