/*
 * Holds an app id, a device id and a platform in final fields. With no getters, the fields can be
 * read only through reflection.
 */
package com.garnoria.android.sdk.positioning.internal.survey.data;

public class LicenseRequest {
    private final String appId;
    private final String deviceId;
    private final String platform;

    public LicenseRequest(String appId, String deviceId, String platform) {
        this.appId = appId;
        this.deviceId = deviceId;
        this.platform = platform;
    }
}
