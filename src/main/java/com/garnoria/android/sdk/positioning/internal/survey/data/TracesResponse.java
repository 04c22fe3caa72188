package com.garnoria.android.sdk.positioning.internal.survey.data;

/** The server's list of stored traces; nothing in the SDK reads its fields. */
public class TracesResponse {
}
