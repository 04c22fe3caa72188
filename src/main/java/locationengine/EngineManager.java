package locationengine;

import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.zenmeria.zeelosdk.lite.location.event.DirectionEvent;
import com.zenmeria.zeelosdk.lite.location.event.GeofenceEvent;
import com.zenmeria.zeelosdk.lite.location.model.GPSLocation;
import com.zenmeria.zeelosdk.lite.location.model.Location;
import com.zenmeria.zeelosdk.lite.location.model.Source;
import com.garnoria.android.sdk.positioning.LCGeofence;
import com.garnoria.android.sdk.positioning.LCGeofenceEvent;
import com.garnoria.android.sdk.positioning.LCGeofenceListener;
import com.garnoria.android.sdk.positioning.LCLocation;
import com.garnoria.android.sdk.positioning.LCLocationListener;
import com.garnoria.android.sdk.positioning.LCLocationManager;
import com.garnoria.android.sdk.positioning.LCOrientationListener;
import com.garnoria.android.sdk.positioning.LCRegion;

import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;

/**
 * Wraps the indoor positioning SDK. It tracks the current region and geofence and turns SDK
 * callbacks into EventBus posts and LocationEngineListener calls.
 */
public final class EngineManager implements LCOrientationListener, LCLocationListener, LCRegion.Listener, LCGeofenceListener {

    public final Context context;
    public LocationEngineListener listener;
    public LCLocationManager indoorLocationManager;
    public LCRegion currentRegion;

    public LocationManager systemLocationManager;
    public PlatformLocationListener gpsListener;

    public String apiKey;
    public String apiSecret;
    public String locationKey;
    public String locationSecret;
    public String accessToken;
    public String decryptKey;
    public String baseUrl;
    public String configFileName;
    public boolean hasCredentials = false;

    public Handler mainHandler = null;
    public boolean useHkGrid = false;

    public String geofenceId = "";
    public String geofenceName = "";

    public final GPSLocation gpsLocation = new GPSLocation();
    /**
     * Replaced with a fresh object on each indoor fix.
     */
    public Location location = new Location();

    public double heading = 0.0;

    public EngineManager(Context context)
    {
        this.context = context;
        this.apiKey = "YOUR_INDOORATLAS_API_KEY";
        this.apiSecret = "YOUR_INDOORATLAS_API_SECRET";        
        // Bound to the main looper so that network callbacks can restart positioning on the main
        // thread.
        this.mainHandler = new Handler(context.getMainLooper());
    }

