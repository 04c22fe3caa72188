package locationengine;

import android.util.Log;

import com.zenmeria.zeelosdk.lite.location.event.ResetStartDetectionEvent;
import com.zenmeria.zeelosdk.lite.location.model.CoordinateEncryptedConfig;
import com.zenmeria.zeelosdk.lite.location.model.ServiceConfig;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import app.util.AesDecryptor;

/**
 * Handles the encrypted configuration download. It decrypts the config, saves it under the
 * engine's file name and takes the indoor SDK key and secret from it.
 */
public final class ConfigResponseCallback implements Callback {
    public final EngineManager engine;

    public ConfigResponseCallback(EngineManager engine) {
        this.engine = engine;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        // On a network failure nothing is saved and positioning is not restarted. Only the reset
        // event is posted.
        Log.e("EngineManager", "onFailure():" + e.getMessage());
        EventBus.getDefault().post(new ResetStartDetectionEvent());
    }

    @Override
    public final void onResponse(Call call, Response response) {
        // A non-success response, or any parse or decrypt failure, falls through to the restart
        // below with the current credentials.
        if (response.isSuccessful()) {
            try {
                String body = response.body().string();
                Gson gson = new Gson();
                CoordinateEncryptedConfig model = gson.fromJson(body, CoordinateEncryptedConfig.class);
                // Only error code 0 is used. Any other code leaves the saved config and the
                // credentials untouched.
                if (model != null && model.getErrorCode() == 0) {
                    String decrypted = AesDecryptor.decrypt(model.getResult(), engine.decryptKey);
                    if (decrypted != null) {
                        // Save the decrypted config to the files directory
                        try {

                            File root = engine.context.getFilesDir();
                            File cfgFile  = new File(root, engine.configFileName);
                            // false truncates the file, so the new config fully replaces the old
                            // one.
                            // The text is trimmed both before writing and before parsing, so the
                            // file matches the parsed model.
                            try (FileOutputStream writer = new FileOutputStream(cfgFile, false)) {
                                writer.write(decrypted.trim().getBytes("UTF-8"));
                            }

                            // Parse to model and assign fields if present
                            Type serviceConfig = new ServiceConfigType().getType();
                            ServiceConfig config = new Gson().fromJson(decrypted.trim(), serviceConfig);
                            // Credentials change only when the config has an indoor SDK section.
                            // Otherwise the earlier values stay.
                            if (config != null && config.getIndoorAtlasVo() != null) 
                            {
                                engine.locationKey = config.getIndoorAtlasVo().getKey();
                                engine.locationSecret = config.getIndoorAtlasVo().getSecret();                              
                            } 
                                                                                  
                        } catch (Exception e) {
                            Log.e("EngineManager", e.getMessage());
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("EngineManager", e.getMessage());
                e.printStackTrace();
            }
        }
        // Runs after every response, successful or not, on the main thread. Positioning restarts
        // with whatever key and secret are set at that point, and then the reset event is posted.
        engine.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                engine.startIndoorPositioning();
                EventBus.getDefault().post(new ResetStartDetectionEvent());
            }
        });
    }
}
