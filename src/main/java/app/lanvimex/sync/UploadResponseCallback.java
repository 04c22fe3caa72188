package app.lanvimex.sync;

import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Result of one log batch upload. The batch has already left memory, so the outcome is only
 * logged.
 */
public final class UploadResponseCallback implements Callback {
    public final LanviMexManager manager;

    public UploadResponseCallback(LanviMexManager manager) {
        this.manager = manager;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.e("BeaconManager", "LanviMex upload failed: " + e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            Log.i("BeaconManager", "LanviMex upload " + response.code() + ": " + response.body().string());
        } finally {
            response.close();
        }
    }
}
