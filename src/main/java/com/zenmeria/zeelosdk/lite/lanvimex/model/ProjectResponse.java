/*
 * Gson model of a project response: API key, integer project_id and a list of Maps, which Gson
 * fills from SerializedName keys rather than through the Maps JSONObject constructor.
 */
package com.zenmeria.zeelosdk.lite.lanvimex.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ProjectResponse {

    @SerializedName("apiKey")
    public String apiKey;
    @SerializedName("maps")
    public ArrayList<Maps> maps;
    /**
     * Primitive int, so an absent project_id reads 0.
     */
    @SerializedName("project_id")
    public int projectId;

    public String getApiKey() {
        return apiKey;
    }

    public ArrayList<Maps> getMaps() {
        return maps;
    }

    public int getProjectId() {
        return projectId;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setMaps(ArrayList<Maps> maps) {
        this.maps = maps;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

}
