/*
 * Request body pairing a venue id with a trace id, both fixed when it is constructed.
 */
package com.garnoria.android.sdk.positioning.internal.survey.data;

public class VenueIDRequest {
    private final String venueId;
    private final String traceId;

    public VenueIDRequest(String venueId, String traceId) {
        this.venueId = venueId;
        this.traceId = traceId;
    }
}
