/*
 * Gson model of a map tag: an integer id and its names as a list of MapPoi.PoiContext entries.
 */
package com.zenmeria.zeelosdk.lite.mapui.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Tag {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private List<MapPoi.PoiContext> name;

    public int getId() {
        return id;
    }

    public List<MapPoi.PoiContext> getName() {
        return name;
    }
}
