/*
 * Record pairing two Positions with a switch weight, a type and an id. All fields are public and
 * non-final, so holders can reassign them after construction, and the constructor stores its
 * arguments unchecked.
 */
package com.garnoria.android.sdk.positioning.internal.offlineclient.utils.pathFinding;

import com.garnoria.android.sdk.positioning.internal.offlineclient.utils.Position;

/** A lift or stairs joining location1 on one floor to location2 on another. */
public class FloorSwitchPoint {
    public Position location1;
    public Position location2;
    public double switchWeightInMeters;
    public String type;
    public String id;

    public FloorSwitchPoint(Position location1, Position location2, double switchWeightInMeters, String type, String id) {
        this.location1 = location1;
        this.location2 = location2;
        this.switchWeightInMeters = switchWeightInMeters;
        this.type = type;
        this.id = id;
    }
}
