/*
 * Holds a string key, a CoordinateConfig object and an integer project id. Gson fills them from
 * appCenterKey, indoorAtlasVo and project_id, and each has a plain getter and setter.
 */
package com.zenmeria.zeelosdk.lite.mapui.model;

import com.zenmeria.zeelosdk.lite.location.model.CoordinateConfig;

import com.google.gson.annotations.SerializedName;

public class ServiceConfig {

    @SerializedName("appCenterKey")
    private String appCenterKey;
    @SerializedName("indoorAtlasVo")
    private CoordinateConfig indoorAtlasVo;
    /**
     * An absent project_id leaves 0, which cannot be told apart from a real id of 0.
     */
    @SerializedName("project_id")
    private int projectId;


    public String getAppCenterKey() {
        return appCenterKey;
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

    public void setIndoorAtlasVo(CoordinateConfig indoorAtlasVo) {
        this.indoorAtlasVo = indoorAtlasVo;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }
}
