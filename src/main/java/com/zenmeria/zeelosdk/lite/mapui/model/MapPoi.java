/*
 * Models one point of interest as Gson reads it from JSON. Plain values such as the id,
 * coordinates, image URLs and contact text sit beside lists of PoiContext entries, and each entry
 * pairs a content string with a language id, so one field can carry text in several languages.
 * Opening times are nested Schedule objects, and links to other records are kept as lists of
 * integer ids. Every getter returns the stored field itself, and every setter replaces it with no
 * checks or copying. Keys missing from the JSON leave Java defaults: null for lists and strings, 0
 * for numbers, false for the boolean.
 */
package com.zenmeria.zeelosdk.lite.mapui.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Has only the implicit no-argument constructor, so an instance built in code starts with every
 * list and string null until its setter is called.
 */
public class MapPoi {
    /**
     * Each List<PoiContext> field, starting here, holds language-tagged text. An entry
     * {"content":"Open daily","language_id":2} is one version of that field's text.
     */
    @SerializedName("business_info")
    private List<PoiContext> businessInfo;
    @SerializedName("description")
    private List<PoiContext> description;
    /**
     * Read from detail_page as a JSON boolean; an absent key also gives false.
     */
    @SerializedName("detail_page")
    private boolean detailPage;
    @SerializedName("email")
    private String email;
    @SerializedName("external_id")
    private String externalId;
    /**
     * Numeric id of this POI, kept apart from the string externalId above.
     */
    @SerializedName("id")
    private int id;
    @SerializedName("image")
    private String image;
    @SerializedName("large_img_alt_text")
    private List<PoiContext> largeImgAltText;
    @SerializedName("large_img_caption")
    private List<PoiContext> largeImgCaption;
    @SerializedName("large_img_url")
    private String largeImgUrl;
    /**
     * The geographic position is held as doubles, separate from the integer x, y and z fields
     * below. Gson fills each one independently, and nothing here keeps the two sets in step.
     */
    @SerializedName("lat")
    private double lat;
    @SerializedName("lng")
    private double lng;
    @SerializedName("location")
    private List<PoiContext> location;
    @SerializedName("map_id")
    private int mapId;
    /**
     * map_zoom_max is an int while map_zoom_min is a float. A JSON value such as 17.5 for
     * map_zoom_max makes Gson's int reading fail the whole parse, while the same value for
     * map_zoom_min is accepted.
     */
    @SerializedName("map_zoom_max")
    private int mapZoomMax;
    @SerializedName("map_zoom_min")
    private float mapZoomMin;
    @SerializedName("marker_image")
    private String markerImage;
    @SerializedName("name")
    private List<PoiContext> name;
    /**
     * node_ids, poi_category_ids, tag_ids and venue_ids arrive as JSON integer arrays. A
     * non-integral element such as 3.5 makes Gson fail the whole parse.
     */
    @SerializedName("node_ids")
    private List<Integer> nodeIds;
    @SerializedName("offers_content")
    private List<PoiContext> offersContent;
    @SerializedName("offers_deep_link_name")
    private List<PoiContext> offersDeepLinkName;
    @SerializedName("offers_scheduler_from")
    private List<PoiContext> offersSchedulerFrom;
    @SerializedName("offers_scheduler_to")
    private List<PoiContext> offersSchedulerTo;
    @SerializedName("offers_type")
    private List<PoiContext> offersType;
    @SerializedName("offers_url")
    private List<PoiContext> offersUrl;
    /**
     * Ordering value as sent in the JSON; nothing in this class sorts by it.
     */
    @SerializedName("ordering")
    private int ordering;
    @SerializedName("photo_album_section_title")
    private List<PoiContext> photoAlbumSectionTitle;
    @SerializedName("poi_category_ids")
    private List<Integer> poiCategoryIds;
    /**
     * Holds one Schedule per time window. An empty JSON array gives an empty list, while a missing
     * key leaves null.
     */
    @SerializedName("schedules")
    private List<Schedule> schedules;
    @SerializedName("small_img_alt_text")
    private List<PoiContext> smallImgAltText;
    @SerializedName("small_img_caption")
    private List<PoiContext> smallImgCaption;
    @SerializedName("small_img_url")
    private String smallImgUrl;
    @SerializedName("status")
    private String status;
    @SerializedName("tag_ids")
    private List<Integer> tagIds;
    @SerializedName("telephone")
    private String telephone;
    @SerializedName("url")
    private String url;
    @SerializedName("url_for_more_details")
    private List<PoiContext> urlForMoreDetails;
    @SerializedName("venue_ids")
    private List<Integer> venueIds;
    /**
     * Integer x, y and z read from the JSON. As with the other int fields, a fractional value
     * fails parsing.
     */
    @SerializedName("x")
    private int x;
    @SerializedName("y")
    private int y;
    @SerializedName("z")
    private int z;
    /**
     * Kept as a string, unlike the integer ids elsewhere in this class.
     */
    @SerializedName("zone_id")
    private String zoneId;

