package com.garnoria.android.sdk.positioning;

/** A point of interest of a venue. */
public class LCPOI {
}
