/*
 * Told when the zone with the given uuid and name is entered or left.
 */
package com.zenmeria.zeelosdk.lite.location;

public interface ZeeloLocationZoneCallback {
    void onZoneIn(String uuid, String zoneName);

    void onZoneOut(String uuid, String zoneName);
}
