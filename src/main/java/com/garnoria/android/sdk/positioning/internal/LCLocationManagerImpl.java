/*
 * Runs indoor/outdoor positioning as a process-wide singleton: platform location fixes locate a
 * venue, its site package is downloaded, and a map engine then supplies location and heading. At
 * construction it validates the license asynchronously, which fills the venue list and the
 * beacon-to-venue thresholds that both site discovery paths read. Beacon scan results vote for a
 * venue, while platform fixes are matched against venue polygons or radii; either path calls
 * downloadSitePackage, which rebuilds floor plans, reconfigures the engine and schedules its start
 * on the handler. Once the engine runs, platform fixes are ignored and engine fixes go through a
 * warm-up count, a floor-certainty window and region enter/exit detection before reaching the
 * location listeners. Every published fix and every ground-truth call is also written to the trace
 * log.
 */
package com.garnoria.android.sdk.positioning.internal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.util.Pair;

import com.garnoria.android.sdk.positioning.LCFloorPlan;
import com.garnoria.android.sdk.positioning.LCLatLng;
import com.garnoria.android.sdk.positioning.LCLocation;
import com.garnoria.android.sdk.positioning.LCLocationListener;
import com.garnoria.android.sdk.positioning.LCLocationManager;
import com.garnoria.android.sdk.positioning.LCLocationRequest;
import com.garnoria.android.sdk.positioning.LCMathUtil;
import com.garnoria.android.sdk.positioning.LCOrientationListener;
import com.garnoria.android.sdk.positioning.LCOrientationRequest;
import com.garnoria.android.sdk.positioning.LCRegion;
import com.garnoria.android.sdk.positioning.LCVenue;
import com.garnoria.android.sdk.positioning.R;
import com.garnoria.android.sdk.positioning.internal.data.Location;
import com.garnoria.android.sdk.positioning.internal.offlineclient.CalculationEngine.Beacon.ABeaconScanner;
import com.garnoria.android.sdk.positioning.internal.offlineclient.CalculationEngine.Beacon.BeaconScanner;
import com.garnoria.android.sdk.positioning.internal.offlineclient.CalculationEngine.Geoloc.GoogleApiManager;
import com.garnoria.android.sdk.positioning.internal.offlineclient.CalculationEngine.mock.TraceLogger;
import com.garnoria.android.sdk.positioning.internal.offlineclient.CalculationEngine.mock.TraceLoggerJNI;
import com.garnoria.android.sdk.positioning.internal.offlineclient.Client;
import com.garnoria.android.sdk.positioning.internal.offlineclient.model.BeaconSignal;
import com.garnoria.android.sdk.positioning.internal.offlineclient.utils.Settings;
import com.garnoria.android.sdk.positioning.internal.survey.data.APIResponse;
import com.garnoria.android.sdk.positioning.internal.survey.data.Beacon;
import com.garnoria.android.sdk.positioning.internal.survey.data.LicenseResponse;
import com.garnoria.android.sdk.positioning.internal.survey.data.SitePkgResponse;
import com.garnoria.android.sdk.positioning.internal.survey.data.Venue;
import com.garnoria.android.sdk.positioning.internal.survey.service.GarnoriaApiClient;
import com.garnoria.android.sdk.positioning.internal.survey.service.SubmissionHandler;
import com.garnoria.android.sdk.positioning.internal.survey.util.Logger;
import com.garnoria.android.sdk.positioning.internal.survey.util.PermissionUtils;

