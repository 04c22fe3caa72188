package com.garnoria.android.sdk.positioning.internal.survey.data;

/** The server's envelope: the payload is under "data". */
public class APIResponse<T> {
    private T data;

    public T getData() {
        return data;
    }
}
