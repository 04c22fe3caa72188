/*
 * Carries the HashMap<String, String> generic type for Gson serialization.
 */
package app.license;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

class StringMapTypeToken extends TypeToken<HashMap<String, String>> {
    public StringMapTypeToken() {}
}