import java.io.File;
import java.io.StreamCorruptedException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// Singleton that drives the positioning engine, GPS and beacon scanning, and dispatches
// location, heading and region events to the registered listeners.
public class LCLocationManagerImpl extends LCLocationManager implements MapEngine.LocationUpdateCallback
        , MapEngine.HeadingUpdateCallback, GoogleApiManager.GoogleApiLocationUpdate, BeaconScanner.BeaconScanCallBack {

    public static final String TAG = "LKLocationManager";
    public static final String provider = "Garnoria";
    /**
     * Width in milliseconds of the recentLocations window that calculateFloorCertainty counts
     * over.
     */
    public static int locationCacheTimeMillis = 3000;
    /**
     * Set from the license response's trace id unless mock data is in use; it names the trace log
     * passed to TraceLoggerJNI.start and appears in the header's log file name.
     */
    public static String sessionId;
    /**
     * Overwritten by the license configuration entry "debug" when that entry is typed boolean.
     */
    public static Boolean debug = false;
    public static String mockDataPath;
    /**
     * When true, the license response does not change the session id or the remote config, trace
     * logging is neither started nor stopped, and platform fixes skip the mock-provider check.
     */
    public static boolean usingMockData = false;

    /**
     * Comes from the bundle (default true), may be overridden by the license config, and is
     * written into the trace header's Config line.
     */
    public static boolean autoSubmitLog = true;
    /**
     * Chooses the foreground-service engine mode in startEngineTask and lets destroy tear down
     * that service wrapper.
     */
    public static boolean foregroundEngine = false;

    private static final Object INSTANCE_LOCK = new Object();
    /**
     * Volatile so that getInstance's unlocked first read sees a fully constructed instance.
     */
    private static volatile LCLocationManagerImpl instance = null;
    /**
     * Gates onScanResult: becomes true after a site package loads and false again when a download
     * fails.
     */
    private final AtomicBoolean sitePackageLoaded = new AtomicBoolean(false);

    /**
     * Read from the bundle; stored in shared preferences only when present and passed to the API
     * client.
     */
    String apiKey;
    private String deviceId = null;
    private final Context context;
    private final GarnoriaApiClient apiClient;
    /**
     * Raw map entries of the current site package; floorPlans holds the same entries turned into
     * LCFloorPlan objects, and both are replaced under dataLock.
     */
    private List maps;
    private List floorPlans;
    /**
     * Site id of the venue in use, from the bundle or from downloadSitePackage; cleared when the
     * last location listener is removed.
     */
    private String siteName;
    private String venueName;
    private List venues;
    /**
     * Venue id to venue name, filled from the license response and used by onScanResult to name
     * the winning venue.
     */
    private Map venueNames = new HashMap();
    /**
     * Name of the venue whose package was last requested; discovery skips a download while the
     * found venue equals it, and null forces the next match to download.
     */
    private String currentVenueName = null;
    /**
     * Guards venues, maps, floorPlans and the Settings.Site beacon tables so that discovery never
     * iterates a list the license or package callback is replacing.
     */
    private final Object dataLock = new Object();

    private final GoogleApiManager googleApiManager;
    private final ABeaconScanner beaconScanner;
    /**
     * True while platform location updates are active; startGpsScan and stopScanning flip it.
     */
    private boolean scanning = false;
    /**
     * A platform fix is used only when its mock flag equals this value; the bundle sets it and the
     * license config may change it.
     */
    Boolean allowMockLocation = false;
    private MapEngine mapEngine = null;
    /**
     * Set by the engine start and stop tasks; while true, onGoogleApiLocationUpdate returns at
     * once so engine fixes are the only source.
     */
    boolean engineRunning = false;
    /**
     * Last location handed to listeners; setLocation writes it beside the ground-truth point.
     */
    private LCLocation currentLocation = null;
    private LCFloorPlan currentFloorPlan;
    private LCRegion currentRegion;
    /**
     * Whether the last accepted engine fix had a known floor; only a change of this value fires
     * floor-plan enter or exit events.
     */
    private final AtomicBoolean inRegion = new AtomicBoolean(false);

    /**
     * Engine fixes with a non-empty areaId, oldest at the head, trimmed by cacheLocation to
     * locationCacheTimeMillis before the newest fix.
     */
    private final ConcurrentLinkedQueue recentLocations = new ConcurrentLinkedQueue();
    private float floorCertainty;
    /**
     * Heading last sent to orientation listeners, in degrees; each new heading is compared with it
     * before anything is sent.
     */
    private float lastHeading;
    /**
     * Minimum azimuth difference needed before a heading change is sent; set from the latest
     * orientation request.
     */
    private double headingSensitivity;
    private double orientationSensitivity;
    /**
     * Created in the constructor, so it uses the constructing thread's Looper; the engine start
     * and stop tasks run on that thread.
     */
    private final Handler handler;
    private SubmissionHandler submissionHandler;


    /**
     * 2 after the engine starts and 0 after it stops; destroy sends this value as the listener
     * status.
     */
    int engineStatus = 0;
    /**
     * Last request passed to requestLocationUpdates; startGpsScan reads its interval, priority and
     * displacement, so it must be set first.
     */
    LCLocationRequest locationRequest;
    LCOrientationRequest orientationRequest;
    /**
     * Synchronized lists; their forEach holds the list's lock, so adds and removes on other
     * threads wait while an event is being sent.
     */
    List locationListeners = Collections.synchronizedList(new ArrayList());
    List orientationListeners = Collections.synchronizedList(new ArrayList());
    List regionListeners = Collections.synchronizedList(new ArrayList());

    /**
     * Latest raw engine fix, kept only so setLocation can log it next to the ground truth.
     */
    private android.location.Location rawLocation;
    private Location lastLocation;



    /**
     * Engine fixes seen so far; onLocationUpdated discards fixes until this count passes
     * minLocationCount.
     */
    private int locationCount = 0;
    private int minLocationCount = 3;
    /**
     * Name returned by TraceLoggerJNI.start; the trace header combines it with the session id to
     * name the log file.
     */
    String traceLogName;

    /**
     * Creates the engine on first use, initialises it with the mock setting, hooks this object up
     * for location and heading updates, then starts it once.
     */
    Runnable startEngineTask = new Runnable() {

        @Override
        public void run() {

            Log.d(TAG, "run: StartEngine");


            // The engine is built only when none exists; stopEngineTask clears it, so the next
            // start builds and initialises a fresh one.
            if (mapEngine == null) {
                if (foregroundEngine)
                    mapEngine = MapEngineFactory.Create(context, MapEngineFactory.MODE_FOREGROUND_SERVICE);
                else
                    mapEngine = MapEngineFactory.Create(context);

                try {

                    Log.d(TAG, "run: engine.init");

                    mapEngine.initialize(allowMockLocation);
                    // Platform callbacks are detached only once initialise returns without
                    // throwing.
                    googleApiManager.removeCallback(LCLocationManagerImpl.this);

                } catch (StreamCorruptedException e) {
                    // A corrupted-stream failure is only printed; the callbacks are still attached
                    // and the engine is still started below.
                    e.printStackTrace();
                }
                mapEngine.attachLocationUpdateCallback(LCLocationManagerImpl.this);
                mapEngine.attachHeadingUpdateCallback(LCLocationManagerImpl.this);
            }


            // Guarded so that repeated or delayed posts of this task do not start a running engine
            // a second time.
            if (!engineRunning) {
                mapEngine.start();
                engineStatus = 2;
                engineRunning = true;
            }


        }
    };

    /**
     * Stops a running engine and drops the instance, so a later start reinitialises it with the
     * configuration current at that time.
     */
    Runnable stopEngineTask = () -> {
        if (mapEngine != null) {
            if (engineRunning) {
                Log.d(TAG, "run: StopEngine");
                mapEngine.stop();
                engineStatus = 0;
                engineRunning = false;
            }
            mapEngine = null;
        }
        else
            engineRunning = false;



    };


    /**
     * Reads or creates the device id, caches the API key, prepares trace logging, the beacon
     * scanner and the platform location manager, applies bundle settings, then starts the
     * asynchronous license check that loads venues and beacon tables.
     */
    public LCLocationManagerImpl(final Context ctx, Bundle bundle) {

        context = ctx.getApplicationContext();

        // Private preferences file that holds the device id and the cached API key.
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.garnoria.android.sdk.positioning", Context.MODE_PRIVATE);
        deviceId = sharedPreferences.getString("SdkDeviceId", null);

        // Initialize the local cache for API key
        apiKey = bundle.getString("com.garnoria.sdk.apiKey");
        if (apiKey != null) {
            sharedPreferences.edit().putString("com.garnoria.sdk.apiKey", apiKey).apply();
        }

        Logger.init(context);

        // The first run creates a random UUID and stores it, so later launches write the same
        // Device value in the trace header.
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("SdkDeviceId", deviceId);
            editor.apply();
        }

        // Absent extras read as false, so the engine runs in-process unless the bundle asks for
        // the foreground mode.
        foregroundEngine = bundle.getBoolean("com.garnoria.android.sdk.adaptive.intent.extras.foregroundEngine");
        handler = new Handler();
        // sessionId holds whatever static value was set before this call; the license response
        // replaces it before trace logging starts.
        TraceLoggerJNI.getInstance().initialize(context, sessionId);

        // When the trace logger calls back, every .csv and .log file in the cache's tracelog
        // folder is handed to a new SubmissionHandler for upload.
        TraceLoggerJNI.getInstance().setListener((isFull) -> {
            File logDir = new File(String.format("%s/tracelog", ctx.getCacheDir()));
            File[] files = logDir.listFiles((dir, name) -> name.toLowerCase().endsWith(".csv") || name.toLowerCase().endsWith(".log"));
            submissionHandler = new SubmissionHandler(ctx);
            submissionHandler.startWork(files);
        });

        // init components
        beaconScanner = ABeaconScanner.Create(context);
        beaconScanner.initiate(context);

        googleApiManager = GoogleApiManager.getInstance();
        googleApiManager.initiate(context, false);

        // bluedot parameters initialization
        allowMockLocation = bundle.getBoolean("com.garnoria.android.sdk.adaptive.intent.extras.mockLocation");
        googleApiManager.setAllowMockLocation(allowMockLocation);
        Settings.EngineSetting.mockLocation = allowMockLocation;

        // With a site name in the bundle the engine is configured for that site at once; otherwise
        // configureEngine runs after a venue is discovered.
        siteName = bundle.getString("com.garnoria.android.sdk.adaptive.intent.extras.sitename");
        if (siteName != null) {
            configureEngine();
        }

        autoSubmitLog = bundle.getBoolean("com.garnoria.android.sdk.adaptive.intent.extras.autolog", true);

        // remote api requester
        apiClient = new GarnoriaApiClient(context, apiKey);




        // Retrofit calls back asynchronously; success publishes the venue list and beacon tables,
        // and failure only logs and broadcasts a red debug message.
        apiClient.validate(new Callback<APIResponse<LicenseResponse>>() {
            @Override
            public void onFailure(Call<APIResponse<LicenseResponse>> call, Throwable t) {
                Logger.e(TAG, ctx.getString(R.string.error_message_license_check_failed));
                // The debug broadcast is limited to this app's package so other apps do not
                // receive it.
                ctx.sendBroadcast(new Intent("com.garnoria.android.sdk.positioning.debug.message").setPackage(ctx.getPackageName()).putExtra("message", ctx.getString(R.string.error_message_license_check_failed)).putExtra("messageColor", "#FF0000"));
            }

            @Override
            public void onResponse(Call<APIResponse<LicenseResponse>> call, Response<APIResponse<LicenseResponse>> response) {

                // Success needs a 2xx status, a body and a data payload; any other response takes
                // the same failure path as a network error.
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {

                    if (!usingMockData) {

                        sessionId = response.body().getData().getTraceId();
                        
                        // config entries received from the license response
                        HashMap<String, HashMap<String, String>> config= response.body().getData().decodeConfig();
                        // Each remote setting is applied only when its entry is typed boolean (any
                        // case) and has a value; parseBoolean then gives true only for "true" in
                        // any case, so {type "Boolean", value "TRUE"} gives true and value "yes"
                        // gives false.
                        if (config != null) {      
                            if (config.containsKey("autoSubmitLog") && ("boolean").equalsIgnoreCase(config.get("autoSubmitLog").get("type")) && config.get("autoSubmitLog").containsKey("value")) {
                                autoSubmitLog = Boolean.parseBoolean(config.get("autoSubmitLog").get("value"));
                            }
                            if (config.containsKey("allowMockLocation") && ("boolean").equalsIgnoreCase(config.get("allowMockLocation").get("type")) && config.get("allowMockLocation").containsKey("value")) {
                                allowMockLocation = Boolean.parseBoolean(config.get("allowMockLocation").get("value"));
                            }
                            if (config.containsKey("debug") && ("boolean").equalsIgnoreCase(config.get("debug").get("type")) && config.get("debug").containsKey("value")) {
                                debug = Boolean.parseBoolean(config.get("debug").get("value"));
                            }                            
                        }
                    }

                    // Locked because discoverSite reads venues under the same lock from the
                    // location callback thread.
                    synchronized (dataLock) {

                        venues = response.body().getData().getVenues();


                        // Collects every beacon id across all venues and maps each id to a pair of
                        // venue id and RSSI threshold; an id listed by two venues stays twice in
                        // the list while the map keeps the later venue.
                        List siteIds = new ArrayList();
                        Map beaconSiteThresholds = new HashMap();
                        // venueNames
                        for (Venue venue : (List<Venue>) venues) {

                            venueNames.put(venue.getId(), venue.getName());
                            if (venue.getBeacons() != null) {
                                for (Beacon b : venue.getBeacons()) {
                                    siteIds.add(b.getId());
                                    Pair siteAndThreshold = new Pair(venue.getId(), b.getThres());
                                    beaconSiteThresholds.put(b.getId(), siteAndThreshold);
                                }

                            }
                        }
                        // Both tables are wrapped as synchronized before they are published, since
                        // the beacon scan callback reads them on another thread.
                        Settings.Site.beaconIDs = Collections.synchronizedList(siteIds);

                        Settings.Site.beaconSiteThresholds = Collections.synchronizedMap(beaconSiteThresholds);
                    }

                    // Trace logging starts only after the session id has been updated, and the
                    // header is written straight away so it heads the file.
                    if (!usingMockData) {
                        // initialize logging
                        traceLogName = TraceLoggerJNI.getInstance().start(sessionId);
                        writeTraceHeader();
                    }

                    ctx.sendBroadcast(new Intent("com.garnoria.android.sdk.positioning.debug.message").setPackage(ctx.getPackageName()).putExtra("message", "Validated license...").putExtra("messageColor", "#00FF00"));

                } else {
                    Logger.d(TAG, ctx.getString(R.string.error_message_license_check_failed));
                    ctx.sendBroadcast(new Intent("com.garnoria.android.sdk.positioning.debug.message").setPackage(ctx.getPackageName()).putExtra("message", ctx.getString(R.string.error_message_license_check_failed)).putExtra("messageColor", "#FF0000"));
                }
            }
        });
    }

    /**
     * Lists accelerometer, magnetometer, gyroscope, step counter, pressure and gravity sensors as
     * "type=vendor:name" joined by ";"; an accelerometer is written as "1=vendor:name", and a
     * device with none of these gives an empty string.
     */
    public static String getModels(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        List<Sensor> sensorList = sensorManager.getSensorList(Sensor.TYPE_ALL);

        List<Integer> focusTypes = Arrays.asList(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_STEP_COUNTER,
                Sensor.TYPE_PRESSURE, Sensor.TYPE_GRAVITY);

        List formatValues = new ArrayList();
        for (Sensor sensor : sensorList) {

            if (focusTypes.contains(sensor.getType())) {

                formatValues.add(sensor.getType() + "=" + sensor.getVendor() + ":" + sensor.getName());
            }
        }

        return String.join(";", formatValues);

    }

    /**
     * Floor locking is not supported; the call only logs.
     */
    @Override
    public void lockFloor(int i) {
        Log.i(TAG, "lockFloor: Not available");
    }

    /**
     * configureEngine sets this flag back to true, so a later site configuration overrides this
     * call.
     */
    @Override
    public void lockIndoors(boolean supportOutdoorPositioning) {

        Settings.EngineSetting.supportOutdoorPositioning = supportOutdoorPositioning;

    }

    /**
     * Handles platform fixes while the engine is not running: filters by mock status, runs venue
     * discovery, clears any venue region, publishes the fix and may send its bearing as a heading.
     */
    @Override
    public void onGoogleApiLocationUpdate(android.location.Location location) {

        Log.d(TAG, "onGoogleApiLocationUpdate: " + location);


        if (engineRunning) {

            return;
        }

        if (location != null) {

            if (!usingMockData) {
                // API 31 added isMock; older releases only offer isFromMockProvider, so both
                // branches apply the same match rule.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    Log.d(TAG, "checkMock 31: " + location.isMock());
                    if (location.isMock() != allowMockLocation)
                        return;
                } else {
                    Log.d(TAG, "checkMock <31: " + location.isFromMockProvider());
                    if (location.isFromMockProvider() != allowMockLocation) { // (isFromMockProvider() == true) && allowMockLocation(false) => not use, (isFromMockProvider()==false) && allowMockLocation(true) => not use, else, use.
                        return;
                    }
                }
            }
            // May start a site package download when the fix falls inside a venue that differs
            // from the current one.
            discoverSite(location.getLatitude(), location.getLongitude(), location.getAccuracy());

            // A platform fix while a venue region is set means the engine has not taken over, so
            // listeners get an exit event with a fresh timestamp and the region is cleared.
            if (currentRegion != null) {
                regionListeners.forEach(l -> ((LCRegion.Listener) l).onExitRegion(currentRegion.updateTimestamp()));
                currentRegion = null;
            }
            currentLocation = LCLocation.from(location);


            locationListeners.forEach(l -> ((LCLocationListener) l).onLocationChanged(currentLocation));

            // The fix's bearing becomes the heading only when it differs from the last sent
            // heading by at least the sensitivity.
            if (LCMathUtil.calAzimuthDifference(lastHeading, location.getBearing()) >= headingSensitivity) {
                lastHeading = (float) location.getBearing();
                orientationListeners.forEach(l -> ((LCOrientationListener) l).onHeadingChanged(System.currentTimeMillis(), lastHeading));
            }
            logBluedotLocation(currentLocation);
        }



    }

    /**
     * The engine reports radians, converted to degrees before comparing; π/2 becomes 90, which is
     * sent only if it differs from lastHeading by at least headingSensitivity.
     */
    @Override
    public void onHeadingUpdated(double heading, double headingAccuracy) {
        double value = heading * (180 / Math.PI);
        Log.i(TAG, "onHeadingUpdated: " + value + " " + headingAccuracy);

        if (LCMathUtil.calAzimuthDifference(lastHeading, value) >= headingSensitivity) {
            lastHeading = (float) value;
            orientationListeners.forEach(l -> ((LCOrientationListener) l).onHeadingChanged(System.currentTimeMillis(), lastHeading));
        }
    }

    /**
     * Turns an engine fix into an LCLocation: skips warm-up fixes, updates the floor-certainty
     * window, attaches floor and region when the area is known, fires floor-plan enter or exit on
     * a change, then publishes and logs the fix.
     */
    @Override
    public void onLocationUpdated(Location loc) {

        Log.i(TAG, "count: " + locationCount + " onLocationUpdated: " + loc.x + "," + loc.y + "," + loc.areaId + "," + loc.radius + "," + loc.timestamp);

        // Pre-increment with minimum 3: counts 1 to 3 are dropped and the fourth fix (4 > 3) is
        // the first published.
        if (++locationCount > minLocationCount) {

            lastLocation = loc;
            cacheLocation(loc);

            // An empty areaId is treated as no floor even if the table has an entry for it, so
            // such a fix counts as outside any floor plan.
            Integer floorIndice = Settings.Site.floorIAFloorIndice.get(loc.areaId);
            if (loc.areaId.isEmpty())
                floorIndice = null;
            boolean newInRegion = floorIndice != null;

            // Runs after cacheLocation so the current fix is counted in its own certainty.
            floorCertainty = calculateFloorCertainty(loc.areaId);
            // The engine gives WGS84 coordinates with x as longitude and y as latitude.
            LCLocation.Builder locationBuilder = new LCLocation.Builder().withAccuracy((float) loc.radius)
                    .withBearing(lastHeading)
                    .withFloorCertainty(floorCertainty)
                    .withLongitude(loc.x)
                    .withLatitude(loc.y)
                    .withTime(loc.timestamp);



            if (floorIndice != null) {

                locationBuilder.withFloorLevel(floorIndice);
                locationBuilder.withRegion(Settings.Site.floorIARegion.get(loc.areaId));
                // Requires floorIARegion to hold an entry with a floor plan for every areaId that
                // floorIAFloorIndice holds.
                Log.d(TAG, "onLocationUpdated: region.floorplan.id " + Settings.Site.floorIARegion.get(loc.areaId).getFloorPlan().getId());
            }


            // Enter fires only if floorPlans has a plan whose id equals the areaId; exit uses the
            // remembered plan, so it is skipped when no plan was matched on entry.
            if (inRegion.get() != newInRegion) {
                inRegion.set(newInRegion);
                if (newInRegion) {
                    floorPlans.stream()
                            .filter(e -> ((LCFloorPlan) e).getId().equals(loc.areaId))
                            .findFirst()
                            .ifPresent(fp -> {
                                currentFloorPlan = (LCFloorPlan) fp;
                                LCRegion region = new LCRegion(LCRegion.TYPE_FLOOR_PLAN, System.currentTimeMillis(), siteName, venueName, null, currentFloorPlan);
                                regionListeners.forEach(l -> ((LCRegion.Listener) l).onEnterRegion(region));
                            });
                } else {
                    if (currentFloorPlan != null) {
                        LCRegion region = new LCRegion(LCRegion.TYPE_FLOOR_PLAN, System.currentTimeMillis(), siteName, venueName, null, currentFloorPlan);
                        regionListeners.forEach(l -> ((LCRegion.Listener) l).onExitRegion(region));
                        currentFloorPlan = null;
                    }
                }
            }
            // Built after the region events so listeners see enter or exit before the location
            // that caused it.
            currentLocation = locationBuilder.build();
            // blue-dot event trigger
            locationListeners.forEach(l -> ((LCLocationListener) l).onLocationChanged(currentLocation));
            logBluedotLocation(currentLocation);


        }

    }

    /**
     * Counts, per venue, the known beacons heard at or above their RSSI threshold, picks the venue
     * with the most, and downloads its package when it differs from the current venue.
     */
    @Override
    public void onScanResult(List<BeaconSignal> beaconSignals) {


        // ignore beacon scan event if package is not loaded
        if (!sitePackageLoaded.get())
            return;

        String siteId = null;

        Map map = new HashMap();
        for (BeaconSignal beaconSignal : beaconSignals) {

            // The key must match the format of the beacon ids from the license response,
            // "uuid,major,minor".
            String id = beaconSignal.getUuid() + "," + beaconSignal.getMajor() + "," + beaconSignal.getMinor();

            if (Settings.Site.beaconIDs.contains(id)) {


                Pair siteAndThreshold = Settings.Site.beaconSiteThresholds.get(id);

                // With a threshold of -80.0, an RSSI of -75 counts for the venue and -85 does not;
                // the threshold is stored as a Double, which this cast requires.
                if (siteAndThreshold != null && beaconSignal.getRssi() >= (Double) siteAndThreshold.second) {

                    map.put(siteAndThreshold.first, ((Integer) map.getOrDefault(siteAndThreshold.first, 0)) + 1);
                    Log.d(TAG, "BeaconDetect:  " + siteAndThreshold.first);
                }

            }
        }

        // Strict greater-than keeps the first maximum met in HashMap order, so {A:3, B:2} picks A
        // and a tie goes to whichever key is reached first.
        int max = 0;
        for (Map.Entry<String, Object> e : (Set<Map.Entry<String, Object>>) map.entrySet()) {

            if ((int) e.getValue() > max) {
                max = (int) e.getValue();
                siteId = e.getKey();
            }
        }

        Log.d(TAG, "BeaconDetect:  " + siteId + " " + this.siteName);
        if (siteId != null) {
            String venueName = (String) venueNames.get(siteId);
            // Compares venue names, not ids, so a venue already in use is not downloaded again.
            if (currentVenueName == null || !currentVenueName.equals(venueName)) {
                Log.i("BeaconDetect", "onScanResult: IA manager switch site " + venueName);
                downloadSitePackage(siteId, venueName);
            }
        }
    }

    /**
     * The latest request's sensitivities apply to every orientation listener, and the same
     * listener can be added more than once.
     */
    @Override
    public boolean registerOrientationListener(LCOrientationRequest request, LCOrientationListener listener) {
        Logger.d(TAG, "registerOrientationListener");
        orientationRequest = request;
        headingSensitivity = request.getHeadingSensitivity();
        orientationSensitivity = request.getOrientationSensitivity();

        return orientationListeners.add(listener);
    }

    /**
     * Rejects a listener already present, using equals, and returns false for it.
     */
    @Override
    public boolean registerRegionListener(LCRegion.Listener listener) {
        Logger.d(TAG, "registerRegionListener");
        if (regionListeners.contains(listener)) {
            return false;
        } else {
            return regionListeners.add(listener);
        }
    }

    /**
     * Removing the last listener stops trace logging (unless mock data is used), platform and
     * beacon scanning, posts the engine stop and clears the site and venue names so the next
     * request discovers the venue again.
     */
    @Override
    public boolean removeLocationUpdates(LCLocationListener listener) {
        Logger.d(TAG, "removeLocationUpdates");
        boolean result = locationListeners.remove(listener);
        Logger.d(TAG, "removing listener: " + listener);
        if (locationListeners.isEmpty()) {
            if(!usingMockData)
                TraceLoggerJNI.getInstance().stop();
            Logger.d(TAG, "stop engine");
            stopScanning();
            beaconScanner.removeScanCallback(this);
            beaconScanner.stopScan();
            handler.post(stopEngineTask);
            // re-initialization
            currentVenueName = null;
            venueName = null;
            siteName = null;
            return result;
        }
        return result;

    }

    /**
     * Adds the listener once by identity, stores the request and, the first time scanning is
     * needed, starts platform and beacon scanning and reports the permission state to this
     * listener.
     */
    @Override
    public boolean requestLocationUpdates(LCLocationRequest request, LCLocationListener listener) {

        Logger.d(TAG, "requestLocationUpdates");
        boolean result = false;
        if (locationListeners.stream().noneMatch(l -> l == listener)) {
            Logger.d(TAG, "adding listener: " + listener);
            result = locationListeners.add(listener);
        }


        locationRequest = request;
        Log.i(TAG, "requestLocationUpdates: ");


        // Status is reported only when scanning was not already active, so a second listener added
        // while scanning gets no status call.
        if (!scanning) {
            // Returns true only when it started platform updates itself; beacon scanning is
            // started together with it.
            if (startGpsScan()) {
                beaconScanner.addScanCallback(this);
                beaconScanner.startScan();

                googleApiManager.attachCallback(this);
                googleApiManager.startScan();
                scanning = true;
            }

            // check if we have required permission
            boolean isFineLocationGranted = PermissionUtils.isFineLocationPermissionGranted(context);
            boolean isCoarseLocationGranted = PermissionUtils.isCoarseLocationPermissionGranted(context);
            if (isFineLocationGranted && isCoarseLocationGranted) {
                // start listening
                Logger.d(TAG, "isFineLocationGranted");

                listener.onStatusChanged(provider, 2, null);
            } else if (isCoarseLocationGranted) {
                Logger.d(TAG, "isCoarseLocationGranted");
                // notify accuracy
                listener.onStatusChanged(provider, 10, null);
            } else {
                // no permission granted, print warning
                Logger.d(TAG, "Location permission denied");
                listener.onStatusChanged(provider, 0, null);
            }

        }




        return result;
    }

    @Override
    public void unlockFloor() {
        Log.i(TAG, "unlockFloor: Not available");
    }

    @Override
    public boolean unregisterOrientationListener(LCOrientationListener listener) {
        Logger.d(TAG, "unregisterOrientationListener");
        return orientationListeners.remove(listener);
    }

    @Override
    public boolean unregisterRegionListener(LCRegion.Listener listener) {
        Logger.d(TAG, "unregisterRegionListener");
        if (regionListeners.contains(listener)) {
            return regionListeners.remove(listener);
        } else {
            return false;
        }
    }

    /**
     * If the engine runs, stops it directly on the calling thread, destroys a foreground service
     * wrapper, sends status 0 and clears location and orientation listeners; scanning stops in
     * every case, and region listeners are kept.
     */
    @Override
    public void destroy() {

        if (engineRunning) {
            mapEngine.stop();
            if (foregroundEngine && mapEngine instanceof EngineServiceWrapper) {
                ((EngineServiceWrapper) mapEngine).destroy();
            }
            mapEngine = null;
            engineRunning = false;
            engineStatus = 0;
            locationListeners.forEach(l -> ((LCLocationListener) l).onStatusChanged(provider, engineStatus, null));
            orientationListeners.clear();
            locationListeners.clear();
        }
        stopScanning();
        beaconScanner.removeScanCallback(this);
        beaconScanner.stopScan();
        googleApiManager.stopScan();


    }

    /**
     * Keeps the raw engine fix for setLocation and broadcasts it as an LCLocation to this app
     * only.
     */
    @Override
    public void onRawLocationUpdated(android.location.Location location) {
        this.rawLocation = location;
        Intent intent = new Intent("com.garnoria.android.sdk.positioning.debug.location");
        intent.setPackage(context.getPackageName());
        intent.putExtra("data", LCLocation.from(location));
        context.sendBroadcast(intent);

    }

    /**
     * Writes one ground-truth trace row: the given point, then the current location, then the raw
     * fix, each as latitude, longitude, floor and floor id; a missing one becomes four empty
     * fields, and the raw fix always has floor -999 and an empty floor id.
     */
    @Override
    public void setLocation(LCLocation location) {

        // %f prints six decimals, so latitude 1.5 is written as 1.500000.
        String floorId = (location.getRegion() != null && location.getRegion().getFloorPlan() != null) ? location.getRegion().getFloorPlan().getId() : "";
        String blueDotData = String.format("%f,%f,%d,%s", location.getLatitude(), location.getLongitude(), location.getFloorLevel(), floorId);
        if (currentLocation != null) {
            // The current location's own floor id is used when it has one; otherwise the floor id
            // of the given point is repeated.
            floorId = (currentLocation.getRegion() != null && currentLocation.getRegion().getFloorPlan() != null) ? currentLocation.getRegion().getFloorPlan().getId() : floorId;
            blueDotData += String.format(",%f,%f,%d,%s", currentLocation.getLatitude(), currentLocation.getLongitude(), currentLocation.getFloorLevel(), floorId);
        } else {
            blueDotData += ",,,,";
        }

        if (rawLocation != null)
            blueDotData += String.format(",%f,%f,%d,", rawLocation.getLatitude(), rawLocation.getLongitude(), -999);
        else
            blueDotData += ",,,,";

        TraceLoggerJNI.getInstance().addLog(TraceLogger.Source.GT, blueDotData);
    }

    /**
     * Applies the stored request's fastest interval, priority and smallest displacement before
     * starting updates; returns false without changes when already scanning.
     */
    private boolean startGpsScan() {
        boolean result = false;
        if (!scanning) {
            googleApiManager.setIntervalMillis(locationRequest.getFastestInterval());
            googleApiManager.setPriority(locationRequest.getPriority());
            googleApiManager.setSmallestDisplacement(locationRequest.getSmallestDisplacement());
            googleApiManager.attachCallback(this);
            googleApiManager.startScan();
            scanning = true;
            result = true;
        }
        return result;
    }

    /**
     * Detaches this callback before stopping, so no late fix arrives after scanning is marked off.
     */
    private void stopScanning() {
        if (scanning) {

            googleApiManager.removeCallback(this);
            googleApiManager.stopScan();
            scanning = false;

        }
    }

    /**
     * Double-checked locking; the context and bundle are used only by the first call, and later
     * calls return the existing instance whatever they pass.
     */
    public static LCLocationManagerImpl getInstance(final Context context, Bundle bundle) {
        if (instance != null) {
            return instance;
        } else {
            synchronized (INSTANCE_LOCK) {
                if (instance == null) {
                    instance = new LCLocationManagerImpl(context, bundle);
                }
                return instance;
            }
        }
    }

    /**
     * Writes "key,value" header lines, the sensor list, column headers for location and beacon
     * rows, the log file name and a Config line, then three blank lines and a commit.
     */
    private void writeTraceHeader() {
        TraceLoggerJNI.getInstance().addHeader(String.format("Library Id,%s", "com.garnoria.android.sdk.positioning"));
        TraceLoggerJNI.getInstance().addHeader(String.format("Library Version,%s", "1.1.7"));
        TraceLoggerJNI.getInstance().addHeader(String.format("Application Id,%s", context.getPackageName()));
        TraceLoggerJNI.getInstance().addHeader(String.format("Device,%s", deviceId));
        TraceLoggerJNI.getInstance().addHeader(String.format("Device Model,%s", Build.MODEL));
        TraceLoggerJNI.getInstance().addHeader(String.format("Device SDK,AOS %d", Build.VERSION.SDK_INT));

        TraceLoggerJNI.getInstance().addHeader(String.format("Sensor,%s", LCLocationManagerImpl.getModels(context)));
        TimeZone tz = TimeZone.getDefault();
        TraceLoggerJNI.getInstance().addHeader(String.format("Time Zone,%s", tz.getID()));
        TraceLoggerJNI.getInstance().addHeader(String.format("ElapsedRealtimeNanos,%d", SystemClock.elapsedRealtimeNanos()));
        TraceLoggerJNI.getInstance().addHeader(TraceLogger.LoggerIndex_Bluedot.createCsvHeader());
        TraceLoggerJNI.getInstance().addHeader(TraceLogger.LoggerIndex_Beacon.createCsvHeader());
        // The log file is named traceLogName_sessionId.csv.
        TraceLoggerJNI.getInstance().addHeader(String.format("Log file,%s", String.format("%s_%s.csv", traceLogName, sessionId)));




        Map<String, Object> tmp = new HashMap<>();
        tmp.put("SiteName", siteName);
        tmp.put("AutoSubmitLog", LCLocationManagerImpl.autoSubmitLog);
        tmp.put("MockLocation", allowMockLocation);
        // HashMap order sets the order of the Config pairs, so it can vary between builds of the
        // map.
        TraceLoggerJNI.getInstance().addHeader(String.format("Config,%s", tmp.entrySet().stream().map(entry -> String.format("%s=%s", entry.getKey(), entry.getValue())).collect(Collectors.joining(";"))));



        TraceLoggerJNI.getInstance().addNewLine();
        TraceLoggerJNI.getInstance().addNewLine();
        TraceLoggerJNI.getInstance().addNewLine();

        TraceLoggerJNI.getInstance().commit();
    }

    /**
     * Sets the site and venue fields before the request so that callbacks arriving meanwhile see
     * the new venue and do not request it again.
     */
    private void downloadSitePackage(String siteId, String venueName) {

        siteName = siteId;
        currentVenueName = venueName;
        this.venueName = venueName;


        context.sendBroadcast(new Intent("com.garnoria.android.sdk.positioning.debug.message").setPackage(context.getPackageName()).putExtra("message", String.format("Downloading package : %s", currentVenueName)).putExtra("messageColor", "#F39200"));

        apiClient.getSitePackageInfo(siteName, new Callback<APIResponse<SitePkgResponse>>() {
            @Override
            public void onFailure(Call<APIResponse<SitePkgResponse>> call, Throwable t) {

                context.sendBroadcast(new Intent("com.garnoria.android.sdk.positioning.debug.message").setPackage(context.getPackageName()).putExtra("message", String.format("Download package failed : %s", currentVenueName)).putExtra("messageColor", "#FF0000"));
                // On a network failure every location listener gets status 0, and the cleared
                // venue name lets the next discovery retry.
                locationListeners.forEach(l -> ((LCLocationListener) l).onStatusChanged(provider, 0, new Bundle()));

                currentVenueName = null;
                // Beacon scans are ignored until a package loads again.
                sitePackageLoaded.set(false);

            }

            @Override
            public void onResponse(Call<APIResponse<SitePkgResponse>> call, Response<APIResponse<SitePkgResponse>> response) {

                if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {

                    Log.d(TAG, "onResponse: " + String.format("Download package success : %s ", currentVenueName) + siteName);
                    
                    response.body().getData().decodeConfig(); 

                    context.sendBroadcast(new Intent("com.garnoria.android.sdk.positioning.debug.message").setPackage(context.getPackageName()).putExtra("message", String.format("Download package success : %s", currentVenueName)).putExtra("messageColor", "#00FF00"));
                    synchronized (dataLock) {
                        maps = response.body().getData().getMaps();
                        // Each map becomes an LCFloorPlan with pixel size cut to int, size in
                        // meters, rotation angle, center and the corners top-left, bottom-left,
                        // top-right, bottom-right.
                        floorPlans = response.body().getData().getMaps().stream()
                                .map(e -> new LCFloorPlan(e.getId(),
                                        e.getName(),
                                        e.getMapImg(),
                                        e.getLevel(),
                                        (int) e.getMapAlign().getSize().getWidth(),
                                        (int) e.getMapAlign().getSize().getHeight(),
                                        (float) e.getMapAlign().getSizeInMeters().getWidth(),
                                        (float) e.getMapAlign().getSizeInMeters().getHeight(),
                                        (float) e.getMapAlign().getAngle(),
                                        new LCLatLng(e.getMapAlign().getCenter().getLat(), e.getMapAlign().getCenter().getLng()),
                                        new LCLatLng(e.getMapAlign().getCorners().getTl().getLat(), e.getMapAlign().getCorners().getTl().getLng()),
                                        new LCLatLng(e.getMapAlign().getCorners().getBl().getLat(), e.getMapAlign().getCorners().getBl().getLng()),
                                        new LCLatLng(e.getMapAlign().getCorners().getTr().getLat(), e.getMapAlign().getCorners().getTr().getLng()),
                                        new LCLatLng(e.getMapAlign().getCorners().getBr().getLat(), e.getMapAlign().getCorners().getBr().getLng())
                                ))
                                .collect(Collectors.toList());
                        // Platform callbacks are detached once a package is loaded so engine fixes
                        // take over, and the engine is reconfigured for the new site id.
                        googleApiManager.removeCallback(LCLocationManagerImpl.this);
                        configureEngine();
                        sitePackageLoaded.set(true);
                        // Pending start and stop tasks are removed first; a running engine is
                        // stopped now and restarted after 2000 ms, otherwise the start is posted
                        // after 500 ms, so quick successive downloads leave one start queued.
                        if (engineRunning) {
                            handler.removeCallbacks(stopEngineTask);
                            handler.removeCallbacks(startEngineTask);
                            handler.post(stopEngineTask);
                            handler.postDelayed(startEngineTask, 2000);
                        } else {

                            handler.removeCallbacks(startEngineTask);
                            handler.postDelayed(startEngineTask, 500);
                        }
                    }
                    // Listeners get a venue enter event carrying all floor plans of the new
                    // package; a later platform fix turns it into an exit event.
                    currentRegion = new LCRegion(LCRegion.TYPE_VENUE, System.currentTimeMillis(), siteName, LCLocationManagerImpl.this.venueName, new LCVenue(LCLocationManagerImpl.this.venueName, siteName, floorPlans, null, null), null);
                    regionListeners.forEach(l -> ((LCRegion.Listener) l).onEnterRegion(currentRegion));
                } else {
                    // On a non-success response the venue name is restored from the most recently
                    // requested venue, so that venue is not requested again until the name changes
                    // or is cleared.
                    currentVenueName = LCLocationManagerImpl.this.venueName;
                    context.sendBroadcast(new Intent("com.garnoria.android.sdk.positioning.debug.message").setPackage(context.getPackageName()).putExtra("message", String.format("Download package failed : %s", currentVenueName)).putExtra("messageColor", "#FF0000"));

                }
            }
        });
    }


    /**
     * Picks a venue under dataLock: being inside a non-empty polygon selects a venue regardless of
     * distance, and a later polygon match replaces an earlier one; other venues win when the
     * distance to their center is under their radius and under the best distance so far.
     */
    private void discoverSite(double lat, double lng, double acc) {

        synchronized (dataLock) {

            // Starts from 9999999 m, so a venue 150 m from its center with radius 200 is selected
            // if nothing closer was found.
            AtomicReference<Double> dist = new AtomicReference(9999999.0);
            AtomicReference<Venue> nearbyVenue = new AtomicReference(null);

            if (venues != null) {


                venues.forEach(venue -> {

                    double distance = LCMathUtil.calLngLatDistanceInMeter(lat, lng, ((Venue) venue).getCenter().getLat(), ((Venue) venue).getCenter().getLng());

                    if (((Venue) venue).getPolygon() != null) {
                        if (!((Venue) venue).getPolygon().isEmpty()) {
                            // The ray-cast test takes longitude before latitude.
                            boolean insidePolygon = LCMathUtil.insidePolygonRayCast(((Venue) venue).getPolygon(), lng, lat);
                            Log.d(TAG, "discoverSite: insidePolygon " + ((Venue) venue).getName() + " " + insidePolygon);
                            if (insidePolygon) {
                                dist.set(distance);
                                nearbyVenue.set((Venue) venue);
                            }
                        } else {

                            if (distance < (double) ((Venue) venue).getRadius() && distance < dist.get()) {

                                dist.set(distance);
                                nearbyVenue.set((Venue) venue);
                            }
                        }
                    } else {
                        if (distance < (double) ((Venue) venue).getRadius() && distance < dist.get()) {

                            dist.set(distance);
                            nearbyVenue.set((Venue) venue);
                        }
                    }
                });


                // Downloads only when a venue was found and its name differs from the current
                // venue name.
                if (nearbyVenue.get() != null && (currentVenueName == null || !currentVenueName.equals(nearbyVenue.get().getName()))) {

                    downloadSitePackage(nearbyVenue.get().getId(), nearbyVenue.get().getName());
                }

            }
        }

    }

    /**
     * Forces WGS84 output and outdoor support, configures the client for the current site name and
     * selects the native engine class through ConfigExtra.
     */
    private void configureEngine() {

        Settings.EngineSetting.outputInWGS84 = true;
        Settings.EngineSetting.supportOutdoorPositioning = true;
        try {
            Log.i(TAG, "initialize config " + siteName);
            Client.Configure(context, siteName);
            Map config = new HashMap();
            config.put("com.garnoria.android.sdk.positioning.internal.MapEngineFactory:EngineType", "com.garnoria.android.sdk.positioning.internal.NativeMapEngine");
            Client.ConfigExtra(config);
            Log.i(TAG, "initialize: config extra");

        } catch (URISyntaxException | StreamCorruptedException e) {

            // URI and stream errors are only logged and leave the engine configured as before.
            Logger.e(TAG, e.getMessage(), e);
        } catch (SecurityException e) {

            Logger.e(TAG, "Permission Not Granted", e);
            engineStatus = 0;
            // A missing permission marks the engine stopped and is rethrown to the caller.
            throw e;
        }
    }

    /**
     * Fixes without an area id are not cached, so they do not affect floor certainty.
     */
    private void cacheLocation(Location loc) {

        if (loc.areaId.isEmpty())
            return;

        // The loop ends at the new fix at the latest, since its own difference is zero, so peek
        // does not return null here.
        recentLocations.add(loc);
        // Entries older than the window before the new fix are dropped from the head. With a
        // 3000 ms window, a head at 1000 and a new fix at 4500 drops the head.
        while (loc.timestamp - ((Location) recentLocations.peek()).timestamp > locationCacheTimeMillis)
            recentLocations.poll();

    }

    /**
     * Share of cached fixes that have the same area id; with 4 cached and 3 matching it returns
     * 0.75, and an empty id gives 0.
     */
    private float calculateFloorCertainty(String areaId) {

        if (areaId.equals(""))
            return 0;

        // For a non-empty id the current fix has just been cached, so total is at least 1.
        int total = recentLocations.size();
        int same = 0;
        for (Location l : (ConcurrentLinkedQueue<Location>) recentLocations) {
            if (l.areaId.equals(areaId))
                same++;


        }
        return (float) same / total;

    }

    /**
     * Fills a fixed-width row indexed by the location column enum and appends it to the trace log.
     */
    void logBluedotLocation(LCLocation location) {

        // Slots left unset, such as speed or a missing floor id, stay null, and String.join writes
        // them as the text "null".
        String[] data = new String[TraceLogger.LoggerIndex_Bluedot.size.getValue()];

        data[TraceLogger.LoggerIndex_Bluedot.latitude.getValue()] = "" + location.getLatitude();
        data[TraceLogger.LoggerIndex_Bluedot.longitude.getValue()] = "" + location.getLongitude();
        data[TraceLogger.LoggerIndex_Bluedot.altitude.getValue()] = "" + location.getAltitude();
        data[TraceLogger.LoggerIndex_Bluedot.horizontalAccuracy.getValue()] = "" + location.getAccuracy();
        data[TraceLogger.LoggerIndex_Bluedot.course.getValue()] = "" + location.getBearing();
        // omit speed
        data[TraceLogger.LoggerIndex_Bluedot.floorCertainty.getValue()] = "" + location.getFloorCertainty();
        data[TraceLogger.LoggerIndex_Bluedot.floorLevel.getValue()] = "" + location.getFloorLevel();
        if (location.getRegion() != null && location.getRegion().getFloorPlan() != null) {
            data[TraceLogger.LoggerIndex_Bluedot.floorID.getValue()] = "" + location.getRegion().getFloorPlan().getId();
        }

        TraceLoggerJNI.getInstance().addLog(TraceLogger.Source.BLUEDOT, String.join(",", data));


    }


}
