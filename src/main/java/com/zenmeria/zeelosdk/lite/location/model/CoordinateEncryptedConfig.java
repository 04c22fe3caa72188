/*
 * Gson target for a reply with an integer errorCode, zero when the key is absent, and a result
 * string; it offers getters but no setters.
 */
package com.zenmeria.zeelosdk.lite.location.model;

import com.google.gson.annotations.SerializedName;

public class CoordinateEncryptedConfig {

    @SerializedName("errorCode")
    int errorCode;

    @SerializedName("result")
    String result;

    public int getErrorCode() {
        return errorCode;
    }

    public String getResult() {
        return result;
    }
}
