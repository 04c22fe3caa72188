/*
 * Describes a POI category as Gson reads it: a long id, an image, language-tagged names reusing
 * MapPoi.PoiContext, and flags for search and map visibility. Categories nest through
 * subCategories, so walking the whole tree needs recursion or a stack. Only getters exist, and
 * Gson sets the fields by reflection.
 */
package com.zenmeria.zeelosdk.lite.mapui.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PoiCategory {
    @SerializedName("external_id")
    private String externalId;
    @SerializedName("id")
    private long identifier;
    @SerializedName("image")
    private String image;
    @SerializedName("name")
    private List<MapPoi.PoiContext> name;
    @SerializedName("searchable")
    private boolean searchable;
    /**
     * An absent key leaves null and an empty array gives an empty list; a walker should treat both
     * as leaves.
     */
    @SerializedName("sub_categories")
    private List<PoiCategory> subCategories;
    @SerializedName("tag_ids")
    private List<Integer> tagIds;
    @SerializedName("visible_on_map")
    private boolean visibleOnMap;

    public String getExternalId() {
        return externalId;
    }

    public long getIdentifier() {
        return identifier;
    }

    public String getImage() {
        return image;
    }

    public List<MapPoi.PoiContext> getName() {
        return name;
    }

    public boolean getSearchable() {
        return searchable;
    }

    public List<PoiCategory> getSubCategories() {
        return subCategories;
    }

    public List<Integer> getTagIds() {
        return tagIds;
    }

    public boolean getVisibleOnMap() {
        return visibleOnMap;
    }
}
