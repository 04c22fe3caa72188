/*
 * Mutable holder for one float direction, which stays 0 until setDirection is called.
 */
package com.zenmeria.zeelosdk.lite.location.event;

/** The device heading in degrees. */
public class DirectionEvent {
    private float direction;

    public float getDirection() {
        return direction;
    }

    public void setDirection(float direction) {
        this.direction = direction;
    }
}
