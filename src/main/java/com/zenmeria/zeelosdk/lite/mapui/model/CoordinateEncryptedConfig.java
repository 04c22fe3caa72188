/*
 * Holds an integer error code and a result string that Gson fills from a JSON object. Neither
 * field has a setter, so only reflection or same-package code can change them.
 */
package com.zenmeria.zeelosdk.lite.mapui.model;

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
