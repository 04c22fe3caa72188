package com.garnoria.android.sdk.positioning.internal;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.garnoria.android.sdk.positioning.internal.data.Location;

import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Runs the engine inside EngineService. Calls made before the service connects are recorded and
 * replayed once it does.
 */
class EngineServiceWrapper implements MapEngine
{

	/* Single wrapper instance, holds started and bound service */
	private static EngineServiceWrapper instance;

	/* EngineBinder retrieved upon connection to EngineService */
	private EngineService.EngineBinder engineBinder;

	/* Binding state and calls made while the service was not bound */
	private boolean bound = false;
	private final Context context;
	private boolean initializePending = false;
	private boolean startPending = false;
	private boolean stopPending = false;
	private boolean refreshPending = false;
	private boolean initializeValue = false;

	/* Callbacks attached while service not bound */
	private final List<LocationUpdateCallback> locationCallbacks = new ArrayList<>();
	private final List<EngineStatusCallback> statusCallbacks = new ArrayList<>();
	private final List<HeadingUpdateCallback> headingCallbacks = new ArrayList<>();

	/* Intent to service*/
	private final Intent intent;

	/* Declare service connection */
	private final ServiceConnection serviceConnection = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
			// Replay order: initialize, then start or stop, then a site refresh, then status,
			// location and heading callbacks, each in the order they were added.
			engineBinder = (EngineService.EngineBinder) iBinder;
			bound = true;
			Log.d("EngineServiceWrapper", "onServiceConnected: binded");

