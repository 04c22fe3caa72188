/*
 * Builds a Gson-ready, Serializable view of one map POI by joining a MapPoi with caller-supplied
 * lists of languages, tags, venues and categories. The constructor copies plain fields straight
 * across. It turns each localized PoiContext list into entries that carry a language code found by
 * language id, and it resolves tag, venue and category ids into output objects, dropping ids that
 * match nothing. After construction every list field is non-null, though it may be empty. The
 * private find helpers are linear scans that return the first match or null, and the category
 * lookup also descends into subcategories.
 */
package com.zenmeria.zeelosdk.lite.mapui.model.external;

import com.zenmeria.zeelosdk.lite.mapui.model.Language;
import com.zenmeria.zeelosdk.lite.mapui.model.MapPoi;
import com.zenmeria.zeelosdk.lite.mapui.model.PoiCategory;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Poi implements Serializable {
	@SerializedName("poi_id")
	private int poiId;
	@SerializedName("external_id")
	private String externalId;
	@SerializedName("small_img_url")
	private String smallImgUrl;
	@SerializedName("large_img_url")
	private String largeImgUrl;
	/**
	 * Each localized list below keeps one entry per source PoiContext, in source order, tagged
	 * with a language code instead of the source's numeric language id.
	 */
	@SerializedName("location")
	private List<Location> location;
	@SerializedName("name")
	private List<Name> name;
	@SerializedName("desc")
	private List<Description> desc;
	@SerializedName("small_img_alt_text")
	private List<SmallImgAltText> smallImgAltText;
	@SerializedName("large_img_alt_text")
	private List<LargeImgAltText> largeImgAltText;
	@SerializedName("tags")
	private List<Tag> tags;
	@SerializedName("schedules")
	private List<Schedule> schedules;
	@SerializedName("telephone")
	private String telephone;
	@SerializedName("venues")
	private List<Venue> venues;
	@SerializedName("poi_categorys")
	private List<Category> poiCategorys;
	@SerializedName("ordering")
	private int ordering;
	
	/**
	 * poi must be non-null, since its getters are called without a check. Inside this constructor
	 * the parameters tags and venues shadow the fields of the same name, so lookups read the
	 * parameters while results go to this.tags and this.venues.
	 */
	public Poi(final MapPoi poi, final List<com.zenmeria.zeelosdk.lite.mapui.model.Venue> venues,
			final List<Language> languages, final List<com.zenmeria.zeelosdk.lite.mapui.model.Tag> tags,
			final List<PoiCategory> categories, final int ordering, final String languageCode) {
		this.findLanguageByCode(languages, languageCode);
		this.poiId = poi.getId();
		this.externalId = poi.getExternalId();
		this.smallImgUrl = poi.getSmallImgUrl();
		this.largeImgUrl = poi.getLargeImgUrl();
		Language language = null;
		// The capacity is sized to the source list. language is reused by every localized loop
		// below, not just this one.
		this.location = new ArrayList<Location>(poi.getLocation() != null ? poi.getLocation().size() : 0);
		if (poi.getLocation() != null && !poi.getLocation().isEmpty()) {
			for (MapPoi.PoiContext base : poi.getLocation()) {
				language = this.findLanguageById(languages, base.getLanguageId());
				// An entry whose language id matches no language is still kept, with an empty
				// code. For example, with source ids 1 and 9 and languages holding only id 1 with
				// code en, the result is two entries, coded en and empty.
				this.location.add(new Location(base.getContent(), language != null ? language.getCode() : ""));
			}
		}
		this.name = new ArrayList<Name>(poi.getName() != null ? poi.getName().size() : 0);
		if (poi.getName() != null && !poi.getName().isEmpty()) {
			for (MapPoi.PoiContext base : poi.getName()) {
				language = this.findLanguageById(languages, base.getLanguageId());
				this.name.add(new Name(base.getContent(), language != null ? language.getCode() : ""));
			}
		}
		this.desc = new ArrayList<Description>(poi.getDescription() != null ? poi.getDescription().size() : 0);
		if (poi.getDescription() != null && !poi.getDescription().isEmpty()) {
			for (MapPoi.PoiContext base : poi.getDescription()) {
				language = this.findLanguageById(languages, base.getLanguageId());
				this.desc.add(new Description(base.getContent(), language != null ? language.getCode() : ""));
			}
		}
		this.smallImgAltText = new ArrayList<SmallImgAltText>(
				poi.getSmallImgAltText() != null ? poi.getSmallImgAltText().size() : 0);
		if (poi.getSmallImgAltText() != null && !poi.getSmallImgAltText().isEmpty()) {
			for (MapPoi.PoiContext base : poi.getSmallImgAltText()) {
				language = this.findLanguageById(languages, base.getLanguageId());
				this.smallImgAltText
						.add(new SmallImgAltText(base.getContent(), language != null ? language.getCode() : ""));
			}
		}
		this.largeImgAltText = new ArrayList<LargeImgAltText>(
				poi.getLargeImgAltText() != null ? poi.getLargeImgAltText().size() : 0);
		if (poi.getLargeImgAltText() != null && !poi.getLargeImgAltText().isEmpty()) {
			for (MapPoi.PoiContext base : poi.getLargeImgAltText()) {
				language = this.findLanguageById(languages, base.getLanguageId());
				this.largeImgAltText
						.add(new LargeImgAltText(base.getContent(), language != null ? language.getCode() : ""));
			}
		}
		// Unlike the localized lists, unmatched tag ids are skipped, so this list can be shorter
		// than getTagIds, and a repeated id adds the same tag twice.
		this.tags = new ArrayList<Tag>(poi.getTagIds() != null ? poi.getTagIds().size() : 0);
		if (poi.getTagIds() != null && !poi.getTagIds().isEmpty()) {
			for (Integer tagId : poi.getTagIds()) {
				com.zenmeria.zeelosdk.lite.mapui.model.Tag temp = this.findTagById(tags, tagId);
				if (temp != null) {
					this.tags.add(new Tag(temp.getId(), temp.getName()));
				}
			}
		}
		this.schedules = new ArrayList<Schedule>(poi.getSchedules() != null ? poi.getSchedules().size() : 0);
		if (poi.getSchedules() != null && !poi.getSchedules().isEmpty()) {
			for (MapPoi.Schedule schedule : poi.getSchedules()) {
				int[] daysOfWeek = null;
				// A null or empty day list becomes an empty array, so schedules built here never
				// carry null days; start and end strings pass through unchanged.
				if (schedule.getDaysOfWeek() != null && !schedule.getDaysOfWeek().isEmpty()) {
					daysOfWeek = toIntByInteger(schedule.getDaysOfWeek());
				} else {
					daysOfWeek = new int[0];
				}
				this.schedules.add(new Schedule(schedule.getStartsAt(), schedule.getEndsAt(), daysOfWeek));
			}
		}
		this.telephone = poi.getTelephone();
		this.venues = new ArrayList<Venue>(poi.getVenueIds() != null ? poi.getVenueIds().size() : 0);
		if (poi.getVenueIds() != null && !poi.getVenueIds().isEmpty()) {
			for (Integer venueId : poi.getVenueIds()) {
				com.zenmeria.zeelosdk.lite.mapui.model.Venue temp = this.findVenueById(venues, venueId);
				if (temp != null) {
					// The new Venue shares temp's name list rather than copying it, and venueId
					// equals temp's id because of the match.
					this.venues.add(new Venue(venueId, temp.getName()));
				}
			}
		}
		this.poiCategorys = new ArrayList<Category>(poi.getPoiCategoryIds() != null ? poi.getPoiCategoryIds().size() : 0);
		if (poi.getPoiCategoryIds() != null && !poi.getPoiCategoryIds().isEmpty()) {
			for (Integer poiCategoryId : poi.getPoiCategoryIds()) {
				PoiCategory cate = this.findPoiCategoryById(categories, poiCategoryId);
				if (cate != null) {
					// The identifier is narrowed with an int cast for the output Category.
					this.poiCategorys.add(new Category((int) cate.getIdentifier(), cate.getName()));
				}
			}
		}
		this.ordering = poi.getOrdering();
	}
	
	/**
	 * Returns the first language whose code equals languageCode ignoring case, or null when the
	 * list is null, empty or has no match; languageCode must be non-null whenever the list has
	 * entries.
	 */
	private Language findLanguageByCode(final List<Language> languages, final String languageCode) {
		if (languages != null && !languages.isEmpty()) {
			for (Language lang : languages) {
				if (languageCode.equalsIgnoreCase(lang.getCode())) {
					return lang;
				}
			}
		}
		return null;
	}
	
	/**
	 * Same scan keyed on numeric id; the localized loops turn a null result into an empty language
	 * code.
	 */
	private Language findLanguageById(final List<Language> languages, final int languageId) {
		if (languages != null && !languages.isEmpty()) {
			for (Language lang : languages) {
				if (languageId == lang.getId()) {
					return lang;
				}
			}
		}
		return null;
	}
	
	private String findNameByLanguage(final List<MapPoi.PoiContext> names, final int languageId) {
		if (names != null && !names.isEmpty()) {
			for (MapPoi.PoiContext na : names) {
				if (languageId == na.getLanguageId()) {
					return na.getContent();
				}
			}
		}
		return "";
	}
	
	/**
	 * Depth-first: each category is tested before its subcategories, and a category's subtree is
	 * searched before its later siblings. For A id 1 with sub B id 5, followed by C id 5, a search
	 * for id 5 returns B. A null subcategory list simply ends that branch.
	 */
	private PoiCategory findPoiCategoryById(final List<PoiCategory> categories, final int categoryId) {
		if (categories != null && !categories.isEmpty()) {
			for (PoiCategory cate : categories) {
				if (cate.getIdentifier() == categoryId) {
					return cate;
				}
				PoiCategory subCate = this.findPoiCategoryById(cate.getSubCategories(), categoryId);
				if( subCate != null){
					return subCate;
				}
			}
		}
		return null;
	}
	
	/**
	 * This scan and findVenueById return the first element with the given id, or null for a null,
	 * empty or unmatched list.
	 */
	private com.zenmeria.zeelosdk.lite.mapui.model.Tag findTagById(final List<com.zenmeria.zeelosdk.lite.mapui.model.Tag> tags, final int tagId) {
		if (tags != null && !tags.isEmpty()) {
			for (com.zenmeria.zeelosdk.lite.mapui.model.Tag tag : tags) {
				if (tagId == tag.getId()) {
					return tag;
				}
			}
		}
		return null;
	}
	
	private com.zenmeria.zeelosdk.lite.mapui.model.Venue findVenueById(final List<com.zenmeria.zeelosdk.lite.mapui.model.Venue> venues, final int venueId) {
		if (venues != null && !venues.isEmpty()) {
			for (com.zenmeria.zeelosdk.lite.mapui.model.Venue venue : venues) {
				if (venue.getId() == venueId) {
					return venue;
				}
			}
		}
		return null;
	}
	
	/**
	 * Copies boxed values into an int array of the same length in list order; a null element would
	 * throw when unboxed, and the caller only passes non-empty lists.
	 */
	private int[] toIntByInteger(final List<Integer> list) {
		int[] temp = new int[list.size()];
		int i = 0;
		for(Integer a : list){
			temp[i++] = a.intValue();
		}
		return temp;
	}

	/**
	 * These getters return the lists built in the constructor, not copies, so a caller's changes
	 * show up in this object.
	 */
	public List<Description> getDesc() {
		return desc;
	}

	public String getExternalId() {
		return externalId;
	}

	public List<LargeImgAltText> getLargeImgAltText() {
		return largeImgAltText;
	}

	public String getLargeImgUrl() {
		return largeImgUrl;
	}

	public List<Location> getLocation() {
		return location;
	}

	public List<Name> getName() {
		return name;
	}

	public List<Category> getPoiCategorys() {
		return poiCategorys;
	}

	public int getPoiId() {
		return poiId;
	}

	public List<Schedule> getSchedules() {
		return schedules;
	}

	public List<SmallImgAltText> getSmallImgAltText() {
		return smallImgAltText;
	}

	public String getSmallImgUrl() {
		return smallImgUrl;
	}

	public List<Tag> getTags() {
		return tags;
	}

	public String getTelephone() {
		return telephone;
	}

	public List<Venue> getVenues() {
		return venues;
	}

}
