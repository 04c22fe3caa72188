/*
 * Holds a site package reply with config and package version numbers, a config string, a list of
 * this package's Map objects and a url, all read through getters. decodeConfig turns the config
 * JSON into a two-level map of strings.
 */
package com.garnoria.android.sdk.positioning.internal.survey.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class SitePkgResponse {
    private long confVersion;
    private String config;
    private List<Map> maps;
    private String url;
    private long version;

    public long getConfVersion() {
        return confVersion;
    }

    public String getConfig() {
        return config;
    }

    public List<Map> getMaps() {
        return maps;
    }

    public String getUrl() {
        return url;
    }

    public long getVersion() {
        return version;
    }

    // Decode config to HashMap
    public HashMap<String, HashMap<String, String>> decodeConfig() {
        Gson gson = new GsonBuilder().create();
        // The anonymous TypeToken subclass keeps the nested generic type past erasure, so Gson
        // fills HashMaps of strings at both levels.
        Type configMapType = new TypeToken<HashMap<String, HashMap<String, String>>>() {}.getType();
        try {
            // A null config, or text that is not valid JSON, gives null, so callers must check the
            // result before use.
            return gson.fromJson(config, configMapType);
        } catch (JsonSyntaxException e) {
            // Handle JSON parsing error
            return null;
        }
    }
}
