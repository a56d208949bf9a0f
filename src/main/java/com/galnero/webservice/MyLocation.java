/*
 * Asks the LocationManager for updates from one provider, hands the first fix to the caller's
 * LocationResult and then stops listening. getLocation returns false, and no callback ever
 * follows, when the chosen provider is off. It returns true once the request is registered.
 */
package com.galnero.webservice;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

/**
 * One location fix from the LocationManager, by GPS when it is on, else by network.
 */
public class MyLocation {

    public static abstract class LocationResult {
        public abstract void gotLocation(Location location);
    }

    @SuppressWarnings("MissingPermission")
    public boolean getLocation(Context context, final LocationResult result) {
        final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // GPS is preferred; when it is off, the network provider is tried, and if that is off too
        // the method returns false.
        String provider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        if (!locationManager.isProviderEnabled(provider)) {
            return false;
        }
        // Zero time and zero distance ask for fixes as soon as possible, and callbacks run on the
        // main thread.
        locationManager.requestLocationUpdates(provider, 0, 0, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // The listener removes itself before the callback, so only the first fix is handed
                // on.
                locationManager.removeUpdates(this);
                result.gotLocation(location);
            }
        }, Looper.getMainLooper());
        return true;
    }
}
