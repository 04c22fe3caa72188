/*
 * Planar helpers for Location points, plus two static SharedPreferences fields that this class
 * declares but never assigns.
 */
package app.license2;

import android.content.SharedPreferences;

import com.zenmeria.zeelosdk.lite.location.model.Location;

public class LocationMath {
    public static double orientation(Location p, Location q, Location r) {
        // Sign of the cross product of q−p and r−p: p=(0,0), q=(1,0), r=(0,1) gives 1·1−0·0=1, so
        // the result is 1.
        double val = (q.getLongitude() - p.getLongitude()) * (r.getLatitude() - p.getLatitude()) - (r.getLongitude() - p.getLongitude()) * (q.getLatitude() - p.getLatitude());

        if (val == 0) return 0;  // colinear

        return (val > 0) ? 1 : 2; // 1: counterclockwise, 2: clockwise (longitude as x, latitude as y)
    }
    public static SharedPreferences sharedPrefs;
    public static SharedPreferences backupPrefs;
}
