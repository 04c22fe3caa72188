/*
 * Receives each updated device direction as a double.
 */
package com.zenmeria.zeelosdk.lite.location;

public interface ZeeloLocationDirectionCallback {
    void onDirectionUpdate(double direction);
}
