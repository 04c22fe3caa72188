/*
 * Gson model of an asset configuration response: asset identities, RSSI ranges labelled with
 * marks, UUID strings, and zones outlined by latitude and longitude points. Each list is mapped
 * from the JSON key named in its SerializedName. Each getter returns the stored list itself, so a
 * caller's edits change this response. The four member classes are inner, so code outside Gson
 * must create them through an instance, as response.new Asset().
 */
package com.zenmeria.zeelosdk.lite.lanvimex.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AssetResponse {

    /**
     * Left null when the key is absent from the JSON, so callers must check before iterating; the
     * same holds for the other three lists.
     */
    @SerializedName("assets")
    public List<Asset> assets;
    @SerializedName("rssiMarks")
    public List<RssiMark> rssiMarks;
    /**
     * Plain strings; nothing here checks their format or removes duplicates.
     */
    @SerializedName("uuids")
    public List<String> uuids;
    @SerializedName("zones")
    public List<AssetZone> zones;


    public List<Asset> getAssets() {
        return assets;
    }

    public List<RssiMark> getRssiMarks() {
        return rssiMarks;
    }

    public List<String> getUuids() {
        return uuids;
    }

    public List<AssetZone> getZones() {
        return zones;
    }

    /**
     * Replaces the list reference without copying it.
     */
    public void setAssets(List<Asset> assets) {
        this.assets = assets;
    }

    public void setRssiMarks(List<RssiMark> rssiMarks) {
        this.rssiMarks = rssiMarks;
    }

    public void setUuids(List<String> uuids) {
        this.uuids = uuids;
    }

    public void setZones(List<AssetZone> zones) {
        this.zones = zones;
    }

    /**
     * Identifies one asset by id, major, minor, name and UUID; no field is required or checked
     * here.
     */
    public class Asset {

        /**
         * assetId, assetMajor and assetMinor are long here but String in
         * LanviMexLogger.Asset, so copying between them needs a conversion.
         */
        @SerializedName("assetId")
        public long assetId;
        @SerializedName("assetMajor")
        public long assetMajor;
        @SerializedName("assetMinor")
        public long assetMinor;
        @SerializedName("assetName")
        public String assetName;
        @SerializedName("assetUuid")
        public String assetUuid;

        public long getAssetId() {
            return assetId;
        }

        public long getAssetMajor() {
            return assetMajor;
        }

        public long getAssetMinor() {
            return assetMinor;
        }

        public String getAssetName() {
            return assetName;
        }

        public String getAssetUuid() {
            return assetUuid;
        }

        public void setAssetId(long assetId) {
            this.assetId = assetId;
        }

        public void setAssetMajor(long assetMajor) {
            this.assetMajor = assetMajor;
        }

        public void setAssetMinor(long assetMinor) {
            this.assetMinor = assetMinor;
        }

        public void setAssetName(String assetName) {
            this.assetName = assetName;
        }

        public void setAssetUuid(String assetUuid) {
            this.assetUuid = assetUuid;
        }

    }

    /**
     * Labels an RSSI range with an integer mark; nothing checks that rssiStart and rssiEnd are
     * ordered or that ranges from different entries do not overlap.
     */
    public class RssiMark {
        @SerializedName("mark")
        public int mark;
        @SerializedName("rssiEnd")
        public int rssiEnd;
        @SerializedName("rssiStart")
        public int rssiStart;

        public int getMark() {
            return mark;
        }

        public int getRssiEnd() {
            return rssiEnd;
        }

        public int getRssiStart() {
            return rssiStart;
        }

        public void setMark(int mark) {
            this.mark = mark;
        }

        public void setRssiEnd(int rssiEnd) {
            this.rssiEnd = rssiEnd;
        }

        public void setRssiStart(int rssiStart) {
            this.rssiStart = rssiStart;
        }

    }

    /**
     * A zone on one floor with its outline points; areaBased and gridBased are separate flags, so
     * both can be true or both false.
     */
    public class AssetZone {

        @SerializedName("areaBased")
        public boolean areaBased;
        /**
         * Points are kept in list order; nothing checks that the outline is closed or that
         * geometryType matches the number of points.
         */
        @SerializedName("coordinates")
        public List<AssetCoordinates> coordinates;
        @SerializedName("description")
        public String description;
        @SerializedName("externalId")
        public String externalId;
        /**
         * A long here, while LanviMexLogger.AssetLog keeps floorId as a String.
         */
        @SerializedName("floor")
        public long floor;
        @SerializedName("geometryType")
        public String geometryType;
        @SerializedName("gridBased")
        public boolean gridBased;
        @SerializedName("type")
        public String type;
        /**
         * A String, the same type as LanviMexLogger.AssetLog.zoneId.
         */
        @SerializedName("zoneId")
        public String zoneId;

        public List<AssetCoordinates> getCoordinates() {
            return coordinates;
        }

        public String getDescription() {
            return description;
        }

        public String getExternalId() {
            return externalId;
        }

        public long getFloor() {
            return floor;
        }

        public String getGeometryType() {
            return geometryType;
        }

        public String getType() {
            return type;
        }

        public boolean isAreaBased() {
            return areaBased;
        }

        public boolean isGridBased() {
            return gridBased;
        }

        public String getZoneId() {
            return zoneId;
        }

        public void setCoordinates(List<AssetCoordinates> coordinates) {
            this.coordinates = coordinates;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setExternalId(String externalId) {
            this.externalId = externalId;
        }

        public void setFloor(long floor) {
            this.floor = floor;
        }

        public void setGeometryType(String geometryType) {
            this.geometryType = geometryType;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setZoneId(String zoneId) {
            this.zoneId = zoneId;
        }

        public void setAreaBased(boolean areaBased) {
            this.areaBased = areaBased;
        }

        public void setGridBased(boolean gridBased) {
            this.gridBased = gridBased;
        }

    }

    /**
     * Stored as float, which near latitude 51.5 resolves only steps of 2^-18, about 3.8e-6 degrees
     * or roughly 0.4 m.
     */
    public class AssetCoordinates {

        @SerializedName("lat")
        public float lat;
        @SerializedName("lng")
        public float lng;

        public float getLat() {
            return lat;
        }

        public float getLng() {
            return lng;
        }

        public void setLat(float lat) {
            this.lat = lat;
        }

        public void setLng(float lng) {
            this.lng = lng;
        }

    }

}
