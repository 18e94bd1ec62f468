// Stand-in for com.google.android.gms.location.LocationServices (Google Play services location),
// which cannot run here. FusedLocationApi hands on to Android's LocationManager (so Robolectric's
// shadow can feed fixes): the last location is the newest one any provider knows; updates come
// from the gps provider (high accuracy) and the network provider, at the request's interval, on
// the main looper. Like the real one, it refuses a request from a client that is not connected.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LocationServices {
    public static final Api<Api.ApiOptions.NoOptions> API = new Api<Api.ApiOptions.NoOptions>("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi() {
        private final Map<LocationListener, List<android.location.LocationListener>> registered =
                new HashMap<LocationListener, List<android.location.LocationListener>>();

        @Override
        public Location getLastLocation(GoogleApiClient client) {
            // Picks the newest fix by time over every provider without the real API's check that
            // the client is connected, so a client that is not connected still gets a result here.
            LocationManager manager = locationManager(client);
            Location newest = null;
            for (String provider : manager.getAllProviders()) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
            return newest;
        }

        @Override
        public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                final LocationListener listener) {
            if (!client.isConnected()) {
                throw new IllegalStateException("GoogleApiClient is not connected yet.");
            }
            removeLocationUpdates(client, listener);
            LocationManager manager = locationManager(client);
            List<String> providers = manager.getAllProviders();
            List<android.location.LocationListener> forwarders = new ArrayList<android.location.LocationListener>();
            String[] wanted = request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY
                    ? new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}
                    : new String[] {LocationManager.NETWORK_PROVIDER};
            for (String provider : wanted) {
                if (!providers.contains(provider)) {
                    continue;
                }
                android.location.LocationListener forwarder = new android.location.LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        listener.onLocationChanged(location);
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
                };
                // Only the interval reaches LocationManager, and the fastest interval is never
                // used. Fixes always go to the main looper, whichever thread made the request,
                // whereas the real API delivers them on the calling thread's looper.
                manager.requestLocationUpdates(provider, request.getInterval(), 0.0F, forwarder, Looper.getMainLooper());
                forwarders.add(forwarder);
            }
            registered.put(listener, forwarders);
            return new PendingResult<Status>(new Status(0));
        }

        @Override
        public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            List<android.location.LocationListener> forwarders = registered.remove(listener);
            if (forwarders != null) {
                LocationManager manager = locationManager(client);
                for (android.location.LocationListener forwarder : forwarders) {
                    manager.removeUpdates(forwarder);
                }
            }
            return new PendingResult<Status>(new Status(0));
        }

        private LocationManager locationManager(GoogleApiClient client) {
            return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        }
    };

    private LocationServices() {
    }
}
