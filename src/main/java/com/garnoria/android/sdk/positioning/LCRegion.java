/*
 * Holds one positioning region: a type code, the time it was last seen, its id and name, and the
 * venue or floor plan it refers to, with a listener interface for enter and exit events.
 */
package com.garnoria.android.sdk.positioning;

public class LCRegion
{
    public static final int TYPE_UNKNOWN = -1;
    public static final int TYPE_FLOOR_PLAN = 1;
    public static final int TYPE_VENUE = 2;
    /**
     * Stored as passed; the constructor does not check it against the TYPE_ constants.
     */
    private int regionType;
    private long timestamp;
    private String regionId;
    private String regionName;
    private LCVenue venue;
    private LCFloorPlan floorPlan;
    public LCRegion(int regionType, long timestamp, String regionId, String regionName, LCVenue venue, LCFloorPlan floorPlan)
    {
        this.regionType = regionType;
        this.timestamp = timestamp;
        this.regionId = regionId;
        this.regionName = regionName;
        this.venue = venue;
        this.floorPlan = floorPlan;
    }

    public String toString()
    {
        return "IARegion {  regionType : " +regionType + " timestamp : "+timestamp+ " regionId : " +regionId + " regionName : "+ regionName +  " venue : "+ venue + " floorPlan + " + floorPlan + " }";
    }
    /**
     * Overwrites the timestamp with the current wall-clock time in milliseconds and returns this
     * same object, so the call can be chained, for example straight into a listener call.
     */
    public LCRegion updateTimestamp()
    {
        timestamp = System.currentTimeMillis();
        return this;
    }
    public LCFloorPlan getFloorPlan()
    {
        return floorPlan;
    }
    public String getId() {
        return regionId;
    }
    public String getName() {
        return regionName;
    }
    public long getTimestamp() {
        return timestamp;
    }

    public int getType() {
        return regionType;
    }
    public LCVenue getVenue() {
        return venue;
    }
    public interface Listener {
        void onEnterRegion(LCRegion region);
        void onExitRegion(LCRegion region);
    }
}
