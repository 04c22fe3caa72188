/*
 * Holds a license reply: a config version, a config string, a trace id and a list of venues, all
 * read through getters. decodeConfig parses the config string as JSON into a map from keys to maps
 * of string pairs.
 */
package com.garnoria.android.sdk.positioning.internal.survey.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class LicenseResponse {
    private String confVersion;
    private String config;

    private String traceId;
    private List<Venue> venues;

    public String getConfVersion() {
        return confVersion;
    }

    public String getConfig() {
        return config;
    }

    public String getTraceId() {
        return traceId;
    }

    public List<Venue> getVenues() {
        return venues;
    }

    // Decode config to HashMap
    public HashMap<String, HashMap<String, String>> decodeConfig(){
        Gson gson = new GsonBuilder().create();
        // The anonymous TypeToken subclass keeps the nested generic type past erasure, so Gson
        // builds string-keyed HashMaps at both levels.
        Type configMapType = new TypeToken<HashMap<String, HashMap<String, String>>>(){}.getType();
        try {
            // Malformed JSON gives null, as does a null config, so callers must handle a null
            // result.
            return gson.fromJson(config, configMapType);
        } catch (JsonSyntaxException e) {
            // Handle JSON parsing error
            return null;
        }
    }

}
