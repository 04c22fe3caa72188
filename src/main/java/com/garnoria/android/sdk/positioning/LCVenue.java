/*
 * Holds a venue's name and id together with its floor plans, geofences and points of interest.
 */
package com.garnoria.android.sdk.positioning;

import java.util.List;

public class LCVenue {

    private final String name;
    private final String id;
    /**
     * The raw List fields keep the references passed to the constructor, and each getter returns
     * that same list, so a caller's changes reach every other holder.
     */
    private final List floorPlans;
    private final List geofences;
    private final List pois;

    public LCVenue(String name, String id, List<LCFloorPlan> floorPlans, List<LCGeofence> geofences, List<LCPOI> pois)
    {
        this.name = name;
        this.id = id;
        this.floorPlans = floorPlans;
        this.geofences = geofences;
        this.pois = pois;
    }

    public List<LCFloorPlan> getFloorPlans() {
        return floorPlans;
    }
    public List<LCGeofence> getGeofences() {
        return geofences;
    }
    public String getId() {
        return id;
    }
    public String getName() {
        return name;
    }
    public List<LCPOI> getPois() {
            return pois;
        }
}
