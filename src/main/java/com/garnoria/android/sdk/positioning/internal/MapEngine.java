package com.garnoria.android.sdk.positioning.internal;

import com.garnoria.android.sdk.positioning.internal.data.Location;

import java.io.StreamCorruptedException;

/**
 * Implemented by the engine itself, by EngineServiceWrapper and by EngineService.EngineBinder. The
 * last two forward calls to the engine.
 */
public interface MapEngine
{
	interface LocationUpdateCallback
	{
		/**
		 * The method is called to update the location listener when a new location is received.
		 */
		void onLocationUpdated(Location location);
		/**
		 * Gets the platform android.location.Location, not the SDK's own Location type.
		 */
		void onRawLocationUpdated(android.location.Location location);
	}
	interface HeadingUpdateCallback
	{
		/**
		 * The method is called to update the listener when a new heading is received.
		 */
		void onHeadingUpdated(double heading, double accuracy);
	}
	interface EngineStatusCallback
	{
		/**
		 * The method called when the engine is activated.
		 * Be ready for location updates when this method is called.
		 */
		void onEngineStarted();
		/**
		 * The method called when the engine is deactivated.
		 * The engine will not send any more location updates until it is restarted.
		 */
		void onEngineStopped();
	}
	void initialize(boolean assumeSuccess) throws StreamCorruptedException, SecurityException;
	/**
	 * The method is called to start location updates.
	 */
	void start();
	/**
	 * The method is called to stop location updates.
	 */
	void stop();
	/**
	 * Both wrappers use this to report whether the engine is running.
	 */
	boolean isActive();
	void refreshSite();
	Location getUserLocation();
	/**
	 * Wrappers may hold a callback until the service connects, so updates can start later than the
	 * call.
	 */
	void attachLocationUpdateCallback(LocationUpdateCallback listener);
	void attachEngineStatusCallback(EngineStatusCallback callback);
	void attachHeadingUpdateCallback(HeadingUpdateCallback callback);
}
