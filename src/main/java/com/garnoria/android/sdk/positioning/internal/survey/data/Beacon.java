package com.garnoria.android.sdk.positioning.internal.survey.data;

/** A venue's beacon: id "<UUID upper-case>,<major>,<minor>" and its minimum RSSI. */
public class Beacon {
    private String id;
    private double thres;

    public String getId() {
        return id;
    }

    public double getThres() {
        return thres;
    }
}