			// Check if initialize and start are needed
			try {
				if (initializePending)
					engineBinder.initialize(initializeValue);
				if (startPending)
					engineBinder.start();
				if (stopPending)
					engineBinder.stop();
				if (refreshPending)
					engineBinder.refreshSite();

				// attach all callbackses
				for(EngineStatusCallback cb : statusCallbacks)
					engineBinder.attachEngineStatusCallback(cb);

				for(LocationUpdateCallback cb : locationCallbacks)
					engineBinder.attachLocationUpdateCallback(cb);

				for(HeadingUpdateCallback cb : headingCallbacks)
					engineBinder.attachHeadingUpdateCallback(cb);

			} catch (StreamCorruptedException e) {
				// onServiceConnected cannot throw checked exceptions, so the error is wrapped in
				// an unchecked one.
				throw new RuntimeException(e);
			}
		}
		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			Log.d("EngineServiceWrapper", "onServiceDisconnected: service disconnected");
			bound = false;
		}
	};

	private EngineServiceWrapper(Context ctx, String engineClassName) {

		context = ctx;

		// Engine foreground service
		intent = new Intent(context, EngineService.class);
		intent.putExtra("EngineServiceWrapper.engineClassName", engineClassName);
		// startForegroundService obliges the service to call startForeground soon. EngineService
		// does this in onStartCommand.
		context.startForegroundService(intent);
		// BIND_AUTO_CREATE creates the service if it is not running. BIND_ABOVE_CLIENT ranks the
		// service above this client in importance.
		context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE | Context.BIND_ABOVE_CLIENT);
	}
	/**
	 * Stops the engine while the binder can still be used, then unbinds. A started service keeps
	 * running after unbinding until stopService is called.
	 */
	public void destroy(){
		stop();
		Log.d("EngineServiceWrapper", "destroy: Stop and unbind");
		context.unbindService(serviceConnection);
		context.stopService(intent);
		// Unbinding does not report a disconnection, so the next Create builds a new wrapper.
		bound = false;
		instance = null;
	}
	/**
	 * Returns null when there is no existing wrapper and opts has no engineClassName entry.
	 */
	public static MapEngine Create(Context ctx, Map<String, Object> opts)
	{
		final String engineClassName = EngineService.class.getName();

		// Check if map engine service is running
		if(isServiceRunning(engineClassName,ctx)) {
			// if engine previously created let it get destroyed
			// then set to null to let us know later
			if(instance!=null) {
				instance.destroy();
				instance = null;
			}
		}
		// create a new Service wrapper
		if(instance == null) {
			// Check if options containes a specific engineClassName to be used for the map engine
			if(opts.containsKey("EngineServiceWrapper.engineClassName"))
			{
				String internalEngineClassName = (String) opts.get("EngineServiceWrapper.engineClassName");
				instance = new EngineServiceWrapper(ctx,internalEngineClassName);
			}
		}
		return instance;
	}
	@Override
	public Location getUserLocation()
	{
		// Null before the connection, because engineBinder is set only in onServiceConnected.
		return bound ? engineBinder.getUserLocation() : null;
	}
	@Override
	public boolean isActive(){
		// Reports false while unbound, without touching the binder.
		return (bound && engineBinder.isActive());
	}
	@Override
	public void refreshSite() {

		Log.d("EngineWrapper", "refreshSite: call backendEngine refresh Site");
		if (bound) {
			Log.d("EngineServiceWrapper","refreshSite");
			engineBinder.refreshSite();
		}
		else{
			refreshPending = true;
			Log.e("EngineServiceWrapper", "refreshSite: engineService not bound, pending ");
		}
	}

	@Override
	public void attachEngineStatusCallback(EngineStatusCallback cb){

		if(bound){
			Log.d("EngineServiceWrapper","attachEngineStatusCallback");
			engineBinder.attachEngineStatusCallback(cb);
		}
		else {
			statusCallbacks.add(cb);

			Log.e("EngineServiceWrapper","attachEngineStatusCallback: engineService not bound ");
		}
	}
	@Override
	public void attachHeadingUpdateCallback(HeadingUpdateCallback cb){
		if(bound){
			Log.d("EngineServiceWrapper","attachHeadingUpdateCallback");
			engineBinder.attachHeadingUpdateCallback(cb);
		}
		else {
			headingCallbacks.add(cb);

			Log.e("EngineServiceWrapper","attachHeadingUpdateCallback: engineService not binded ");
		}

	}
	@Override
	public void attachLocationUpdateCallback(LocationUpdateCallback cb){
		if(bound){
			Log.d("EngineServiceWrapper","attachLocationUpdateCallback");
			engineBinder.attachLocationUpdateCallback(cb);
		}
		else {
			locationCallbacks.add(cb);

			Log.e("EngineServiceWrapper","attachLocationUpdateCallback: engineService not binded ");
		}

	}
	@Override
	public void initialize(boolean assumeSuccess) throws StreamCorruptedException,SecurityException {
		if(bound)
		{
			Log.d("EngineServiceWrapper","initialize");
			engineBinder.initialize(assumeSuccess);
		}
		else{

			// Only the last assumeSuccess given before connecting is replayed.
			initializePending = true;
			initializeValue = assumeSuccess;

			Log.e("EngineServiceWrapper","initialize: engineService not bound, initialize() pending");
		}
	}
	@Override
	public void start()
	{
		if(bound){
			Log.d("EngineServiceWrapper","start");
			engineBinder.start();
		}
		else{
			startPending = true;
			stopPending = false;
			Log.e("EngineServiceWrapper","start: engineService not bound, start() pending ");
		}

	}
	@Override
	public void stop() {
		if (bound) {
			Log.d("EngineServiceWrapper","stop");
			engineBinder.stop();
		}
		else
		{
			stopPending = true;
			startPending = false;
			Log.e("EngineServiceWrapper","stop: engineService not bound ");
		}
	}

	private static boolean isServiceRunning(String serviceClassName, Context c) {
		ActivityManager manager = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service. The first service whose class name
		// matches counts as running.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClassName.equals(service.service.getClassName())) {

				Log.d("EngineServiceWrapper", "isServiceRunning: running:" + service.started + " foreground:" + service.foreground);

				return true;
			}
		}
		return false;
	}
}