    /**
     * Any existing indoor manager is torn down first, so repeated calls do not leave two managers
     * sending callbacks to this engine.
     */
    public final void startIndoorPositioning() {

        if (indoorLocationManager != null) {
            indoorLocationManager.removeLocationUpdates(this);
            indoorLocationManager.unregisterOrientationListener(this);
            indoorLocationManager.destroy();
            indoorLocationManager = null;
        }
        if (systemLocationManager != null) {
            systemLocationManager = null;
        }

        // Without both a key and a secret, no manager is created and indoorLocationManager stays
        // null.
        if (this.locationKey != null && this.locationSecret != null ) {
            final Bundle extras = new Bundle();
            // The SDK reads its key from this bundle key; it has no use for the secret.
            extras.putString("com.garnoria.sdk.apiKey", this.locationKey);
            indoorLocationManager = LCLocationManager.create(context, extras);
            indoorLocationManager.lockIndoors(false);
            systemLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
        // Matches the condition above, so it is true exactly when a manager was created.
        hasCredentials = !(this.locationKey == null || this.locationSecret == null);
    }

    /**
     * Unregisters this engine but keeps the manager; startIndoorPositioning is what destroys it.
     * Clearing currentRegion makes later fixes count as outdoor until a region is entered again.
     */
    public final void stopLocationUpdates() {
        if ( indoorLocationManager != null) {
            indoorLocationManager.removeLocationUpdates(this);
            indoorLocationManager.unregisterRegionListener(this);
            indoorLocationManager.unregisterOrientationListener(this);
            currentRegion = null;
            Log.i("MyApplication", "Location App====> stopLocationUpdate");
        }
    }

    @Override
    public void onEnterRegion(LCRegion lcRegion) {
        // Only floor plan regions are tracked for the indoor check
        if (lcRegion.getType() == LCRegion.TYPE_FLOOR_PLAN) {
            currentRegion = lcRegion;
        }
    }

    @Override
    public void onExitRegion(LCRegion lcRegion) {
        // The exit event carries a new region object, so the tracked region is matched by type
        // and id; exiting any other region leaves it set.
        if (currentRegion != null && lcRegion.getType() == currentRegion.getType()
                && java.util.Objects.equals(lcRegion.getId(), currentRegion.getId())) {
            currentRegion = null;
        }
    }

    @Override
    public void onGeofencesTriggered(LCGeofenceEvent lcGeofenceEvent) {
        Log.i("MyApplication", "onGeofencesTriggered is call....");
        if (lcGeofenceEvent != null) {
            Log.i("MyApplication", "Location App====> " + lcGeofenceEvent.toString());
        }
        ArrayList<String> ids = null;
        GeofenceEvent geofenceEvent = new GeofenceEvent();
        // These defaults are reported when the triggering list is empty. On an enter they are also
        // stored as the current geofence.
        String currentId = "0";
        String currentName = "";
        // Only the first triggering geofence is handled
        if (lcGeofenceEvent.getGeofenceTransition() == LCGeofenceEvent.GEOFENCE_TRANSITION_ENTER) {
            ids = new ArrayList<String>();
            Iterator<LCGeofence> iterator = lcGeofenceEvent.getTriggeringGeofences().iterator();
            if (iterator.hasNext()) {
                LCGeofence geofence = iterator.next();
                currentId = geofence.getId();
                currentName = geofence.getName();
                ids.add(geofence.getId());
            }

            // Entering replaces the stored geofence that later indoor fixes carry.
            geofenceId = currentId;
            geofenceName = currentName;
            geofenceEvent.setGeofenceIds(ids);
            geofenceEvent.setEnter(true);
        } else if (lcGeofenceEvent.getGeofenceTransition() == LCGeofenceEvent.GEOFENCE_TRANSITION_EXIT) {
            ids = new ArrayList<String>();
            Iterator<LCGeofence> iterator = lcGeofenceEvent.getTriggeringGeofences().iterator();
            if (iterator.hasNext()) {
                LCGeofence geofence = iterator.next();
                ids.add(geofence.getId());
                currentId = geofence.getId();
                currentName = geofence.getName();
                // The stored geofence is cleared only if it is the one being left. Exiting an
                // older geofence after entering a newer one keeps the newer one.
                if (geofenceId != null && geofenceId.equals(geofence.getId())) {
                    geofenceId = null;
                    geofenceName = null;
                }
            }
            geofenceEvent.setGeofenceIds(ids);
            geofenceEvent.setEnter(false);

        }
        // Any transition other than an enter or an exit leaves ids null, so no event is posted and the
        // listener is not called.
        if (ids != null) {
            EventBus.getDefault().post(geofenceEvent);
            if (listener != null) {
                if (geofenceEvent.isEnter()) {
                    listener.onZoneIn(currentId, currentName);
                } else {
                    listener.onZoneOut(currentId, currentName);
                }
            }
        }
    }

    @Override
    public void onOrientationChange(long timestamp, double[] orientations) {

    }

    @Override
    public void onHeadingChanged(long timestamp, double heading) {
        DirectionEvent event = new DirectionEvent();
        event.setDirection((float) heading);
        // Kept so that each later indoor location carries the latest heading.
        this.heading = heading;
        EventBus.getDefault().post(event);
        if (listener != null) {
            listener.onDirectionUpdate(heading);
        }
    }

    @Override
    public void onLocationChanged(LCLocation lcLocation) {

        String floorName = null;
        // The floor name comes from the floor plan of the fix's own region. For example, "B-3F"
        // becomes "3F", while names with no hyphen or more than one are kept whole.
        if (lcLocation.getRegion() != null && lcLocation.getRegion().getFloorPlan() != null) {
            floorName = lcLocation.getRegion().getFloorPlan().getName();
        }
        if (floorName != null) {
            String[] splitName = floorName.split("-");
            if (splitName.length == 2) {
                floorName = splitName[1];
            }
        }

        boolean outDoor = false;
        // Outdoor is decided by the region tracked in onEnterRegion, not by the fix's region. No
        // tracked region, or one without a floor plan, means outdoor.
        if (currentRegion == null || currentRegion.getFloorPlan() == null) {
            outDoor = true;
        }
        location = new Location();
        location.setGeofenceId(geofenceId);
        location.setGeofenceName(geofenceName);
        location.setOutDoor(outDoor);
        location.setLatitude(lcLocation.getLatitude());
        location.setLongitude(lcLocation.getLongitude());
        location.setFloorLevel(lcLocation.getFloorLevel());
        location.setFloorName(floorName);
        location.setCertainty(lcLocation.getFloorCertainty());
        location.setHorizontalAccuracy(lcLocation.getAccuracy());
        location.setDirection(heading);
        if (this.useHkGrid) {
            double[] hkGridCoordinate = HkGridConverter.getInstance().toHkGrid(lcLocation.getLatitude(), lcLocation.getLongitude());
            location.setHkE(hkGridCoordinate[0]);
            location.setHkN(hkGridCoordinate[1]);
        }
        EventBus.getDefault().post(location);
        // The last platform GPS fix is posted and passed along unchanged with each indoor fix.
        EventBus.getDefault().post(gpsLocation);
        if (listener != null) {
            listener.onLocationUpdate(location, gpsLocation, Source.LocationEngine);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }
}
