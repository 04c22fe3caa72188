package mapdata;

import android.content.SharedPreferences;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The map SDK's shared state: the map preferences ("ZeeloLiteSDK_Map") and, from the map data,
 * one {mapId, floorLevel} entry per map that has a floor number.
 */
public final class FloorIdRegistry {
    public static SharedPreferences mapPrefs;
    public static final List<Integer[]> floorIds = new CopyOnWriteArrayList<>();

    private FloorIdRegistry() {
    }
}
