// Stand-in for Google Play services' FusedLocationProviderApi, written from the app's callers. The
// device's locations come from android.location.LocationManager: requestLocationUpdates posts the
// newest last-known location of its providers to the listener on the main looper, then relays,
// on the main looper and unthrottled, every location its providers report (all but "passive",
// which only repeats the others), until removeLocationUpdates for the same client and listener.
// Under Robolectric: shadowOf(locationManager).simulateLocation(l).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FusedLocationProviderApi {
    /** The relays registered with LocationManager for each (client, listener). */
    private final Map<List<Object>, List<android.location.LocationListener>> relays = new HashMap<>();

    FusedLocationProviderApi() {
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        final List<Object> key = Arrays.asList(client, listener);
        List<android.location.LocationListener> registered = relays.computeIfAbsent(key, k -> new ArrayList<>());
        Location newest = null;
        for (String provider : manager.getAllProviders()) {
            Location last = manager.getLastKnownLocation(provider);
            if (last != null && (newest == null || last.getTime() > newest.getTime())) newest = last;
            if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                android.location.LocationListener relay = listener::onLocationChanged;
                manager.requestLocationUpdates(provider, 0, 0, relay, Looper.getMainLooper());
                registered.add(relay);
            }
        }
        final Location first = newest;
        if (first != null) new Handler(Looper.getMainLooper()).post(() -> {
            if (relays.containsKey(key)) listener.onLocationChanged(first);
        });
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        List<android.location.LocationListener> registered = relays.remove(Arrays.asList(client, listener));
        if (registered == null) return;
        LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        for (android.location.LocationListener relay : registered) manager.removeUpdates(relay);
    }
}
