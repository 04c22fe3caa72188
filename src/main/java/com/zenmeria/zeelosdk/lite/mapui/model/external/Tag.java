package com.zenmeria.zeelosdk.lite.mapui.model.external;

import com.zenmeria.zeelosdk.lite.mapui.model.MapPoi;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Tag reference inside an exported POI: the id plus its localized names.
 */
public class Tag implements Serializable {

	@SerializedName("tag_id")
	private int tagId;
	@SerializedName("tag")
	private List<MapPoi.PoiContext> tag;

	public Tag(int tagId, List<MapPoi.PoiContext> tag) {
		this.tagId = tagId;
		this.tag = tag;
	}
}
