package config;

import com.zenmeria.zeelosdk.lite.mapui.model.Response;
import com.google.gson.reflect.TypeToken;

/**
 * Captures the Response type so Gson's fromJson can be given an explicit Type.
 */
public final class ResponseDataType extends TypeToken<Response> {
}
