/*
 * Holds a domain string and a key string that Gson fills from JSON keys spelled the same as the
 * fields; ServiceConfig nests one under its arwizVo key.
 */
package com.zenmeria.zeelosdk.lite.location.model;

import com.google.gson.annotations.SerializedName;

public class Arwiz {

    @SerializedName("arwizDomain")
    private String arwizDomain;

    @SerializedName("arwizKey")
    private String arwizKey;

    /**
     * Prints both strings in single quotes, so a null value shows as 'null'.
     */
    @Override
    public String toString() {
        return "Arwiz{" +
                "arwizDomain='" + arwizDomain + '\'' +
                ", arwizKey='" + arwizKey + '\'' +
                '}';
    }

    public String getArwizDomain() {
        return arwizDomain;
    }

    public String getArwizKey() {
        return arwizKey;
    }

    public void setArwizDomain(String arwizDomain) {
        this.arwizDomain = arwizDomain;
    }

    public void setArwizKey(String arwizKey) {
        this.arwizKey = arwizKey;
    }
}
