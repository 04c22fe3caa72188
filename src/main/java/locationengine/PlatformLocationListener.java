package locationengine;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.zenmeria.zeelosdk.lite.location.model.Source;

/**
 * Copies each platform location fix into the engine's single shared GPSLocation and reports it
 * with the GPS source.
 */
public final class PlatformLocationListener implements LocationListener {
    public final EngineManager engine;

    public PlatformLocationListener(EngineManager engine) {
        this.engine = engine;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Overwrites the shared object, so anyone holding an earlier reference sees these new
        // values.
        engine.gpsLocation.setLatitude(location.getLatitude());
        engine.gpsLocation.setLongitude(location.getLongitude());
        engine.gpsLocation.setHorizontalAccuracy(location.getAccuracy());
        engine.gpsLocation.setDirection(location.getBearing());
        engine.gpsLocation.setDirectionAccuracy(location.getBearingAccuracyDegrees());
        // Platform fixes have no floor, so the level is always set to 0.
        engine.gpsLocation.setFloorlevel(0.0);
        // Grid values are refreshed only when useHkGrid is on. Otherwise the previous hkE and hkN
        // remain.
        if (engine.useHkGrid) {
            double[] hkGridCoordinate = HkGridConverter.getInstance().toHkGrid(engine.gpsLocation.getLatitude(), engine.gpsLocation.getLongitude());
            engine.gpsLocation.setHkE(hkGridCoordinate[0]);
            engine.gpsLocation.setHkN(hkGridCoordinate[1]);
        }
        if (engine.listener != null) {
            // The engine's last indoor location is passed along with the new GPS fix.
            engine.listener.onLocationUpdate(engine.location, engine.gpsLocation, Source.GPS);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}
