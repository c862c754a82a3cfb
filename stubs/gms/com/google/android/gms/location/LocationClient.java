// Stand-in for Google Play services (a device service that cannot run here): the fused location client,
// handing on to android.location.LocationManager. High accuracy asks GPS, any other priority the network.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.HashMap;
import java.util.Map;

public class LocationClient {
    private final LocationManager manager;
    private final GooglePlayServicesClient.ConnectionCallbacks callbacks;
    private final Map<LocationListener, android.location.LocationListener> requests = new HashMap<LocationListener, android.location.LocationListener>();

    /**
     * The failure listener is dropped because this stub never fails to connect; Play services
     * calls it when connecting fails.
     */
    public LocationClient(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks, GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
        this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.callbacks = callbacks;
    }

    public void connect() {
        // Calls back at once on the caller's thread; Play services connects asynchronously.
        callbacks.onConnected(null);
    }

    public synchronized void disconnect() {
        for (android.location.LocationListener request : requests.values()) {
            manager.removeUpdates(request);
        }
        requests.clear();
    }

    /**
     * The newest fix of the enabled providers, or null when none has one.
     */
    public Location getLastLocation() {
        Location newest = null;
        // Reads LocationManager's enabled providers directly, where Play services returns the
        // fused provider's fix.
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    public synchronized void requestLocationUpdates(final LocationRequest request, final LocationListener listener, Looper looper) {
        android.location.LocationListener forward = new android.location.LocationListener() {
            private int delivered;

            @Override
            public void onLocationChanged(Location location) {
                if (++delivered >= request.getNumUpdates()) {
                    removeLocationUpdates(listener);
                }
                listener.onLocationChanged(location);
            }
        };
        requests.put(listener, forward);
        String provider = request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        manager.requestLocationUpdates(provider, 0, 0, forward, looper);
    }

    public synchronized void removeLocationUpdates(LocationListener listener) {
        android.location.LocationListener request = requests.remove(listener);
        if (request != null) {
            manager.removeUpdates(request);
        }
    }
}
