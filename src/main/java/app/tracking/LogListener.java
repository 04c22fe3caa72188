package app.tracking;

import com.zenmeria.zeelosdk.lite.lanvimex.model.LanviMexLogger;

/**
 * Single callback that is handed an LanviMexLogger.
 */
public interface LogListener {
    void onLogReady(LanviMexLogger logger);
}
