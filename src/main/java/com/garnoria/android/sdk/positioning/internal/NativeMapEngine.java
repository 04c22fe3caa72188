/*
 * A singleton positioning engine that joins a native library with Wi-Fi, beacon, GPS, cellular and
 * sensor sources and decides whether the user is indoors or outdoors. Callers get it from Create,
 * may swap the Wi-Fi scanner or add sensor sources, then call initialize, and only then start and
 * stop. initialize wires each scanner into its result pipe, runs native setup, attaches probes and
 * calls configure. The _native update methods clamp positions and may switch to outdoor mode; GPS
 * and beacon callbacks may switch back. All paths share inOutdoorEnvironment, userLocation and a 5
 * s block on further switches.
 */
package com.garnoria.android.sdk.positioning.internal;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;

import com.garnoria.android.sdk.positioning.internal.offlineclient.CalculationEngine.Beacon.ABeaconScanner;
import com.garnoria.android.sdk.positioning.internal.offlineclient.CalculationEngine.Beacon.BeaconResultPipe;
import com.garnoria.android.sdk.positioning.internal.offlineclient.CalculationEngine.Beacon.BeaconScanner;
import com.garnoria.android.sdk.positioning.internal.offlineclient.CalculationEngine.Beacon.BeaconSmoothFilter;
import com.garnoria.android.sdk.positioning.internal.offlineclient.CalculationEngine.Geoloc.CellularManager;
import com.garnoria.android.sdk.positioning.internal.offlineclient.CalculationEngine.Geoloc.GPSManager;
import com.garnoria.android.sdk.positioning.internal.offlineclient.CalculationEngine.Geoloc.GoogleApiManager;
import com.garnoria.android.sdk.positioning.internal.offlineclient.CalculationEngine.PDR.SensorDataReplayPipe;
import com.garnoria.android.sdk.positioning.internal.offlineclient.CalculationEngine.WiFiEngine.AWifiScanner;
import com.garnoria.android.sdk.positioning.internal.offlineclient.CalculationEngine.WiFiEngine.ScanResultPipe;
import com.garnoria.android.sdk.positioning.internal.offlineclient.CalculationEngine.WiFiEngine.WifiScanner;
import com.garnoria.android.sdk.positioning.internal.offlineclient.Client;
import com.garnoria.android.sdk.positioning.internal.offlineclient.model.BeaconSignal;
import com.garnoria.android.sdk.positioning.internal.offlineclient.utils.MapConstraint;
import com.garnoria.android.sdk.positioning.internal.offlineclient.utils.MathUtil;
import com.garnoria.android.sdk.positioning.internal.offlineclient.utils.Position;
import com.garnoria.android.sdk.positioning.internal.offlineclient.utils.Settings;
import com.garnoria.android.sdk.positioning.internal.offlineclient.utils.SurveyDataLoader;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Unified framework for engine and the calculator file
 * This class is doing the following things:
 *
 * 1: Load in the data (using SurveyDataLoader class)
 * 2. Set system switches (from the starting settings)
 * 3. Integrate GPS, Beacon and wifi and feed in to underlaying calculation engine, also let other possible sensors to be plug in
 *
 * */
