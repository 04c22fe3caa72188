/*
 * Starts and stops one background thread per trace source, keyed by the source's enum name, while
 * a shared running flag tells the runnables whether mocking is on. startMock ignores a source that
 * already has a thread. Each stop call interrupts the threads and drops them from the map, so the
 * source can be started again.
 */
package com.garnoria.android.sdk.positioning.internal.offlineclient.CalculationEngine.mock;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class MockManager {

    private final Map<String, Thread> threadsBySource = Collections.synchronizedMap(new HashMap<String, Thread>());
    /**
     * A single flag for all sources; every stop call clears it, including one that names only some
     * sources.
     */
    protected AtomicBoolean running = new AtomicBoolean(false);

    public void startMock(TraceLogger.Source source, Runnable runnable) {
        running.set(true);
        // Prevents a second thread for the same source; the flag is still set to true in that
        // case.
        if (!threadsBySource.containsKey(source.name())) {
            Thread thread = new Thread(runnable);
            threadsBySource.put(source.name(), thread);
            thread.start();
        }
    }

    public void stopMock() {
        running.set(false);
        // Iterates the key set of the synchronized map while reading each entry; the map is
        // emptied afterwards.
        for (String sourceName : threadsBySource.keySet()) {
            Thread thread = threadsBySource.get(sourceName);
            if (thread != null) {
                thread.interrupt();
            }
        }
        threadsBySource.clear();
    }

    public void stopMock(TraceLogger.Source source) {
        stopMock(new TraceLogger.Source[]{source});
    }

    public void stopMock(TraceLogger.Source... sources) {
        running.set(false);
        for (TraceLogger.Source source : sources) {
            if (threadsBySource.containsKey(source.name())) {
                Thread thread = threadsBySource.get(source.name());
                if (thread != null) {
                    thread.interrupt();
                    threadsBySource.remove(source.name());
                }
            }
        }
    }
}
