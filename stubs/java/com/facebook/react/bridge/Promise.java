/* Stand-in for React Native (com.facebook.react.bridge.Promise): keeps what it was resolved or rejected with. */
package com.facebook.react.bridge;

public class Promise {
    private boolean settled;
    private Object value;
    private Throwable error;

    public synchronized void resolve(Object value) {
        if (!settled) {
            settled = true;
            this.value = value;
        }
    }

    /**
     * React Native's Promise also rejects with code and message; this stub cannot.
     */
    public synchronized void reject(Throwable error) {
        if (!settled) {
            settled = true;
            this.error = error;
        }
    }

    public synchronized boolean isSettled() {
        return settled;
    }

    public synchronized Object getValue() {
        return value;
    }

    public synchronized Throwable getError() {
        return error;
    }
}
