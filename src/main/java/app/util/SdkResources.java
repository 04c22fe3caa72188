/*
 * Holds the shared preferences that callers create lazily, and reads the push title string
 * resource by name from the host app, returning an empty string if it is missing.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

public final class SdkResources {
    public static SharedPreferences preferences;

    public static String getTitle(Context context) {
        try {
            return context.getResources().getString(context.getResources().getIdentifier("zeelosdk_location_push_title",
                    "string", context.getPackageName()));
        } catch (Resources.NotFoundException unused) {
            return "";
        }
    }
}
