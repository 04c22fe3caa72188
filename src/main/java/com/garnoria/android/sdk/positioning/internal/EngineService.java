/*
 * Runs the map engine inside an Android foreground service. Each start command creates the engine
 * from a shared options map, posts an ongoing notification and promotes the service to the
 * foreground. Binding clients receive a binder that forwards every engine call to the current
 * engine. Destroying the service stops the engine if one was created.
 */
package com.garnoria.android.sdk.positioning.internal;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.garnoria.android.sdk.positioning.internal.data.Location;

import java.io.StreamCorruptedException;
import java.util.HashMap;
import java.util.Map;

public class EngineService extends Service
{
	private final String channelId = "default";
	private Notification notification;
	private MapEngine engine;
	/**
	 * Static, so every service instance passes the same options map to the engine factory.
	 */
	private static final Map engineOptions = new HashMap<>();

	private final IBinder binder = new EngineBinder();

	@Override
	public void onDestroy() {

		Log.d("EngineService", "onDestroy: Service destroy");
		if (engine != null) {
			engine.stop();
		}

		super.onDestroy();
	}

	/**
	 * Runs on every start request, so a repeated start replaces the engine field with a newly
	 * created engine.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// Create and initialize engine here
		engine = NativeMapEngine.Create(this,engineOptions);

		// From Android O on, a notification must belong to an existing channel. So the channel is
		// created before the notification is built.
		// Create notification channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
			createChannel(NotificationManager.IMPORTANCE_DEFAULT);
		}

		// The builder names the same channel id that createChannel registers, so on Android O and
		// later the notification attaches to that channel.
		notification = new NotificationCompat.Builder(this, channelId)
				.setContentTitle("Location Service ")
				.setOngoing(true)
				.setCategory(NotificationCompat.CATEGORY_NAVIGATION)
				.setPriority(NotificationCompat.PRIORITY_MAX)
				.build();

		// From Android Q the foreground service type is declared as location, and earlier versions
		// use the two-argument call; the first argument is the notification id.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			Log.d("EngineService", "onStartCommand: Start foreground service");
			startForeground(3, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
		}
		else
			startForeground(4, notification);


		// START_STICKY asks the system to recreate the service after it is killed, and
		// onStartCommand then runs again with a null intent.
		return START_STICKY;
	}

	@TargetApi(Build.VERSION_CODES.O)
	private void createChannel(int importance){

		@SuppressLint("WrongConstant") NotificationChannel notificationChannel = new NotificationChannel(channelId, "Location Service",
				importance);
		notificationChannel.setDescription("Location Service running...");

		NotificationManager notificationManager = this.getSystemService(NotificationManager.class);
		if(notificationManager != null) {
			notificationManager.createNotificationChannel(notificationChannel);
		}
	}

	@Override
	public IBinder onBind(Intent intent) { return binder; }

	/**
	 * Every method forwards to the service's current engine field, so calls need onStartCommand to
	 * have created an engine first, and setEngine swaps the target for all later calls.
	 */
	public class EngineBinder extends Binder implements MapEngine {

		public MapEngine getEngine() {
			return engine;
		}

		public void setEngine(MapEngine engine) {
			EngineService.this.engine = engine;
		}

		@Override
		public void initialize(boolean assumeSuccess) throws StreamCorruptedException, SecurityException {
			engine.initialize(assumeSuccess);
		}

		@Override
		public void start() {
			engine.start();
		}

		@Override
		public void stop() {
			engine.stop();
		}

		@Override
		public boolean isActive() {
			return engine.isActive();
		}

		@Override
		public Location getUserLocation() {
			return engine.getUserLocation();
		}

		@Override
		public void refreshSite(){
			engine.refreshSite();
		}

		@Override
		public void attachLocationUpdateCallback(LocationUpdateCallback callback)
		{
			engine.attachLocationUpdateCallback(callback);
		}

		@Override
		public void attachEngineStatusCallback(EngineStatusCallback callback){

			engine.attachEngineStatusCallback(callback);
		}
		@Override
		public void attachHeadingUpdateCallback(HeadingUpdateCallback callback){
			engine.attachHeadingUpdateCallback(callback);
		}
	}
}
