/*
 * Carries the HashMap<String, Object> generic type for Gson serialization.
 */
package app.license;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

class UntypedMapTypeToken extends TypeToken<HashMap<String, Object>> {
    public UntypedMapTypeToken() {}
}
