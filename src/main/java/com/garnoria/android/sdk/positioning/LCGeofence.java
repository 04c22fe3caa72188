package com.garnoria.android.sdk.positioning;

public class LCGeofence {
    private final String id;
    private final String name;

    public LCGeofence(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