    /**
     * Getters return the live list, so a caller that adds to it or clears it changes this object
     * too.
     */
    public List<PoiContext> getBusinessInfo() {
        return businessInfo;
    }

    public List<PoiContext> getDescription() {
        return description;
    }

    /**
     * Returns the detail_page flag. It is false both when the JSON says false and when the key is
     * absent, so the two cases cannot be told apart here.
     */
    public boolean getDetailPage() {
        return detailPage;
    }

    public String getEmail() {
        return email;
    }

    public String getExternalId() {
        return externalId;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public List<PoiContext> getLargeImgAltText() {
        return largeImgAltText;
    }

    public List<PoiContext> getLargeImgCaption() {
        return largeImgCaption;
    }

    public String getLargeImgUrl() {
        return largeImgUrl;
    }

    /**
     * Returns the raw latitude. It is 0.0 when lat was absent, and 0.0 is also a valid coordinate.
     */
    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public List<PoiContext> getLocation() {
        return location;
    }

    public int getMapId() {
        return mapId;
    }

    public int getMapZoomMax() {
        return mapZoomMax;
    }

    public float getMapZoomMin() {
        return mapZoomMin;
    }

    public String getMarkerImage() {
        return markerImage;
    }

    public List<PoiContext> getName() {
        return name;
    }

    public List<Integer> getNodeIds() {
        return nodeIds;
    }

    public List<PoiContext> getOffersContent() {
        return offersContent;
    }

    public List<PoiContext> getOffersDeepLinkName() {
        return offersDeepLinkName;
    }

    public List<PoiContext> getOffersSchedulerFrom() {
        return offersSchedulerFrom;
    }

    public List<PoiContext> getOffersSchedulerTo() {
        return offersSchedulerTo;
    }

    public List<PoiContext> getOffersType() {
        return offersType;
    }

    public List<PoiContext> getOffersUrl() {
        return offersUrl;
    }

    public int getOrdering() {
        return ordering;
    }

    public List<PoiContext> getPhotoAlbumSectionTitle() {
        return photoAlbumSectionTitle;
    }

    public List<Integer> getPoiCategoryIds() {
        return poiCategoryIds;
    }

    /**
     * May be null when schedules was absent from the JSON, so callers must check before iterating.
     */
    public List<Schedule> getSchedules() {
        return schedules;
    }

    public List<PoiContext> getSmallImgAltText() {
        return smallImgAltText;
    }

    public List<PoiContext> getSmallImgCaption() {
        return smallImgCaption;
    }

    public String getSmallImgUrl() {
        return smallImgUrl;
    }

    public String getStatus() {
        return status;
    }

    public List<Integer> getTagIds() {
        return tagIds;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getUrl() {
        return url;
    }

    public List<PoiContext> getUrlForMoreDetails() {
        return urlForMoreDetails;
    }

    public List<Integer> getVenueIds() {
        return venueIds;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public String getZoneId() {
        return zoneId;
    }

    /**
     * Setters store the reference they are given, so later changes to that list by the caller show
     * through this POI.
     */
    public void setBusinessInfo(List<PoiContext> businessInfo) {
        this.businessInfo = businessInfo;
    }

    public void setDescription(List<PoiContext> description) {
        this.description = description;
    }

    public void setDetailPage(boolean detailPage) {
        this.detailPage = detailPage;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLargeImgAltText(List<PoiContext> largeImgAltText) {
        this.largeImgAltText = largeImgAltText;
    }

    public void setLargeImgCaption(List<PoiContext> largeImgCaption) {
        this.largeImgCaption = largeImgCaption;
    }

    public void setLargeImgUrl(String largeImgUrl) {
        this.largeImgUrl = largeImgUrl;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setLocation(List<PoiContext> location) {
        this.location = location;
    }

    public void setMapId(int mapId) {
        this.mapId = mapId;
    }

    public void setMapZoomMax(int mapZoomMax) {
        this.mapZoomMax = mapZoomMax;
    }

    public void setMapZoomMin(float mapZoomMin) {
        this.mapZoomMin = mapZoomMin;
    }

    public void setMarkerImage(String markerImage) {
        this.markerImage = markerImage;
    }

    public void setName(List<PoiContext> name) {
        this.name = name;
    }

    public void setNodeIds(List<Integer> nodeIds) {
        this.nodeIds = nodeIds;
    }

    public void setOffersContent(List<PoiContext> offersContent) {
        this.offersContent = offersContent;
    }

    public void setOffersDeepLinkName(List<PoiContext> offersDeepLinkName) {
        this.offersDeepLinkName = offersDeepLinkName;
    }

    public void setOffersSchedulerFrom(List<PoiContext> offersSchedulerFrom) {
        this.offersSchedulerFrom = offersSchedulerFrom;
    }

    public void setOffersSchedulerTo(List<PoiContext> offersSchedulerTo) {
        this.offersSchedulerTo = offersSchedulerTo;
    }

    public void setOffersType(List<PoiContext> offersType) {
        this.offersType = offersType;
    }

    public void setOffersUrl(List<PoiContext> offersUrl) {
        this.offersUrl = offersUrl;
    }

    public void setOrdering(int ordering) {
        this.ordering = ordering;
    }

    public void setPhotoAlbumSectionTitle(List<PoiContext> photoAlbumSectionTitle) {
        this.photoAlbumSectionTitle = photoAlbumSectionTitle;
    }

    public void setPoiCategoryIds(List<Integer> poiCategoryIds) {
        this.poiCategoryIds = poiCategoryIds;
    }

    public void setSchedules(List<Schedule> schedules) {
        this.schedules = schedules;
    }

    public void setSmallImgAltText(List<PoiContext> smallImgAltText) {
        this.smallImgAltText = smallImgAltText;
    }

    public void setSmallImgCaption(List<PoiContext> smallImgCaption) {
        this.smallImgCaption = smallImgCaption;
    }

    public void setSmallImgUrl(String smallImgUrl) {
        this.smallImgUrl = smallImgUrl;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTagIds(List<Integer> tagIds) {
        this.tagIds = tagIds;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrlForMoreDetails(List<PoiContext> urlForMoreDetails) {
        this.urlForMoreDetails = urlForMoreDetails;
    }

    public void setVenueIds(List<Integer> venueIds) {
        this.venueIds = venueIds;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setZ(int z) {
        this.z = z;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    /**
     * A non-static inner class. Outside Gson, a Schedule can only be created through an enclosing
     * MapPoi, as poi.new Schedule().
     */
    public class Schedule {
        /**
         * Weekday numbers as integers; this class does not fix which number means which day.
         */
        @SerializedName("days_of_week")
        private List<Integer> daysOfWeek;
        /**
         * Start and end times stay as raw strings with no parsing or validation here. Comparing
         * two times therefore needs them parsed first.
         */
        @SerializedName("ends_at")
        private String endsAt;
        @SerializedName("starts_at")
        private String startsAt;

        public List<Integer> getDaysOfWeek() {
            return daysOfWeek;
        }

        public String getEndsAt() {
            return endsAt;
        }

        public String getStartsAt() {
            return startsAt;
        }

        public void setDaysOfWeek(List<Integer> daysOfWeek) {
            this.daysOfWeek = daysOfWeek;
        }

        public void setEndsAt(String endsAt) {
            this.endsAt = endsAt;
        }

        public void setStartsAt(String startsAt) {
            this.startsAt = startsAt;
        }
    }

    /**
     * The same inner-class rule as Schedule applies here. PoiCategory also uses this type for its
     * names, reaching it as MapPoi.PoiContext.
     */
    public class PoiContext {
        @SerializedName("content")
        private String content;
        /**
         * Language id of the content. A list can hold several entries told apart by this value.
         */
        @SerializedName("language_id")
        private int languageId;

        public String getContent() {
            return content;
        }

        public int getLanguageId() {
            return languageId;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setLanguageId(int languageId) {
            this.languageId = languageId;
        }
    }
}
