/*
 * Gson model of a language entry; Gson fills the id and code fields, which have no setters.
 */
package com.zenmeria.zeelosdk.lite.mapui.model;

import com.google.gson.annotations.SerializedName;

public class Language {
    @SerializedName("id")
    private int id;
    @SerializedName("code")
    private String code;

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }
}