class NativeMapEngine implements MapEngine,
        SurveyDataLoader.Registry,
        GoogleApiManager.GoogleApiLocationUpdate,
        BeaconScanner.BeaconScanCallBack {

    /* Singleton */
    private static NativeMapEngine instance;

    public static final int RESERVED = 0;

    /* Native link callbacks */
    private final List engineStatusCallbacks = new LinkedList<EngineStatusCallback>();
    /**
     * Listeners here get raw GPS fixes and resolved locations; entries are only appended, and each
     * is cast back from the raw list when notified.
     */
    private final List locationUpdateCallbacks = new LinkedList<LocationUpdateCallback>();
    private final List headingUpdateCallbacks = new LinkedList<HeadingUpdateCallback>();

    /**
     * Passes magnitude and direction unchanged to every heading listener, in attach order.
     */
    private void _nativeHeadingUpdate(double mag, double dir) {
        Log.d("NativeMapEngine", "_nativeHeadingUpdate: " + mag + " " + dir);
        for (Object headingUpdateCallback : headingUpdateCallbacks) {
            ((HeadingUpdateCallback) headingUpdateCallback).onHeadingUpdated(mag, dir);
        }
    }

    /**
     * The direction is in radians; the factor is 180/π and only feeds the log, so listeners get
     * radians with 0 as the second value.
     */
    private void _nativeHeadingUpdateOnly(double direction) {
        Log.d("NativeMapEngine", "_nativeHeadingUpdateOnly: Rad = " + direction + " Deg = " + 57.29577951308232 * direction);
        for (Object headingUpdateCallback : headingUpdateCallbacks) {
            ((HeadingUpdateCallback) headingUpdateCallback).onHeadingUpdated(direction, 0f);
        }
    }

    /**
     * The area id ind travels with the point through MapConstraint.run, and engineLocation always
     * holds the clamped engine result, even when userLocation is later replaced.
     */
    private void _nativeLocationUpdate(double x, double y, double mag, String ind) {
        Position point = new Position(x, y, ind);
        point = MapConstraint.run(point);
        engineLocation = new com.garnoria.android.sdk.positioning.internal.data.Location(point.getX(), point.getY(), ind, mag);
        Log.d("NativeMapEngine", "_nativeLocationUpdate: inOutdoorEnvironment " + inOutdoorEnvironment);
        // With outdoor positioning off, the clamped engine point is the user location and no mode
        // switch can happen here.
        if (!Settings.EngineSetting.supportOutdoorPositioning) {
            userLocation = engineLocation;
        } else {
            // Cached so that the fixed-area GPS override further down sees the newest fix.
            lastGoogleLocation = googleApiManager.getLatestLocation();
            // In outdoor mode, userLocation is left as the GPS path set it, and no listener is
            // notified below.
            if (!inOutdoorEnvironment) {
                userLocation = engineLocation;
                // Only points that the switch-zone check accepts can move the user outdoors or be
                // refitted.
                if (MapConstraint.checkValidPointForSwitchZone(point, ind)) {
                    // Only a count strictly between the two thresholds pulls the point into this
                    // floor's switch-zone polygons; with thresholds 3 and 8, a count of 5 is
                    // fitted, but 8 is neither fitted nor high enough to switch.
                    if (cellularManager.getSatelliteCount() > Settings.Site.GNSS.satelliteLowerThreshold &&
                            cellularManager.getSatelliteCount() < Settings.Site.GNSS.satelliteUpperThreshold)
                        point = MapConstraint.fitPositionWithinPolygons(point, MapConstraint.floorMapSwitchZone.get(ind));

                    // The site polygon is in (lon, lat), so the floor point is tested in WGS84; a
                    // floor without a WGS84 transform cannot leave the site this way.
                    Position wgs84 = point.convertWGS84();
                    // Switch to outdoor mode; further switches are blocked for 5 s
                    if (!indoorSwitchPending && cellularManager.getSatelliteCount() > Settings.Site.GNSS.satelliteUpperThreshold) {
                        // The first switch condition is a satellite count above the upper
                        // threshold, whatever the position.
                        indoorSwitchPending = true;
                        handler.postDelayed(clearSwitchPending, 5000);
                        inOutdoorEnvironment = true;
                        Settings.Site.PIN_COLOR = Color.rgb(241, 35, 35);
                    } else if (!indoorSwitchPending && wgs84 != null && !MathUtil.insidePolygonRayCast(Settings.Site.sitePolygon, wgs84)) {
                        // Reached only when the satellite count did not trigger; the point must
                        // have a WGS84 form that lies outside the site polygon.
                        indoorSwitchPending = true;
                        handler.postDelayed(clearSwitchPending, 5000);
                        inOutdoorEnvironment = true;
                        Settings.Site.PIN_COLOR = Color.rgb(241, 35, 35);
                    }
                    // Runs for every switch-zone point, switched or not, and takes the area id
                    // from the possibly refitted point.
                    userLocation = new com.garnoria.android.sdk.positioning.internal.data.Location(point.getX(), point.getY(), point.getAreaId(), mag);
                }
            }
        }
        // When the conversion returns null, the location stays in floor coordinates with no error.
        if (Settings.EngineSetting.outputInWGS84) {
            Position pos = new Position(userLocation.x, userLocation.y, userLocation.areaId);
            Position conv = pos.convertWGS84();
            if (conv != null) {
                userLocation = new com.garnoria.android.sdk.positioning.internal.data.Location(conv.getX(), conv.getY(), conv.getAreaId(), mag);
            }
        }
        // For this one fixed area id, a Google fix with accuracy under 20 (metres, per
        // android.location.Location) replaces the engine result, and its accuracy takes the place
        // of mag.
        if ("f8b6b844-7bd1-4d16-88c1-c84f50c5c9c1".equals(ind) && lastGoogleLocation != null && lastGoogleLocation.getAccuracy() < 20) {
            if (Settings.EngineSetting.outputInWGS84) {
                userLocation = new com.garnoria.android.sdk.positioning.internal.data.Location(lastGoogleLocation.getLongitude(), lastGoogleLocation.getLatitude(), userLocation.areaId, lastGoogleLocation.getAccuracy());
            } else {
                // Project the GPS (lon, lat, 1) onto the floor's XY plane
                double[][] transMatrix = Settings.Site.floorXYTransMatrix.get(ind);
                // Each output is lon·M[0][i] + lat·M[1][i] + M[2][i]; with M =
                // [[2,0],[0,2],[10,20]], lon 1 and lat 3 give (12, 26).
                double[] inPos = new double[]{lastGoogleLocation.getLongitude(), lastGoogleLocation.getLatitude(), 1};
                double[] outPos = new double[2];
                for (int i = 0; i < transMatrix[0].length; i++) {
                    outPos[i] = 0;
                    for (int j = 0; j < 3; j++) {
                        outPos[i] += inPos[j] * transMatrix[j][i];
                    }
                }
                userLocation = new com.garnoria.android.sdk.positioning.internal.data.Location(outPos[0], outPos[1], ind, lastGoogleLocation.getAccuracy());
            }
        }
        // Engine-based locations are withheld in outdoor mode; onGoogleApiLocationUpdate delivers
        // locations then.
        if (!inOutdoorEnvironment) {
            for (Object locationUpdateCallback : locationUpdateCallbacks) {
                ((LocationUpdateCallback) locationUpdateCallback).onLocationUpdated(userLocation);
            }
        }
    }

    @Override
    public void onGoogleApiLocationUpdate(Location location) {
        // Unless mock data is being replayed, a fix is dropped when its mock flag differs from the
        // setting: with mockLocation false, mock fixes are dropped, and with true, real ones are.
        if (!LCLocationManagerImpl.usingMockData) {
            // isMock exists from API 31 (S); older releases only offer isFromMockProvider.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                Log.d("NativeMapEngine", "checkMock 31: " + location.isMock());
                if (location.isMock() != Settings.EngineSetting.mockLocation) {
                    return;
                }
            } else {
                Log.d("NativeMapEngine", "checkMock <31: " + location.isFromMockProvider());
                if (location.isFromMockProvider() != Settings.EngineSetting.mockLocation) {
                    return;
                }
            }
        }
        // Raw fixes reach every listener in either mode, before any switch decision.
        for (Object locationUpdateCallback : locationUpdateCallbacks) {
            ((LocationUpdateCallback) locationUpdateCallback).onRawLocationUpdated(location);
        }
        // Only outdoor mode lets GPS drive the user location.
        if (inOutdoorEnvironment) {
            lastGoogleLocation = location;
            Position gpsPos = new Position(location.getLongitude(), location.getLatitude());
            Log.d("NativeMapEngine",
                    "onGoogleApiLocationUpdate:  (MathUtil.insidePolygonRauCast(Settings.Site.sitePolygon,gpsPos)) "
                    + MathUtil.insidePolygonRayCast(Settings.Site.sitePolygon, gpsPos) + " inOutdoorEnvironment " + inOutdoorEnvironment);
            // Switch back to indoor mode; further switches are blocked for 5 s
            if (!indoorSwitchPending && MathUtil.insidePolygonRayCast(Settings.Site.sitePolygon, gpsPos)) {
                // A fix inside the site polygon, tested as (lon, lat), returns to indoor mode.
                indoorSwitchPending = true;
                handler.postDelayed(clearSwitchPending, 5000);
                inOutdoorEnvironment = false;
                Settings.Site.PIN_COLOR = Color.rgb(35, 167, 241);
            } else if (!indoorSwitchPending && cellularManager.getSatelliteCount() <= Settings.Site.GNSS.satelliteLowerThreshold) {
                // A count at or below the lower threshold also returns indoors, while the fitting
                // step needs a count above it.
                indoorSwitchPending = true;
                handler.postDelayed(clearSwitchPending, 5000);
                inOutdoorEnvironment = false;
                Settings.Site.PIN_COLOR = Color.rgb(35, 167, 241);
            }
            // Still published in (lon, lat) even if this same call switched back indoors; the next
            // engine update then replaces it.
            userLocation = new com.garnoria.android.sdk.positioning.internal.data.Location(gpsPos.getX(), gpsPos.getY(), gpsPos.getAreaId(), lastGoogleLocation.getAccuracy());
            for (Object locationUpdateCallback : locationUpdateCallbacks) {
                ((LocationUpdateCallback) locationUpdateCallback).onLocationUpdated(userLocation);
            }
        }
    }

    @Override
    public void onScanResult(List<BeaconSignal> list) {
        // Count the known beacons above their threshold per site
        Map<String, Integer> siteCounts = new HashMap<>();
        for (BeaconSignal signal : list) {
            // Beacons are matched by the key "uuid,major,minor", the same form used in
            // Settings.Site.beaconIDs.
            String beaconId = signal.getUuid() + "," + signal.getMajor() + "," + signal.getMinor();
            if (Settings.Site.beaconIDs.contains(beaconId)) {
                Pair pair = Settings.Site.beaconSiteThresholds.get(beaconId);
                // The pair's second value is the RSSI threshold and its first is the site id; an
                // RSSI equal to the threshold still counts.
                if (signal.getRssi() >= (Double) pair.second) {
                    String siteId = (String) pair.first;
                    siteCounts.put(siteId, siteCounts.getOrDefault(siteId, 0) + 1);
                }
            }
        }
        String bestSite = null;
        int bestCount = 0;
        // Picks the site with the most counted beacons; with A:3 and B:1, A wins; an empty map
        // leaves bestSite null; ties go to whichever comes first in HashMap order.
        for (Map.Entry<String, Integer> entry : siteCounts.entrySet()) {
            int count = entry.getValue();
            if (count > bestCount) {
                bestCount = count;
                bestSite = entry.getKey();
            }
        }
        // Only the current site counts, and this path ignores any pending block. It posts another
        // clear without removing an earlier one, so the block may lift less than 5 s after this
        // call.
        if (bestSite != null && bestSite.equals(Client.GetSiteName())) {
            Log.i("BeaconDetect", "onScanResult: nativemap engine switch indoor " + Client.GetSiteName());
            indoorSwitchPending = true;
            handler.postDelayed(clearSwitchPending, 5000);
            inOutdoorEnvironment = false;
            Settings.Site.PIN_COLOR = Color.rgb(35, 167, 241);
        }
    }

    /**
     * Later calls return the first instance and ignore their context and params; context is set
     * after the constructor, so the constructor cannot use it.
     */
    public static MapEngine Create(Context context, Map<String, Object> params) {
        if (instance == null) {
            instance = new NativeMapEngine(params);
            instance.context = context;
        }
        return instance;
    }

    @Override
    public void addWifiSource(WifiScanner wifi) {
        // Must come before initialize, which wires whichever scanner is set at that point.
        wifiScanner = wifi;
    }

    @Override
    public void addSensorSource(SensorDataReplayPipe sensor) {
        // Sources added after initialize are never initiated, yet start still starts them.
        sensorSources.add(sensor);
    }

    @Override
    public void initialize(boolean useMock) {
        // Survey data loads only when a sourceUri was given, with this object as the Registry.
        if (sourceUri != null)
            SurveyDataLoader.Load(sourceUri, this, context);

        beaconScanner = ABeaconScanner.Create(context);
        googleApiManager = GoogleApiManager.getInstance();

        // Wi-Fi chain: scanner results flow into wifiResultPipe.
        wifiResultPipe.initiate(context);
        wifiScanner.initiate(context, WifiScanner.ScanOptions.DEFAULT);
        wifiScanner.addScanCallback(wifiResultPipe);

        beaconResultPipe.initiate(context);
        // Beacon results pass through the smoothing filter into beaconResultPipe. This engine also
        // gets the unfiltered list for indoor detection. The live period is rounded to whole
        // milliseconds.
        BeaconSmoothFilter beaconSmoothFilter = new BeaconSmoothFilter(Math.round(Settings.Site.Beacon.signalLivePeriodMs));
        beaconSmoothFilter.addScanCallback(beaconResultPipe);
        beaconScanner.initiate(context);
        beaconScanner.addScanCallback(beaconSmoothFilter);
        beaconScanner.addScanCallback(this);

        // Sources whose initiate returns false are removed, so start never starts them.
        Iterator iterator = sensorSources.iterator();
        while (iterator.hasNext()) {
            if (!((SensorDataReplayPipe) iterator.next()).initiate(context))
                iterator.remove();
        }

        gpsManager.initiate(context, useMock);
        cellularManager.initiate(context, useMock);
        googleApiManager.initiate(context, true);
        // GPS fixes reach onGoogleApiLocationUpdate only when outdoor positioning is on.
        if (Settings.EngineSetting.supportOutdoorPositioning) {
            googleApiManager.attachCallback(this);
        }

        Log.i("NativeMapEngine", "initialize: " + Settings.Site.siteRootFolder);


        // Native setup runs after every Java source is wired, then probes are attached, and
        // configure runs last.
        nativeSetup(Settings.Site.siteRootFolder, LCLocationManagerImpl.usingMockData);

        Log.d("ALEX_siteFolder", Settings.Site.siteRootFolder);
        for (Object probe : probes) {
            attachProbe(probe);
        }
        configure();
    }

    @Override
    public void start() {
        // The started flag makes a repeated start do nothing, but status listeners are still
        // notified on every call.
        if (!started) {
            started = true;
            wifiScanner.startPeriodicScan();
            beaconScanner.startScan();
            gpsManager.startScan();
            cellularManager.startScan();
            googleApiManager.startScan();
            // stop() detached the GPS callback; a restart attaches it again.
            if (Settings.EngineSetting.supportOutdoorPositioning) {
                googleApiManager.attachCallback(this);
            }
            for (Object sensorSource : sensorSources) {
                ((SensorDataReplayPipe) sensorSource).start();
            }
            nativeStart();
        }
        for (Object engineStatusCallback : engineStatusCallbacks) {
            ((EngineStatusCallback) engineStatusCallback).onEngineStarted();
        }
    }

    @Override
    public void stop() {
        // As in start, a stop on a stopped engine still notifies status listeners.
        if (started) {
            started = false;
            wifiScanner.stopPeriodicScan();
            beaconScanner.stopScan();
            gpsManager.stopScan();
            cellularManager.stopScan();
            if (Settings.EngineSetting.supportOutdoorPositioning) {
                googleApiManager.removeCallback(this);
            }
            googleApiManager.stopScan();
            nativeStop();
            // A pending clear is cancelled here, so the block is lifted at once for the next
            // start.
            handler.removeCallbacks(clearSwitchPending);
            indoorSwitchPending = false;
        }
        for (Object engineStatusCallback : engineStatusCallbacks) {
            ((EngineStatusCallback) engineStatusCallback).onEngineStopped();
        }
    }

    @Override
    public boolean isActive() {
        return started;
    }

    @Override
    public void attachEngineStatusCallback(EngineStatusCallback callback) {
        engineStatusCallbacks.add(callback);
    }

    @Override
    public void attachLocationUpdateCallback(LocationUpdateCallback callback) {
        locationUpdateCallbacks.add(callback);
    }

    @Override
    public void attachHeadingUpdateCallback(HeadingUpdateCallback callback) {
        headingUpdateCallbacks.add(callback);
    }

    @Override
    public com.garnoria.android.sdk.positioning.internal.data.Location getUserLocation() {
        // Null until the first location update.
        return userLocation;
    }


    @Override
    public void refreshSite() {
        Log.d("NativeMapEngine", "refreshSite: NativeMapEngine refresh native");
        // Reloads the native site and reconfigures, but probes are not attached again here.
        nativeSetup(Settings.Site.siteRootFolder, LCLocationManagerImpl.usingMockData);
        Log.d("refreshSite", Settings.Site.siteRootFolder);

        configure();

        // Native start runs 3 s after the reload through the handler, if the engine is started
        // then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (started) {
                    nativeStart();
                }
            }
        }, 3000);
    }

    private final ScanResultPipe wifiResultPipe = new ScanResultPipe();
    private WifiScanner wifiScanner = new AWifiScanner();
    private final BeaconResultPipe beaconResultPipe = new BeaconResultPipe();
    private final GPSManager gpsManager = new GPSManager();
    private final CellularManager cellularManager = new CellularManager();
    private ABeaconScanner beaconScanner;
    private GoogleApiManager googleApiManager;
    private Location lastGoogleLocation;
    private com.garnoria.android.sdk.positioning.internal.data.Location engineLocation;
    private com.garnoria.android.sdk.positioning.internal.data.Location userLocation;
    /**
     * Outdoor mode when true; set and cleared by the engine, GPS and beacon paths.
     */
    private boolean inOutdoorEnvironment = false;
    /**
     * Blocks switches in both directions until clearSwitchPending runs or stop resets it.
     */
    private boolean indoorSwitchPending = false;
    /**
     * The no-argument Handler binds to the Looper of the thread that runs Create, which then runs
     * the delayed clears and the delayed native start.
     */
    private final Handler handler = new Handler();
    private boolean started;
    /**
     * One shared Runnable, so stop can cancel every pending clear with one removeCallbacks call.
     */
    private final Runnable clearSwitchPending = new Runnable() {
        @Override
        public void run() {
            indoorSwitchPending = false;
        }
    };

    private NativeMapEngine(Map<String, Object> params) {
        // The library must be loaded before any native method in this class is called.
        System.loadLibrary("LbsClient");
        started = false;
        if (params.get("Probes") != null) {
            // Probes are stored here and passed to attachProbe in initialize; without them the
            // list stays empty.
            probes = (List) params.get("Probes");
        }

        Object uri = params.get("sourceUri");
        if (uri != null) {
            // A value that is not a Uri makes this cast throw ClassCastException.
            sourceUri = (Uri) uri;
        }
    }

    //Below are values attached during the construction of the class
    private Context context;
    private Uri sourceUri = null;
    private List probes = Collections.emptyList();

    private final List sensorSources = new LinkedList<SensorDataReplayPipe>();
    private native boolean nativeSetup(String siteDataFolder, boolean usingMock);

    private native void nativeStart();

    private native void nativeStop();

    /**
     * Called after nativeSetup in both initialize and refreshSite.
     */
    private native void configure();

    private native void attachProbe(Object probes);
}
