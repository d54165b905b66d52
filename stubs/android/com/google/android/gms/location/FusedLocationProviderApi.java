// Stand-in for Google Play services' FusedLocationProviderApi (not served): locations come from Android's LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderApi {

    /**
     * The LocationManager listener that forwards to each requesting listener.
     */
    private final Map<LocationListener, android.location.LocationListener> forwarders = new HashMap<>();

    FusedLocationProviderApi() {
    }

    private static void connected(GoogleApiClient client) {
        if (!client.isConnected())
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The last known location of the GPS provider, else of the network one, else of any other;
     * null when none has one.
     */
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager lm = locationManager(client);
        List<String> providers = new ArrayList<>();
        providers.add(LocationManager.GPS_PROVIDER);
        providers.add(LocationManager.NETWORK_PROVIDER);
        for (String p : lm.getAllProviders()) {
            if (!providers.contains(p))
                providers.add(p);
        }
        for (String p : providers) {
            if (!lm.getAllProviders().contains(p))
                continue;
            Location location = lm.getLastKnownLocation(p);
            if (location != null)
                return location;
        }
        return null;
    }

    /**
     * Listens, on the main thread, to every enabled provider but the passive one (every provider
     * when none is enabled)
     * and hands the listener each location they report, until removeLocationUpdates or until the
     * request's number of updates is reached. Like removeLocationUpdates, only through a connected
     * client.
     */
    public synchronized void requestLocationUpdates(final GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        removeLocationUpdates(client, listener);

        final int numUpdates = request.numUpdates;
        android.location.LocationListener forwarder = new android.location.LocationListener() {
            int delivered;

            @Override
            public void onLocationChanged(Location location) {
                synchronized (FusedLocationProviderApi.this) {
                    if (forwarders.get(listener) != this)
                        return;
                    delivered++;
                    if (delivered >= numUpdates)
                        removeLocationUpdates(client, listener);
                }
                listener.onLocationChanged(location);
            }
        };
        forwarders.put(listener, forwarder);

        LocationManager lm = locationManager(client);
        List<String> providers = new ArrayList<>(lm.getProviders(true));
        providers.remove(LocationManager.PASSIVE_PROVIDER);
        if (providers.isEmpty())
            providers = lm.getAllProviders();
        for (String p : providers)
            lm.requestLocationUpdates(p, request.interval, 0, forwarder, Looper.getMainLooper());
    }

    public synchronized void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        connected(client);
        android.location.LocationListener forwarder = forwarders.remove(listener);
        if (forwarder != null)
            locationManager(client).removeUpdates(forwarder);
    }
}
