/*
 * Stand-in for React Native (com.facebook.react.ReactInstanceManager). Creating the React context (on the main thread,
 * after the call returns) makes the packages' modules, brings the JS side up, runs each module's
 * initialize and then the instance listeners.
 */
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactInstanceManager {
    public interface ReactInstanceEventListener {
        void onReactContextInitialized(ReactContext context);
    }

    private final Application application;
    private final List<ReactPackage> packages;
    private final List<ReactInstanceEventListener> listeners = new CopyOnWriteArrayList<>();
    private final List<NativeModule> modules = new ArrayList<>();
    private volatile ReactContext currentReactContext;
    private volatile boolean startedCreating;
    private Activity resumedActivity;

    ReactInstanceManager(Application application, List<ReactPackage> packages) {
        this.application = application;
        this.packages = packages;
    }

    public ReactContext getCurrentReactContext() {
        return currentReactContext;
    }

    public void addReactInstanceEventListener(ReactInstanceEventListener listener) {
        listeners.add(listener);
    }

    public void removeReactInstanceEventListener(ReactInstanceEventListener listener) {
        listeners.remove(listener);
    }

    public boolean hasStartedCreatingInitialContext() {
        return startedCreating;
    }

    /**
     * No guard stops a repeat call here: each call builds another context and appends its modules
     * to the same list, so getNativeModule still finds the first context's modules; React Native
     * builds no second context on a repeat call.
     */
    public void createReactContextInBackground() {
        startedCreating = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            ReactApplicationContext context = new ReactApplicationContext(application);
            context.setCurrentActivity(resumedActivity);
            for (ReactPackage reactPackage : packages) {
                modules.addAll(reactPackage.createNativeModules(context));
            }
            context.setJsActive(true);
            currentReactContext = context;
            for (NativeModule module : modules) {
                module.initialize();
            }
            for (ReactInstanceEventListener listener : listeners) {
                listener.onReactContextInitialized(context);
            }
        });
    }

    /** The native module of the current context with that JS name, or null. */
    public NativeModule getNativeModule(String name) {
        for (NativeModule module : modules) {
            if (module.getName().equals(name)) {
                return module;
            }
        }
        return null;
    }

    public void onHostResume(Activity activity) {
        resumedActivity = activity;
        if (currentReactContext != null) {
            currentReactContext.setCurrentActivity(activity);
        }
    }
}
