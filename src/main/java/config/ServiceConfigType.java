/*
 * Supplies the ServiceConfig type to Gson in ServiceInfoCallback.
 */
package config;

import com.zenmeria.zeelosdk.lite.mapui.model.ServiceConfig;
import com.google.gson.reflect.TypeToken;

public final class ServiceConfigType extends TypeToken<ServiceConfig> {
}
