/*
 * Checks that the foreground-engine extra makes the positioning engine run inside a started,
 * foreground EngineService. The test creates and starts the service itself, registers its binder
 * for bindService, and then runs the shared venue scenario with the extra set.
 */
package com.garnoria.android.sdk.positioning;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.garnoria.android.sdk.positioning.internal.EngineService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PositioningForegroundEngineTest {

    @Test
    public void withTheForegroundExtraTheEngineRunsInTheForegroundService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Android starts the service and hands its binder to the bound wrapper.
        Intent intent = new Intent(app, EngineService.class);
        EngineService service = Robolectric.buildService(EngineService.class, intent).create().startCommand(0, 1).get();
        // Without this registration, a bindService call for EngineService would get no binder
        // under Robolectric.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, EngineService.class), service.onBind(intent));
        Bundle extras = new Bundle();
        extras.putBoolean("com.garnoria.android.sdk.adaptive.intent.extras.foregroundEngine", true);

        PositioningVenueTest.fixInsideTheSampleVenue(extras);

        // The scenario must have moved the service to the foreground, which leaves its
        // notification.
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        Intent started = shadowOf(app).getNextStartedService();
        // Other services started during the scenario are skipped; if started ends null, the
        // wrapper never started EngineService.
        while (started != null && !started.getComponent().getClassName().equals(EngineService.class.getName())) {
            started = shadowOf(app).getNextStartedService();
        }
        assertNotNull("the wrapper starts the foreground engine service", started);
    }
}
