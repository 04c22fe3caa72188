/*
 * Plain model of an uploaded log batch, the object AssetLogReceiver hands to the registered
 * LogListener. A batch carries the API key, custom field, platform and project id, plus a list of
 * AssetLog entries. Each entry holds one device position and the assets seen there with their
 * RSSI. Unlike the response models, these fields carry no SerializedName annotations.
 */
package com.zenmeria.zeelosdk.lite.lanvimex.model;

import java.util.List;

public class LanviMexLogger {

    public String apiKey;

    /**
     * No default here, so it is null until set, unlike LanviMexConfigure.customField, which starts
     * as an empty string.
     */
    public String customField;

    /**
     * The getter and setter share this list reference, so edits through either show up in the
     * batch.
     */
    public List<AssetLog> logs;

    public String platform;

    /**
     * A String here, whereas ProjectResponse holds projectId as an int, so copying needs a
     * conversion such as 7 to "7".
     */
    public String projectId;

    public String getApiKey() {
        return apiKey;
    }

    public String getCustomField() {
        return customField;
    }

    public List<AssetLog> getLogs() {
        return logs;
    }

    public String getPlatform() {
        return platform;
    }

    public String getProjectId() {
        return projectId;
    }


    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setCustomField(String customField) {
        this.customField = customField;
    }

    public void setLogs(List<AssetLog> logs) {
        this.logs = logs;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }


    /**
     * One position report; every value, including lat, lng, x, y and timestamps, is a String, so a
     * consumer must parse it, e.g. Double.parseDouble("51.5"). Being an inner class, it is created
     * as logger.new AssetLog().
     */
    public class AssetLog {


        public String deviceId;

        public String lat;

        public String lng;

        public String x;

        public String y;

        /**
         * One String; no format is set or checked here.
         */
        public String timestamps;

        public String floorId;

        public String floorName;

        public String zoneId;

        public String zoneName;

        /**
         * Assets observed at this report; null until set.
         */
        public List<Asset> assets;

        public List<Asset> getAssets() {
            return assets;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public String getFloorId() {
            return floorId;
        }

        public String getFloorName() {
            return floorName;
        }

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }

        public String getTimestamps() {
            return timestamps;
        }

        public String getX() {
            return x;
        }

        public String getY() {
            return y;
        }

        public String getZoneId() {
            return zoneId;
        }

        public String getZoneName() {
            return zoneName;
        }

        public void setAssets(List<Asset> assets) {
            this.assets = assets;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setFloorId(String floorId) {
            this.floorId = floorId;
        }

        public void setFloorName(String floorName) {
            this.floorName = floorName;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public void setLng(String lng) {
            this.lng = lng;
        }

        public void setTimestamps(String timestamps) {
            this.timestamps = timestamps;
        }

        public void setX(String x) {
            this.x = x;
        }

        public void setY(String y) {
            this.y = y;
        }

        public void setZoneId(String zoneId) {
            this.zoneId = zoneId;
        }

        public void setZoneName(String zoneName) {
            this.zoneName = zoneName;
        }

    }

    /**
     * One observed asset; assetRssi is the only numeric field. mark is a String, whereas
     * AssetResponse.RssiMark.mark is an int, so mark 3 becomes "3" when copied.
     */
    public class Asset {
        public String assetId;
        public String assetMajor;
        public String assetMinor;
        public String assetName;
        /**
         * Primitive int, so an unset value reads 0 rather than null.
         */
        public int assetRssi;
        public String assetUuid;
        public String mark;

        public String getAssetId() {
            return assetId;
        }

        public String getAssetMajor() {
            return assetMajor;
        }

        public String getAssetMinor() {
            return assetMinor;
        }

        public String getAssetName() {
            return assetName;
        }

        public int getAssetRssi() {
            return assetRssi;
        }

        public String getAssetUuid() {
            return assetUuid;
        }

        public String getMark() {
            return mark;
        }

        public void setAssetId(String assetId) {
            this.assetId = assetId;
        }

        public void setAssetMajor(String assetMajor) {
            this.assetMajor = assetMajor;
        }

        public void setAssetMinor(String assetMinor) {
            this.assetMinor = assetMinor;
        }

        public void setAssetName(String assetName) {
            this.assetName = assetName;
        }

        public void setAssetRssi(int assetRssi) {
            this.assetRssi = assetRssi;
        }

        public void setAssetUuid(String assetUuid) {
            this.assetUuid = assetUuid;
        }

        public void setMark(String mark) {
            this.mark = mark;
        }

    }

}
