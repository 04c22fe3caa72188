/*
 * Receives each upload payload when logs are sent to the client.
 */
package app.lanvimex.sync;

import com.zenmeria.zeelosdk.lite.lanvimex.model.LanviMexLogger;

public interface LogUploadCallback {
    void onLogUploaded(LanviMexLogger logger);
}
