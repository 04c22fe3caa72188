/*
 * Common base for the parsed shapes; each subclass names its kind via getType, and isType compares
 * that with a requested Type.
 */
package com.garnoria.android.sdk.positioning.internal.data.geometry;

public abstract class Geometry {
    public enum Type {
        POINT,
        LINE_STRING,
        POLYGON,
        MULTI_POINT,
        MULTI_LINE_STRING,
        MULTI_POLYGON,
    }

    public boolean isType(Type type) {
        return getType() == type;
    }

    public abstract Type getType();
}
