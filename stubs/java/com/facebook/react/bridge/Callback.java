/* Stand-in for React Native (com.facebook.react.bridge.Callback): keeps the arguments of each invocation. */
package com.facebook.react.bridge;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Callback {
    private final List<Object[]> invocations = new CopyOnWriteArrayList<>();

    public void invoke(Object... args) {
        invocations.add(args);
    }

    public List<Object[]> getInvocations() {
        return invocations;
    }
}
