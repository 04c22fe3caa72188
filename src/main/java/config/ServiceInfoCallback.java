/*
 * Handles the service-info reply. It parses the encrypted wrapper, decrypts its result with the
 * manager's decryptCode and parses the plaintext as ServiceConfig. A failed call is only logged,
 * and any other failure ends handling without effect.
 */
package config;

import android.util.Log;

import com.zenmeria.zeelosdk.lite.mapui.model.CoordinateEncryptedConfig;
import com.zenmeria.zeelosdk.lite.mapui.model.ServiceConfig;
import com.google.gson.Gson;

import java.io.IOException;

import app.util.AesDecryptor;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class ServiceInfoCallback implements Callback {
    public final MapConfigManager manager;

    public ServiceInfoCallback(MapConfigManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        Log.e("ZeeloLiteSDKBridge", "getInfo error===>" + e.getMessage());
    }

    @Override
    public final void onResponse(Call call, Response response) {
        if (!response.isSuccessful()) return;
        try {
            String responseString = response.body().string();
            CoordinateEncryptedConfig encryptedConfig = new Gson().fromJson(responseString, CoordinateEncryptedConfig.class);
            // Any code other than 0 stops before decryption.
            if (encryptedConfig == null || encryptedConfig.getErrorCode() != 0) return;
            
            String decryptedString = AesDecryptor.decrypt(encryptedConfig.getResult(), manager.decryptCode);
            
            // Exceptions from decryption fall to the outer catch.
            if (decryptedString == null) return;

            ServiceConfig config;
            try {
                // This parse has its own catch, so a malformed plaintext is printed with a stack
                // trace instead of being swallowed by the outer catch.
                config = new Gson().fromJson(decryptedString.trim(), new ServiceConfigType().getType());
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            if (config == null) return;
            if (config.getIndoorAtlasVo() == null) return;
            // The credentials are read but not used yet
            config.getIndoorAtlasVo().getKey();
            config.getIndoorAtlasVo().getSecret();
        } catch (Exception e) {}
    }
}
