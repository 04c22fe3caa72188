/*
 * Converts a device location into a pixel position on the project's floor map. getMapPoint takes
 * the first map in the loaded project configuration whose floor id matches the location's floor
 * level. It passes the latitude, longitude, the map's north-east and south-west corners, the first
 * image's width and height and the map's rotation to a native routine. It packs the result with
 * the outdoor flag and map id into a four-element int array.
 */
package com.zenmeria.zeelosdk.lite.lanvimex.utils;

import app.lanvimex.sync.AssetConfigLoader;

import android.content.Context;
import android.util.Pair;

import com.zenmeria.zeelosdk.lite.lanvimex.model.Maps;
import com.zenmeria.zeelosdk.lite.lanvimex.model.ProjectResponse;
import com.zenmeria.zeelosdk.lite.location.model.Location;

public class GeoConversion {

    static {
        try {
            System.loadLibrary("zeelosdk_geoconversion");
        } catch (Exception ignored) {

        }
    }

    public static int[] getMapPoint(Context context, Location location) {
        Maps maps = null;
        if (location != null) {
            ProjectResponse projectResponse = AssetConfigLoader.getInstance(context).getProjectResponse();
            if (projectResponse != null && projectResponse.getMaps() != null) {
                for (Maps m : projectResponse.getMaps()) {
                    if (m.getIaFloorId() != null && m.getIaFloorId() == location.getFloorLevel()) {
                        maps = m;
                        break;
                    }
                }
            }
        }

        // These defaults apply when the location is null or no map matches its floor. The result
        // is then [outdoor flag, 0, -1, -1], and [0, 0, -1, -1] for a null location.
        double x = -1, y = -1, mapId = 0;
        if (maps != null) {
            final double lat = location.getLatitude();
            final double lng = location.getLongitude();

            Pair<Double, Double> point;
            if (maps.getNorthEast() != null && maps.getSouthWest() != null) {
                double[][] bounds = {
                        {maps.getNorthEast().getLatitude(), maps.getNorthEast().getLongitude()},
                        {maps.getSouthWest().getLatitude(), maps.getSouthWest().getLongitude()}
                };
                point = nativeConvertLatLngToPoint(lat, lng, bounds, maps.getImages().get(0).getWidth(), maps.getImages().get(0).getHeight(), maps.getGeoRotation());
            } else {
                // A map without both corner points gives pixel (0, 0) but still reports its map
                // id.
                point = new Pair<>(0d, 0d);
            }
            x = point.first;
            y = point.second;
            mapId = maps.getId();
        }

        // The order is outdoor flag, map id, x, y. Casting truncates toward zero, so x 12.7
        // becomes 12.
        return new int[]{location != null && location.isOutDoor() ? 1 : 0,
                (int) mapId,
                (int) x,
                (int) y};
    }

    public static native Pair<Double, Double> nativeConvertLatLngToPoint(double lat, double lng, double[][] bounds, int width, int height, double angle);
}
