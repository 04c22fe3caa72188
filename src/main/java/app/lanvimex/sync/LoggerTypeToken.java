package app.lanvimex.sync;

import com.zenmeria.zeelosdk.lite.lanvimex.model.LanviMexLogger;
import com.google.gson.reflect.TypeToken;

/**
 * Subclassing TypeToken captures LanviMexLogger as the generic type Gson serializes with.
 */
public class LoggerTypeToken
        extends TypeToken<LanviMexLogger> {

    public LoggerTypeToken(LanviMexManager manager) {
    }
}
