/*
 * Single-method callback that hands one result of type T to its caller.
 */
package com.zenmeria.zeelosdk.lite.mapui;

public interface ZeeloMapCallback<T> {
    void callback(T result);
}
