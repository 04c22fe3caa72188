/*
 * Type for the mixed-value request map built in checkService.
 */
package license;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public final class ObjectMapType extends TypeToken<HashMap<String, Object>> {}
