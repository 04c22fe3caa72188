package locationengine;

import com.zenmeria.zeelosdk.lite.location.model.ServiceConfig;
import com.google.gson.reflect.TypeToken;

/**
 * Gives Gson the ServiceConfig type for parsing the decrypted config.
 */
class ServiceConfigType extends TypeToken<ServiceConfig> {
    public ServiceConfigType() {
    }
}
