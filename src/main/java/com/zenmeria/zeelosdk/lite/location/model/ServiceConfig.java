/*
 * Gson target for a service configuration reply: a project number, two service domain strings, a
 * key string, and two nested objects, a CoordinateConfig and an Arwiz. Missing keys leave the
 * strings and nested objects null and the project number 0.
 */
package com.zenmeria.zeelosdk.lite.location.model;

import com.google.gson.annotations.SerializedName;

public class ServiceConfig {

    /**
     * The JSON key is snake case, unlike the camelCase keys below; the annotation keeps that
     * mapping if the field is renamed.
     */
    @SerializedName("project_id")
    private int projectId;

    @SerializedName("assetServiceDomain")
    private String assetServiceDomain;

    @SerializedName("dataServiceDomain")
    private String dataServiceDomain;

    @SerializedName("appCenterKey")
    private String appCenterKey;

    /**
     * Parsed in the same Gson pass as this object; null when the key is absent.
     */
    @SerializedName("indoorAtlasVo")
    private CoordinateConfig indoorAtlasVo;

    @SerializedName("arwizVo")
    private Arwiz arwizVo;

    public String getAppCenterKey() {
        return appCenterKey;
    }

    public Arwiz getArwizVo() {
        return arwizVo;
    }

    public String getAssetServiceDomain() {
        return assetServiceDomain;
    }

    public String getDataServiceDomain() {
        return dataServiceDomain;
    }

    public CoordinateConfig getIndoorAtlasVo() {
        return indoorAtlasVo;
    }

    public int getProjectId() {
        return projectId;
    }

    public void setAppCenterKey(String appCenterKey) {
        this.appCenterKey = appCenterKey;
    }

    public void setArwizVo(Arwiz arwizVo) {
        this.arwizVo = arwizVo;
    }

    public void setAssetServiceDomain(String assetServiceDomain) {
        this.assetServiceDomain = assetServiceDomain;
    }

    public void setDataServiceDomain(String dataServiceDomain) {
        this.dataServiceDomain = dataServiceDomain;
    }

    public void setIndoorAtlasVo(CoordinateConfig indoorAtlasVo) {
        this.indoorAtlasVo = indoorAtlasVo;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }
}
