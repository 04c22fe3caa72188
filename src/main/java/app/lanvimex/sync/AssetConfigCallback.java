/*
 * Turns the HTTP reply to the asset configuration request into calls on an AssetConfigLoader. A
 * transport failure, a non-2xx status, or a missing or non-zero errorCode is reported to the
 * loader's sdkCallback as onFailure. Otherwise the parsed map goes to loadProjectConfig and then
 * to loadAssetConfig, both with isAsyncStart false, so cached copies may be reused.
 */
package app.lanvimex.sync;

import com.zenmeria.zeelosdk.lite.lanvimex.ZeeloLanviMexSDK;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class AssetConfigCallback implements Callback {
    public final AssetConfigLoader manager;
    public AssetConfigCallback(AssetConfigLoader manager)
    {
        this.manager = manager;
    }

    @Override
    public void onFailure(Call call, IOException e) {
            if (manager.sdkCallback != null) {
                ((ZeeloLanviMexSDK.ConfigHolder.AssetConfigListener)manager.sdkCallback).onFailure();
            }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (!response.isSuccessful()){
            response.close();
            if (manager.sdkCallback != null) {
                ((ZeeloLanviMexSDK.ConfigHolder.AssetConfigListener)manager.sdkCallback).onFailure();
            }
            return;
        }

        // string() reads the whole body into memory and closes it, so the body can be read only
        // this once.
        String responseStr = response.body().string();
        // Gson parses a JSON object requested as Object.class into a Map whose numbers are
        // Doubles, which is why errorCode is cast to Double below.
        Map responseMap = (Map) manager.gson.fromJson(responseStr,Object.class);
        // A missing or non-zero errorCode is reported to sdkCallback as a failure.
        Object errorCode = responseMap.get("errorCode");
        if (errorCode == null || ((Double) errorCode).intValue() != 0) {
            if (manager.sdkCallback != null) {
                ((ZeeloLanviMexSDK.ConfigHolder.AssetConfigListener)manager.sdkCallback).onFailure();
            }
            return;
        }
        // The project config is loaded first, but only the asset flow reports completion or
        // failure to sdkCallback.
        manager.loadProjectConfig(responseMap, false);
        manager.loadAssetConfig(responseMap, false);
    }
}
