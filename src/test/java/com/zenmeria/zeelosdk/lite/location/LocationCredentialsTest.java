package com.zenmeria.zeelosdk.lite.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationCredentialsTest {

    private static String failure(Bundle metaData) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        try {
            ZeeloLocationManager.getInstance(app);
            fail("bad credentials must be reported");
            return null;
        } catch (RuntimeException e) {
            return e.getMessage();
        }
    }

    @Test
    public void badManifestCredentialsThrowTheSdkMessages() {
        Bundle emptyKey = new Bundle();
        emptyKey.putString("com.zenmeria.zeelo.sdk.api_key", " ");
        assertEquals("<meta-data android:name=\"com.zenmeria.zeelo.sdk.api_key\" android:value=\"\"> value is empty", failure(emptyKey));

        assertEquals("<meta-data> no configure android:name=\"com.zenmeria.zeelo.sdk.location_key\" and android:name=\"com.zenmeria.zeelo.sdk.location_secret\" or  android:name=\"com.zenmeria.zeelo.sdk.api_key\"",
                failure(new Bundle()));

    }

    @Test
    public void manifestKeyAndSecretReachTheEngine() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putString("com.zenmeria.zeelo.sdk.api_key", "sample-api-key");
        metaData.putString("com.zenmeria.zeelo.sdk.location_key", "indoor-key");
        metaData.putString("com.zenmeria.zeelo.sdk.location_secret", "indoor-secret");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;

        ZeeloLocationManager manager = ZeeloLocationManager.getInstance(app);

        assertEquals("indoor-key", manager.locationConfig.locationKey);
        assertEquals("indoor-secret", manager.locationConfig.locationSecret);
        assertEquals("zeelo_serviceconfig_sample-api-key.json", manager.locationConfig.configFileName);

        // New credentials replace the engine's: the new key is compared with the old key, the new
        // secret with the old secret.
        metaData.putString("com.zenmeria.zeelo.sdk.location_key", "indoor-secret");
        metaData.putString("com.zenmeria.zeelo.sdk.location_secret", "new-secret");
        ZeeloLocationManager.getInstance(app);
        assertEquals("indoor-secret", manager.locationConfig.locationKey);
        assertEquals("new-secret", manager.locationConfig.locationSecret);
    }
}
