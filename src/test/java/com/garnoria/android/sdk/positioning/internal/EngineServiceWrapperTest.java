/*
 * Checks how the engine wrapper handles a service connection that arrives late. The test builds a
 * Robolectric EngineService whose binder carries a recording fake engine. It calls the wrapper
 * before the main looper has delivered the connection, then idles the looper and compares what
 * reached the engine. It then destroys the service and the wrapper, and asks Create for a wrapper
 * again.
 */
package com.garnoria.android.sdk.positioning.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.garnoria.android.sdk.positioning.internal.data.Location;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class EngineServiceWrapperTest {

    @Test
    public void callsBeforeTheConnectionAreReplayedAndTheServiceAndWrapperEndCleanly() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, EngineService.class);
        ServiceController<EngineService> controller = Robolectric.buildService(EngineService.class, intent).create();
        EngineService.EngineBinder binder = (EngineService.EngineBinder) controller.get().onBind(intent);
        List<String> calls = new CopyOnWriteArrayList<>();
        // The fake records only the calls that change engine state. isActive, getUserLocation and
        // the attach methods return fixed values or do nothing, so they leave no entry in calls.
        binder.setEngine(new MapEngine() {
            @Override
            public void initialize(boolean assumeSuccess) {
                calls.add("initialize");
            }

            @Override
            public void start() {
                calls.add("start");
            }

            @Override
            public void stop() {
                calls.add("stop");
            }

            @Override
            public boolean isActive() {
                return false;
            }

            @Override
            public void refreshSite() {
                calls.add("refreshSite");
            }

            @Override
            public Location getUserLocation() {
                return null;
            }

            @Override
            public void attachLocationUpdateCallback(LocationUpdateCallback listener) {
            }

            @Override
            public void attachEngineStatusCallback(EngineStatusCallback callback) {
            }

            @Override
            public void attachHeadingUpdateCallback(HeadingUpdateCallback callback) {
            }
        });
        // Makes bindService for this component return the test's binder, so the wrapper connects
        // to the fake engine installed above.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, EngineService.class), binder);
        Map<String, Object> options = Map.of("EngineServiceWrapper.engineClassName", NativeMapEngine.class.getName());

        MapEngine wrapper = EngineServiceWrapper.Create(app, options);
        // A null result here does not show whether the call reached the engine, because the fake
        // returns null too.
        assertNull(wrapper.getUserLocation());
        wrapper.start();
        wrapper.stop();
        wrapper.refreshSite();
        // The connection callback is not delivered until the main looper runs, so the three calls
        // above are still pending at this point. Of them, only stop and refreshSite reach the
        // engine.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("stop", "refreshSite"), calls);

        // The service's end stops its engine.
        calls.clear();
        controller.destroy();
        assertEquals(List.of("stop"), calls);

        ((EngineServiceWrapper) wrapper).destroy();
        // After destroy, Create returns a new wrapper rather than the destroyed one.
        assertNotSame(wrapper, EngineServiceWrapper.Create(app, options));
    }
}
