/*
 * Stand-in for React Native (com.facebook.react.bridge.ReactContext). The JS side is a stand-in too: once it is up,
 * each call to one of its modules (such as an emitted event) is kept in order, so a run can print
 * what JS received.
 */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactContext extends ContextWrapper {
    private final List<String> jsReceived = new CopyOnWriteArrayList<>();
    private volatile boolean jsActive;
    private volatile Activity currentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    @SuppressWarnings("unchecked")
    public <T extends JavaScriptModule> T getJSModule(Class<T> moduleInterface) {
        return (T) Proxy.newProxyInstance(moduleInterface.getClassLoader(), new Class<?>[]{moduleInterface}, (proxy, method, args) -> {
            if (!jsActive) {
                throw new IllegalStateException("The JS side is not running");
            }
            jsReceived.add(moduleInterface.getSimpleName() + "." + method.getName() + " " + Arrays.toString(args));
            return null;
        });
    }

    public boolean hasActiveCatalystInstance() {
        return jsActive;
    }

    /** Brings the JS side up or down. */
    public void setJsActive(boolean active) {
        jsActive = active;
    }

    /** What the JS side received, in order. */
    public List<String> getJsReceived() {
        return jsReceived;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }
}
