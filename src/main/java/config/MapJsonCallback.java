/*
 * Handles the map version reply. It reads errorCode, jsonDownloadPath and jsonTime and calls
 * fetchMapJson, forcing a download unless a version is stored and the server's version is not
 * newer. A missing field, a wrong type or a non-zero error code ends handling quietly through the
 * catch-all.
 */
package config;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.Map;

import mapdata.FloorIdRegistry;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class MapJsonCallback implements Callback {
    public final MapConfigManager manager;
    public final Context context;

    public MapJsonCallback(MapConfigManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
    }

    @Override
    public final void onResponse(Call call, Response response) {
        if (!response.isSuccessful()) {
            response.close();
            return;
        }
        try {
            String responseString = response.body().string();
            Log.i("ZeeloLiteSDKBridge", "downloadMapJsonData===>" + responseString);
            // Gson's untyped parse gives maps with numbers as Double, hence the Double casts.
            Map<String, Object> hashMap = (Map<String, Object>) this.manager.gson.fromJson(responseString, Object.class);
            int errorCode = ((Double) hashMap.get("errorCode")).intValue();
            if (errorCode != 0) return;
            Map<String, Object> result = (Map<String, Object>) hashMap.get("result");
            String jsonDownloadPath = (String) result.get("jsonDownloadPath");
            // With no download path nothing is fetched, not even from the cache.
            if (jsonDownloadPath == null || jsonDownloadPath.trim().isEmpty()) return;
            
            long newJsonTime = ((Double) result.get("jsonTime")).longValue();
            if (FloorIdRegistry.mapPrefs == null) {
                FloorIdRegistry.mapPrefs = this.context.getSharedPreferences("ZeeloLiteSDK_Map", Context.MODE_PRIVATE);
            }
            long cachedJsonTime = FloorIdRegistry.mapPrefs.getLong("jsonTime", 0L);
            
            // A stored 0 means no version is saved yet. e.g. server 5, stored 5: cache; server 6,
            // stored 5: download; server 3, stored 0: download.
            if (newJsonTime <= cachedJsonTime && cachedJsonTime != 0) {
                // Not newer
                MapConfigManager.fetchMapJson(this.manager, this.context, jsonDownloadPath, newJsonTime, false);
            } else {
                // Is newer
                MapConfigManager.fetchMapJson(this.manager, this.context, jsonDownloadPath, newJsonTime, true);
            }

        } catch (Exception e) {}
    }
}
