/*
 * Turns beacon ranging and the latest reported location into batched position logs, and delivers
 * them either to a client callback or to an HTTP endpoint. A single instance from getInstance owns
 * a BeaconRangingManager, listens to it as a TrackingListener, and receives Location events
 * through EventBus. After that, start must be called to configure scanning, build the logger and
 * schedule two main-thread tasks. The ranging task and onBeaconsDetected append entries built by
 * appendLog, which uses findZone and rssiToMark, to one shared synchronized list, and the upload
 * task regularly drains that list into a fresh payload.
 */
package app.lanvimex.sync;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.beacon.BeaconSighting;
import app.beacon.BleStatus;
import app.beacon.TrackingListener;
import app.beacon.scan.BeaconScanner;
import app.beacon.scan.DefaultBeaconScanner;
import app.license2.LocationMath;

import com.zenmeria.zeelosdk.lite.lanvimex.LanviMexConfigure;
import com.zenmeria.zeelosdk.lite.lanvimex.LanviMexLoggerSide;
import com.zenmeria.zeelosdk.lite.lanvimex.model.AssetResponse;
import com.zenmeria.zeelosdk.lite.lanvimex.model.LanviMexLogger;
import com.zenmeria.zeelosdk.lite.lanvimex.model.Maps;
import com.zenmeria.zeelosdk.lite.lanvimex.model.ProjectResponse;
import com.zenmeria.zeelosdk.lite.lanvimex.utils.GeoConversion;
import com.zenmeria.zeelosdk.lite.location.model.Location;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BleNotAvailableException;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.startup.RegionBootstrap;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements TrackingListener so the scanner it owns can report status changes and detected
 * beacons back to it.
 */
public class LanviMexManager implements TrackingListener {
    /**
     * Shared instance, created on the first getInstance call and reused afterwards.
     */
    public static LanviMexManager instance = null;

    public Context context;
    public LanviMexConfigure config;
    public BeaconRangingManager scanner;
    /**
     * Most recent location received through onEventUpdateLocation; until one arrives, no entries
     * are appended and uploads are postponed.
     */
    public Location lastLocation;
    /**
     * Both runnables are rebuilt by every start call, and the previous ones are removed from the
     * handler first so only one pair keeps rescheduling itself.
     */
    public Runnable uploadTask;
    public Runnable rangingTask;
    /**
     * Upload period in milliseconds; start replaces it with config.timeInterval when that value is
     * positive.
     */
    public long uploadIntervalMs = 30000;
    /**
     * Period of the ranging task, which appends a location-only entry every 2000 ms.
     */
    public long rangingIntervalMs = 2000;
    public LogUploadCallback callback;
    /**
     * Upload endpoint root, filled from getServiceDomain in start and looked up again before an
     * upload if still empty; requests go to baseUrl plus /logger/save.
     */
    public String baseUrl = "";
    /**
     * Holds the pending entries between uploads; start replaces it, and its log list is also the
     * lock shared by the ranging task and onBeaconsDetected.
     */
    public LanviMexLogger logger = null;
    /**
     * Bound to the main looper, so both scheduled tasks run on the main thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * When true, each upload payload goes to callback instead of being posted over HTTP.
     */
    public boolean sendToClient = false;
    public Gson gson = new Gson();

