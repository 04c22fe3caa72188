/*
 * Holds the whole map-content payload that Gson reads in one pass. It carries languages, device
 * types, maps, POI categories, POIs, tags and venues, plus a few numeric settings. The list fields
 * hold model types from this package such as Maps, MapPoi and PoiCategory, so one parse builds the
 * full object tree. Getters return the stored lists themselves, and setters replace them.
 */
package com.zenmeria.zeelosdk.lite.mapui.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Response {
    @SerializedName("languages")
    private ArrayList<Language> languages;
    @SerializedName("map_device_types")
    private ArrayList<MapDeviceTypes> mapDeviceTypes;
    /**
     * Held as a double, so a JSON value of 5 reads back as 5.0.
     */
    @SerializedName("map_num_recent_search")
    private double mapNumRecentSearch;
    @SerializedName("map_scale")
    private double mapScale;
    @SerializedName("maps")
    private ArrayList<Maps> maps;
    @SerializedName("ordering")
    private int ordering;
    @SerializedName("poi_categories")
    private List<PoiCategory> poiCategories;
    /**
     * POIs sit here as one flat list rather than inside their Maps entries. Each MapPoi carries
     * its own map id.
     */
    @SerializedName("pois")
    private List<MapPoi> pois;
    @SerializedName("tags")
    private List<Tag> tags;
    @SerializedName("venues")
    private List<Venue> venues;

    /**
     * Any list getter here returns null when its key was missing from the JSON.
     */
    public ArrayList<Language> getLanguages() {
        return languages;
    }

    public ArrayList<MapDeviceTypes> getMapDeviceTypes() {
        return mapDeviceTypes;
    }

    public double getMapNumRecentSearch() {
        return mapNumRecentSearch;
    }

    public double getMapScale() {
        return mapScale;
    }

    public ArrayList<Maps> getMaps() {
        return maps;
    }

    public int getOrdering() {
        return ordering;
    }

    public List<PoiCategory> getPoiCategories() {
        return poiCategories;
    }

    public List<MapPoi> getPois() {
        return pois;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public List<Venue> getVenues() {
        return venues;
    }

    public void setLanguages(ArrayList<Language> languages) {
        this.languages = languages;
    }

    public void setMapDeviceTypes(ArrayList<MapDeviceTypes> mapDeviceTypes) {
        this.mapDeviceTypes = mapDeviceTypes;
    }

    public void setMapNumRecentSearch(double mapNumRecentSearch) {
        this.mapNumRecentSearch = mapNumRecentSearch;
    }

    public void setMapScale(double mapScale) {
        this.mapScale = mapScale;
    }

    public void setMaps(ArrayList<Maps> maps) {
        this.maps = maps;
    }

    public void setOrdering(int ordering) {
        this.ordering = ordering;
    }

    public void setPoiCategories(List<PoiCategory> poiCategories) {
        this.poiCategories = poiCategories;
    }

    public void setPois(List<MapPoi> pois) {
        this.pois = pois;
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }

    public void setVenues(List<Venue> venues) {
        this.venues = venues;
    }
}
