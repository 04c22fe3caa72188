/*
 * Type for the all-string request map built in checkLicense.
 */
package license;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public final class StringMapType extends TypeToken<HashMap<String, String>> {}