    /**
     * Reconfigures scanning and logging from the cached asset response, and returns at once when
     * there are no beacon UUIDs to range.
     */
    public void start() {
        this.baseUrl = getServiceDomain();
        AssetResponse assetResponse = AssetConfigLoader
                .getInstance(context).getAssetResponse();

        if (assetResponse == null
                || assetResponse.getUuids() == null
                || assetResponse.getUuids().isEmpty()) {
            return;
        }

        List<String> uuidList = assetResponse.getUuids();

        // stop a running scan before starting again with the current uuids
        if (scanner.rangingEnabled) {
            // Detaches the listener registered by an earlier start before the regions, bootstraps,
            // Bluetooth receiver and scan are released.
            TrackingListener activeListener = scanner.notFoundListener;
            if (activeListener != null) {
                scanner.listeners.remove(activeListener);
                scanner.notFoundListener = null;
            }
            // Region, bootstrap and receiver cleanup runs only when scanner.bound is set.
            if (scanner.bound) {
                for (RegionBootstrap bootstrap : scanner.regionBootstraps) {
                    bootstrap.disable();
                }
                for (Region region : scanner.monitoredRegions) {
                    scanner.beaconManager.stopRangingBeacons(region);
                }
                scanner.monitoredRegions.clear();
                scanner.regionBootstraps.clear();
                scanner.context.unregisterReceiver(scanner.bluetoothReceiver);
                scanner.stopScanning();
            }
            scanner.rangingEnabled = false;
        }
        // Removing this here and adding it again below keeps it from being registered twice in
        // listeners.
        scanner.listeners.remove(this);

        List<Identifier> identifierList = new ArrayList<>();
        String uuid = "";
        // Each UUID gets its own DefaultBeaconScanner filter, which accepts every beacon, and a
        // parsed Identifier; uuid only collects the entries comma-separated for the log line, for
        // example "a,b," for two entries. A malformed entry makes UUID.fromString throw and ends
        // start.
        for (String id : uuidList) {
            uuid = uuid + id + ",";
            UUID parsedUuid = UUID.fromString(id);
            BeaconScanner monitoringScanner = new DefaultBeaconScanner(context);
            scanner.regionFilters.put(parsedUuid, monitoringScanner);
            identifierList.add(Identifier.parse(id));
        }
        Log.i("BeaconManager", "LanviMex start uuids===> [" + uuid + "]");

        // This is true on every path, because a running scan was stopped above.
        if (!scanner.rangingEnabled) {
            try {
                scanner.notFoundListener = this;
                scanner.listeners.add(this);
                scanner.identifiers = identifierList;
                Log.d(BeaconRangingManager.TAG,
                        "this:" + scanner + "monitoringUUIDList:" + scanner.identifiers);
                if (scanner.context != null) {
                    scanner.context.registerReceiver(scanner.bluetoothReceiver, scanner.bluetoothFilter);
                }
                BluetoothAdapter adapter = ((BluetoothManager) scanner.context
                        .getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
                // Ranging starts only when the adapter is on or turning on; otherwise listeners
                // get BLUETOOTH_POWER_OFF and rangingEnabled stays false, so the next start skips
                // the teardown block.
                if (adapter != null && (adapter.getState() == BluetoothAdapter.STATE_ON
                        || adapter.getState() == BluetoothAdapter.STATE_TURNING_ON)) {
                    scanner.rangingEnabled = true;
                    if (scanner.identifiers != null && scanner.identifiers.size() > 0) {
                        for (Identifier identifier : scanner.identifiers) {
                            // One region per UUID, with major and minor left open so every beacon
                            // of that UUID is ranged.
                            Region region = new Region(identifier.toString(), identifier, null, null);
                            scanner.beaconManager.startRangingBeacons(region);
                            scanner.monitoredRegions.add(region);
                        }
                    }
                    scanner.startScanning();
                } else {
                    scanner.notifyListeners(BleStatus.BLUETOOTH_POWER_OFF);
                }
            } catch (BleNotAvailableException e) {
                // When BLE is unavailable, the receiver and scan are released and listeners get
                // BLE_NOT_SUPPORTED.
                scanner.context.unregisterReceiver(scanner.bluetoothReceiver);
                scanner.stopScanning();
                scanner.notifyListeners(BleStatus.BLE_NOT_SUPPORTED);
            }
        }

        ProjectResponse projectResponse = AssetConfigLoader.getInstance(context).getProjectResponse();

        // Without a project response, the logger carries project id -1 and an empty API key, and
        // the upload task skips every round until a valid pair is available.
        int projectId = projectResponse == null ? -1 : projectResponse.getProjectId();
        String apikey = projectResponse == null ? "" : projectResponse.getApiKey();

        logger = new LanviMexLogger();
        logger.setApiKey(apikey);
        // The custom field falls back to "-1" when config is missing or its value is null or
        // blank.
        logger.setCustomField(config == null ? "-1" : (config.customField == null
                || config.customField.trim().isEmpty() ? "-1" : config.customField));
        logger.setPlatform("Android");
        logger.setProjectId(String.valueOf(projectId));
        // A synchronized list, because entries are added from scanner callbacks and the timer
        // while the upload task drains it.
        logger.setLogs(Collections.synchronizedList(new ArrayList<LanviMexLogger.AssetLog>()));

        if (config != null && config.timeInterval > 0) {
            this.uploadIntervalMs = config.timeInterval;
        }

        sendToClient = config != null && config.sendToSide == LanviMexLoggerSide.CLIENT;

        // Removing pending callbacks before the runnables are replaced stops an earlier schedule
        // from running alongside the new one.
        if (uploadTask != null) {
            handler.removeCallbacks(uploadTask);
            uploadTask = null;
        }

        if (rangingTask != null) {
            handler.removeCallbacks(rangingTask);
            rangingTask = null;
        }

        uploadTask = new Runnable() {
            @Override
            public synchronized void run() {
                //upload task
                ProjectResponse projectResponse = AssetConfigLoader.getInstance(context).getProjectResponse();

                int projectId = projectResponse == null ? -1 : projectResponse.getProjectId();
                String apikey = projectResponse == null ? null : projectResponse.getApiKey();

                // Project data and a first location are required; if any is missing, the task
                // reschedules itself and sends nothing. For example, projectId -1 from a null
                // project response skips the round.
                if (projectId <= 0
                        || apikey == null
                        || apikey.isEmpty()
                        || lastLocation == null) {
                    handler.postDelayed(uploadTask, uploadIntervalMs);
                    return;
                }

                // An empty batch is not sent; the task only reschedules.
                if (logger.getLogs().isEmpty()) {
                    handler.postDelayed(uploadTask, uploadIntervalMs);
                    return;
                }

                // The pending entries are copied into the payload and the shared list is cleared,
                // so the next batch starts empty.
                List<LanviMexLogger.AssetLog> logs = new ArrayList<>(logger.getLogs());

                logger.getLogs().clear();

                // A new logger object is built for each upload, so the payload carries the freshly
                // read API key and project id.
                LanviMexLogger asset = new LanviMexLogger();
                asset.setApiKey(apikey);
                asset.setCustomField(logger.getCustomField());
                asset.setProjectId(String.valueOf(projectId));
                asset.setPlatform(logger.getPlatform());
                asset.setLogs(logs);

                String realtimeJson = gson.toJson(asset,
                        new TypeToken<LanviMexLogger>() {
                        }.getType());
                Log.i("RealTimeLocationManager", "RealTimeJson===>" + realtimeJson);

                if (sendToClient) {
                    if (callback != null) {
                        callback.onLogUploaded(asset);
                    }
                } else {
                    // An empty baseUrl is looked up again, and no request is made if it is still
                    // empty.
                    baseUrl = (baseUrl == null || baseUrl.isEmpty())
                            ? getServiceDomain() : baseUrl;
                    if (baseUrl != null && !baseUrl.isEmpty()) {
                        // Client with 60-second connect, read and write timeouts; the call is
                        // enqueued, so UploadResponseCallback handles the response asynchronously.
                        OkHttpClient client = new OkHttpClient.Builder()
                                .connectTimeout(60, TimeUnit.SECONDS)
                                .readTimeout(60, TimeUnit.SECONDS)
                                .writeTimeout(60, TimeUnit.SECONDS)
                                .retryOnConnectionFailure(true)
                                .build();
                        String bodyContent = gson.toJson(asset,
                                new LoggerTypeToken(LanviMexManager.this).getType());
                        Log.i("BeaconManager", "LanviMex bodyContent=====>" + bodyContent);
                        RequestBody body = RequestBody
                                .create(MediaType.parse("application/json; charset=utf-8"), bodyContent);
                        Request request = new Request
                                .Builder()
                                .post(body)
                                .url(baseUrl + "/logger/save")
                                .build();

                        client.newCall(request).enqueue(new UploadResponseCallback(LanviMexManager.this));
                    }
                }
                // Reschedules after every round that got past the checks, whether or not a request
                // was sent.
                handler.postDelayed(this, uploadIntervalMs);
            }
        };

        // Once a location is known, adds an entry without beacons every rangingIntervalMs, locking
        // the same list as onBeaconsDetected.
        rangingTask = new Runnable() {
            @Override
            public void run() {
                synchronized (logger.getLogs()) {
                    if (lastLocation != null) {
                        AssetResponse.AssetZone zone = findZone(lastLocation);
                        appendLog(logger, lastLocation, zone, null);
                    }
                    Log.i("BeaconManager", "didRangeBeacons===> location size:" + logger.getLogs().size());
                }
                handler.postDelayed(this, rangingIntervalMs);
            }
        };
        // The first runs happen one interval after start: 2000 ms for ranging and uploadIntervalMs
        // for upload.
        handler.postDelayed(rangingTask, rangingIntervalMs);
        handler.postDelayed(uploadTask, uploadIntervalMs);
    }

    /**
     * Creates the instance on the first call: wires it as a listener of a new BeaconRangingManager
     * with scheduled scan jobs disabled, and registers it on the default EventBus so Location
     * events reach onEventUpdateLocation. Every call replaces context with the one passed in.
     */
    public static LanviMexManager getInstance(Context context) {
        if (instance == null) {
            instance = new LanviMexManager();
            instance.scanner = new BeaconRangingManager(context);
            instance.scanner.listeners.add(instance);
            instance.scanner.beaconManager.setEnableScheduledScanJobs(false);
            BeaconManager.getInstanceForApplication(context);
            BeaconManager.setDebug(false);
            EventBus.getDefault().register(instance);
        }
        instance.context = context;
        return instance;
    }

    /**
     * Reads zeelo_serviceconfig_ plus the API key plus .json from the app files directory and
     * returns its assetServiceDomain value. Returns an empty string when there is no API key, the
     * file is absent or empty, or reading fails, and null when the JSON lacks that key.
     */
    public final String getServiceDomain() {
        String assetServiceDomain = "";

        ProjectResponse projectResponse = AssetConfigLoader.getInstance(context).getProjectResponse();
        String apiKey = projectResponse == null ? null : projectResponse.getApiKey();

        if (apiKey != null && !apiKey.isEmpty()) {
            String fileName = "zeelo_serviceconfig_" + apiKey + ".json";

            File destFolder = context.getFilesDir();
            File destFile = new File(destFolder, fileName);
            if (destFile.exists()) {
                String content = null;
                try (FileInputStream fi = new FileInputStream(destFile);
                     InputStreamReader input = new InputStreamReader(fi, "UTF-8")) {
                    StringBuffer sb = new StringBuffer();
                    char[] str = new char[4096];
                    int len = 0;
                    // Reads in 4096-character chunks until read returns -1, appending only the len
                    // characters actually read.
                    while (-1 != (len = (input.read(str)))) {
                        sb.append(str, 0, len);
                    }

                    content = sb.toString();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (content != null && !content.trim().isEmpty()) {
                    Map<String, String> serviceConfig = gson.fromJson(content, HashMap.class);
                    if (serviceConfig != null) {
                        assetServiceDomain = serviceConfig.get("assetServiceDomain");
                    }
                }
            }
        }
        return assetServiceDomain;
    }

    /**
     * Returns the zone containing location: first an exact geofence match, then a point-in-polygon
     * test on the same floor, and null when nothing matches.
     */
    public final AssetResponse.AssetZone findZone(Location location) {
        AssetResponse.AssetZone zone = null;

        // A null location, or a zero latitude or longitude, counts as having no position, so it
        // has no zone.
        if (location == null
                || location.getLatitude() == 0.0
                || location.getLongitude() == 0.0) {
            return zone;
        }

        List<Location> locations = new ArrayList<>();


        AssetResponse assetResponse = AssetConfigLoader.getInstance(context).getAssetResponse();
        //find zone id by lat lon floor id
        List<AssetResponse.AssetZone> zones = assetResponse.getZones();

        // A geofence match needs the same floor and an external id equal to the geofence id,
        // ignoring case; the first such zone wins.
        if (location.getGeofenceId() != null && !location.getGeofenceId().trim().isEmpty()) {
            for (AssetResponse.AssetZone assetZone : zones) {
                if (location.getFloorLevel() == (int) assetZone.getFloor()
                        && assetZone.getExternalId() != null
                        && location.getGeofenceId().equalsIgnoreCase(assetZone.getExternalId())) {
                    zone = assetZone;
                    break;
                }
            }

            if (zone != null) {
                return zone;
            }
        }

        for (AssetResponse.AssetZone assetZone : zones) {
            if (location.getFloorLevel() == (int) assetZone.getFloor()) {
                locations.clear();

                List<AssetResponse.AssetCoordinates> coordinates = assetZone.getCoordinates();

                for (AssetResponse.AssetCoordinates coordinate : coordinates) {
                    Location loc = new Location();
                    loc.setLatitude(coordinate.getLat());
                    loc.setLongitude(coordinate.getLng());
                    locations.add(loc);
                }

                // Zones with fewer than three vertices cannot enclose an area and are skipped.
                if (locations.size() < 3) continue;

                // count crossings of the polygon edges with a ray towards latitude 91
                Location outer = new Location();
                // Latitude 91 lies beyond any valid latitude, so the segment from location to
                // outer leaves every zone on its north side.
                outer.setLatitude(91);
                outer.setLongitude(location.getLongitude());

                int intersections = 0;
                for (int i = 0; i < locations.size(); ++i) {
                    Location edgeStart;
                    Location edgeEnd;
                    edgeStart = locations.get(i);
                    // The modulo closes the polygon: with 4 vertices, i = 3 pairs vertex 3 with
                    // vertex 0.
                    edgeEnd = locations.get((i + 1) % locations.size());
                    double d1 = LocationMath.orientation(edgeStart, edgeEnd, location);
                    double d2 = LocationMath.orientation(edgeStart, edgeEnd, outer);
                    double d3 = LocationMath.orientation(location, outer, edgeStart);
                    double d4 = LocationMath.orientation(location, outer, edgeEnd);
                    // An edge counts when location and outer get different orientations relative
                    // to the edge, and the edge's two ends get different orientations relative to
                    // the location-to-outer segment.
                    if ((d1 != d2) && (d3 != d4)) {
                        intersections++;
                    }
                }

                // An odd count means inside. For example, for a square and a point inside it, the
                // northward segment crosses only the top edge, giving 1; for a point south of the
                // square it crosses the bottom and top edges, giving 2, so the point is outside.
                if (intersections % 2 == 1) {
                    zone = assetZone;
                    break;
                }
            }
        }
        return zone;
    }

    @Subscribe
    public void onEventUpdateLocation(Location location) {
        // Receives Location events posted to the default EventBus; start, the tasks and appendLog
        // read this value.
        this.lastLocation = location;
    }

    @Override
    public synchronized void onBeaconsDetected(Collection<BeaconSighting> sightings) {
        synchronized (logger.getLogs()) {
            String msg = "";
            // msg only feeds the log line below.
            for (BeaconSighting sighting : sightings) {
                msg += "{uuid:" + sighting.getUuid()
                        + ",major:" + sighting.getMajor()
                        + ",rssi:" + sighting.beacon.getRssi() + "},";
            }

            if (lastLocation == null) return;
            AssetResponse.AssetZone zone = findZone(lastLocation);
            appendLog(logger, lastLocation, zone, sightings);
            Log.i("BeaconManager", "didRangeBeacons===> [" + msg + "], ["
                    + logger.getLogs().size() + "]");
        }
    }

    @Override
    public void onPowerStateChanged(boolean status) {

    }

    @Override
    public void onStatusChanged(BleStatus status) {
        Log.i("BeaconManager", status.toString());
    }

    /**
     * Builds one AssetLog from the location, zone and optional sightings and adds it to the
     * logger's list; a null sightings collection produces an entry with no asset list.
     */
    public final synchronized void appendLog(
            LanviMexLogger logger,
            Location location,
            AssetResponse.AssetZone zone,
            Collection<BeaconSighting> sightings) {
        LanviMexLogger.AssetLog log = logger.new AssetLog();

        // the device id is generated once and kept in shared preferences
        if (LocationMath.backupPrefs == null) {
            LocationMath.backupPrefs = context.getSharedPreferences("ZeeloLiteSDK", Context.MODE_PRIVATE);
        }
        String deviceUid = LocationMath.backupPrefs.getString("DEVICE_ID", "");
        // An empty string means no id is stored yet, so a random UUID is generated and committed
        // synchronously, and later entries reuse it.
        if (deviceUid.isEmpty()) {
            deviceUid = UUID.randomUUID().toString();
            if (LocationMath.backupPrefs == null) {
                LocationMath.backupPrefs = context.getSharedPreferences("ZeeloLiteSDK", Context.MODE_PRIVATE);
            }
            LocationMath.backupPrefs.edit().putString("DEVICE_ID", deviceUid).commit();
        }

        long floorId = location.getFloorLevel();
        ProjectResponse projectResponse = AssetConfigLoader.getInstance(context).getProjectResponse();
        List<Maps> mapList = projectResponse == null ? null : projectResponse.getMaps();

        Maps map = null;
        // The floor name comes from the first map whose IaFloorId equals the location's floor
        // level; a null map list, or no match, leaves the name empty.
        for (Maps m : mapList == null ? Collections.<Maps>emptyList() : mapList) {
            if (m.getIaFloorId() != null
                    && m.getIaFloorId() == floorId) {
                map = m;
                break;
            }
        }
        log.setDeviceId(deviceUid);
        log.setFloorId(String.valueOf(location.getFloorLevel()));
        log.setFloorName(map == null ? "" : map.getName());
        // Only elements 2 and 3 of the returned array are stored, as x and y.
        int[] xy = GeoConversion.getMapPoint(context, location);
        log.setX(String.valueOf(xy[2]));
        log.setY(String.valueOf(xy[3]));
        log.setLat(String.valueOf(location.getLatitude()));
        log.setLng(String.valueOf(location.getLongitude()));
        log.setZoneId(zone == null ? "" : zone.getZoneId());
        log.setTimestamps(String.valueOf(System.currentTimeMillis()));
        log.setZoneName(zone == null ? "" : zone.getDescription());

        if (sightings != null) {
            List<LanviMexLogger.Asset> assets = new ArrayList<>(sightings.size());
            for (BeaconSighting sighting : sightings) {
                AssetResponse.Asset assetFound = null;
                List<AssetResponse.Asset> assetList = AssetConfigLoader
                        .getInstance(context).getAssetResponse().getAssets();

                if (assetList != null) {
                    for (AssetResponse.Asset candidate : assetList) {
                        // Sightings are matched to assets by a uuid#major#minor key compared
                        // case-insensitively; for example UUID u, major 12 and minor 7 give u#12#7
                        // on both sides. Unmatched sightings are still logged, with an empty asset
                        // id and name.
                        String id = sighting.getUuid().toString()
                                + "#" + sighting.getMajor()
                                + "#" + sighting.beacon.getId3().toInt();

                        String assetKey = candidate.getAssetUuid()
                                + "#" + candidate.getAssetMajor()
                                + "#" + candidate.getAssetMinor();


                        if (id.toLowerCase().equals(assetKey.toLowerCase())) {
                            assetFound = candidate;
                            break;
                        }
                    }
                }

                LanviMexLogger.Asset asset = logger.new Asset();
                asset.setAssetId(assetFound == null ? "" : String.valueOf(assetFound.getAssetId()));
                asset.setAssetName(assetFound == null ? "" : assetFound.getAssetName());
                asset.setAssetMajor(String.valueOf(sighting.getMajor()));
                asset.setAssetMinor(String.valueOf(sighting.beacon.getId3().toInt()));
                asset.setAssetUuid(sighting.getUuid().toString());
                asset.setAssetRssi(sighting.beacon.getRssi());
                asset.setMark(rssiToMark(sighting.beacon.getRssi()));
                assets.add(asset);
            }
            log.setAssets(assets);
        }

        // Restores a list if the logger has none, keeping it synchronized like the one start
        // installs.
        if (logger.getLogs() == null) {
            logger.setLogs(Collections.synchronizedList(new ArrayList<>()));
        }
        logger.getLogs().add(log);
    }

    /**
     * Maps an RSSI to the mark of the first configured range containing it, returned as a string;
     * the result is "0" when no range matches or none are configured.
     */
    public final synchronized String rssiToMark(int rssi) {
        AssetResponse assetResponse = AssetConfigLoader.getInstance(context)
                .getAssetResponse();

        if (assetResponse.getRssiMarks() == null
                || assetResponse.getRssiMarks().isEmpty()) {
            return "0";
        }

        String mark = "0";
        List<AssetResponse.RssiMark> rssiMarks = assetResponse.getRssiMarks();

        for (AssetResponse.RssiMark rssiMark : rssiMarks) {
            // Entries with both bounds 0 define no range and are ignored.
            if (rssiMark.getRssiStart() == 0
                    && rssiMark.getRssiEnd() == 0) {
                continue;
            }

            // A zero start means no lower bound and a zero end means no upper bound; otherwise the
            // range runs from start inclusive to end exclusive. For example, start -90 and end -70
            // match -80 but not -70, while start -70 and end 0 match -65.
            if (rssiMark.getRssiStart() == 0
                    && rssi < rssiMark.getRssiEnd()) {
                mark = String.valueOf(rssiMark.getMark());
                break;
            } else if (rssiMark.getRssiEnd() == 0
                    && rssi >= rssiMark.getRssiStart()) {
                mark = String.valueOf(rssiMark.getMark());
                break;
            } else if (rssi >= rssiMark.getRssiStart()
                    && rssi < rssiMark.getRssiEnd()) {
                mark = String.valueOf(rssiMark.getMark());
                break;
            }
        }
        return mark;
    }
}
