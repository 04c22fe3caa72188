/*
 * Output form of a POI category: its id under category_id and its localized names under category,
 * both set once in the constructor with no setters. Poi builds one for each matched category id.
 */
package com.zenmeria.zeelosdk.lite.mapui.model.external;

import com.zenmeria.zeelosdk.lite.mapui.model.MapPoi;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Category implements Serializable {

	@SerializedName("category_id")
	private int categoryId;
	@SerializedName("category")
	private List<MapPoi.PoiContext> category;

	public Category(int categoryId, List<MapPoi.PoiContext> category) {
		this.categoryId = categoryId;
		this.category = category;
	}

	public List<MapPoi.PoiContext> getCategory() {
		return category;
	}

	public int getCategoryId() {
		return categoryId;
	}

}
