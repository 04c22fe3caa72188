/*
 * Holds the map service settings and turns map JSON into shared state. fetchMapJson either parses
 * the cached file or downloads the JSON through MapDataCallback, which caches the body and then
 * calls parseMapJson. parseMapJson stores the Response, rebuilds the static floor list, saves
 * jsonTime to preferences and then requests service info, which ServiceInfoCallback answers.
 * apiKey, baseUrl and decryptCode must be set first, because they form the cache file name, the
 * URLs and the decryption key.
 */
package config;

import android.content.Context;
import android.util.Log;

import com.zenmeria.zeelosdk.lite.mapui.model.Maps;
import com.zenmeria.zeelosdk.lite.mapui.model.Response;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import mapdata.FloorIdRegistry;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.apache.commons.io.IOUtils;

public final class MapConfigManager {
    /**
     * Shared instance; ServiceCheckCallback creates it on the first passed license check and fills
     * in the fields below.
     */
    public static MapConfigManager instance;
    public final Gson gson = new Gson();
    
    public String baseUrl;
    public String apiKey;
    public String decryptCode;
    public String previewId;
    public Context appContext;

    /**
     * Last response that parsed; a failed parse leaves the previous one in place.
     */
    public Response responseData;

    /**
     * The stored jsonTime only advances after a parse succeeds, so a rejected payload leaves the
     * old version in preferences for the next version check to compare against.
     */
    public void parseMapJson(Context context, String result, long jsonTime) {
        if (result.length() <= 0) return;
        String trim = result.trim();
        char first = trim.charAt(0);
        char last = trim.charAt(trim.length() - 1);
        // Rejects text that isn't wrapped as an array or object; e.g. " {...} " passes after
        // trimming, while "null" does not.
        if ((first != '[' || last != ']') && (first != '{' || last != '}')) {
            return;
        }

        Response parsed = null;
        try {
            Type type = new ResponseDataType().getType();
            // The string is re-encoded with the platform charset and read back as UTF-8, then
            // mapped onto Response through the explicit TypeToken type; any exception is logged
            // and leaves parsed null.
            parsed = gson.fromJson(new String(result.getBytes(), "UTF-8"), type);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("EMM", "Json Error===>" + e.getMessage());
        }
        if (parsed == null) return;
        this.responseData = parsed;
        // Each map with a floor number becomes a {mapId, floorLevel} entry for the live position.
        FloorIdRegistry.floorIds.clear();
        // Maps dropped from the new JSON disappear because the list was just cleared; maps with a
        // null floor id are skipped, and the id is cast to int.
        for (Maps map : parsed.getMaps()) {
            if (map.getIaFloorId() != null) {
                FloorIdRegistry.floorIds.add(new Integer[]{(int) map.getId(), map.getIaFloorId()});
            }
        }
        if (FloorIdRegistry.mapPrefs == null) {
            FloorIdRegistry.mapPrefs = context.getSharedPreferences("ZeeloLiteSDK_Map", Context.MODE_PRIVATE);
        }
        // MapJsonCallback reads this value to choose between the cache and a download.
        FloorIdRegistry.mapPrefs.edit().putLong("jsonTime", jsonTime).apply();
        
        String url = this.baseUrl + "api/zeelo-api/service/getInfo/" + this.apiKey + "?platform=aos";
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(60L, TimeUnit.SECONDS)
                .readTimeout(60L, TimeUnit.SECONDS)
                .writeTimeout(60L, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();
        okHttpClient.newCall(new Request.Builder().get().url(url).build()).enqueue(new ServiceInfoCallback(this));
    }


    /**
     * isForce true always downloads. Otherwise the cached file is parsed when it looks like JSON;
     * a missing, unreadable or empty file is downloaded, and a malformed one is deleted first.
     */
    public static void fetchMapJson(MapConfigManager manager, Context context, String jsonDownloadPath, long jsonTime, boolean isForce) {
        if (isForce) {
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(60L, TimeUnit.SECONDS)
                    .readTimeout(60L, TimeUnit.SECONDS)
                    .writeTimeout(60L, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .build();
            okHttpClient.newCall(new Request.Builder().get().url(jsonDownloadPath).build()).enqueue(new MapDataCallback(manager, context, jsonTime));
        } else {
            String jsonFileName = "zeelo_mapsdk_" + manager.apiKey + ".json";
            File mapJsonFile = new File(context.getFilesDir(), jsonFileName);
            String cache = "";
            try {
                if (mapJsonFile.exists()) {
                    InputStream is = new FileInputStream(mapJsonFile);
                    cache = IOUtils.toString(is, "UTF-8");
                    is.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (cache != null && cache.length() > 0) {
                char first = cache.charAt(0);
                char last = cache.charAt(cache.length() - 1);
                char beforeLast = cache.charAt(cache.length() - 2);
                // Accepts array or object text, plus an object followed by one trailing character
                // such as a newline, e.g. "{...}\n"; no trim is applied here, while parseMapJson
                // trims.
                if ((first == '[' && last == ']') || (first == '{' && last == '}') || (first == '{' && beforeLast == '}')) {
                    manager.parseMapJson(context, cache, jsonTime);
                } else {
                    mapJsonFile.delete();
                    OkHttpClient okHttpClient = new OkHttpClient.Builder()
                            .connectTimeout(60L, TimeUnit.SECONDS)
                            .readTimeout(60L, TimeUnit.SECONDS)
                            .writeTimeout(60L, TimeUnit.SECONDS)
                            .retryOnConnectionFailure(true)
                            .build();
                    okHttpClient.newCall(new Request.Builder().get().url(jsonDownloadPath).build()).enqueue(new MapDataCallback(manager, context, jsonTime));
                }
            } else {
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(60L, TimeUnit.SECONDS)
                        .readTimeout(60L, TimeUnit.SECONDS)
                        .writeTimeout(60L, TimeUnit.SECONDS)
                        .retryOnConnectionFailure(true)
                        .build();
                okHttpClient.newCall(new Request.Builder().get().url(jsonDownloadPath).build()).enqueue(new MapDataCallback(manager, context, jsonTime));
            }
        }
    }
}
