/*
 * Receives a map JSON download and writes it to the app's files directory under the per-key cache
 * name. It then passes the body to parseMapJson with the jsonTime the download was requested for.
 * Network failures and non-success responses do nothing.
 */
package config;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.commons.io.FileUtils;

public final class MapDataCallback implements Callback {
    public final MapConfigManager manager;
    public final Context context;
    public final long jsonTime;

    public MapDataCallback(MapConfigManager manager, Context context, long jsonTime) {
        this.manager = manager;
        this.context = context;
        this.jsonTime = jsonTime;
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
            String result = response.body().string();
            // Kept as zeelo_mapsdk_<apiKey>.json, which fetchMapJson reads while the version is unchanged.
            FileUtils.writeStringToFile(new File(this.context.getFilesDir(), "zeelo_mapsdk_" + this.manager.apiKey + ".json"), result, "UTF-8");
            // The body is cached before parsing, so it is kept even when parseMapJson rejects it;
            // exceptions from either step are swallowed.
            this.manager.parseMapJson(this.context, result, this.jsonTime);
        } catch (Exception e) {}
    }
}
