package com.zenmeria.zeelosdk.lite.location.model;

import com.google.gson.annotations.SerializedName;

/** The indoor positioning key and secret of the service config. */
public class CoordinateConfig {
    @SerializedName("key")
    private String key;
    @SerializedName("secret")
    private String secret;

    public String getKey() {
        return key;
    }

    public String getSecret() {
        return secret;
    }
}
