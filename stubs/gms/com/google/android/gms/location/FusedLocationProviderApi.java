// Stand-in for Google Play services' FusedLocationProviderApi, written from the app's callers. The
// device's locations come from android.location.LocationManager: requestLocationUpdates posts the
// newest last-known location of its providers to the listener on the main looper, then relays,
// on the main looper and unthrottled, every location its providers report (all but "passive",
// which only repeats the others). Under Robolectric: shadowOf(locationManager).simulateLocation(l).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

public final class FusedLocationProviderApi {
    FusedLocationProviderApi() {
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        for (String provider : manager.getAllProviders()) {
            Location last = manager.getLastKnownLocation(provider);
            if (last != null && (newest == null || last.getTime() > newest.getTime())) newest = last;
            if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                manager.requestLocationUpdates(provider, 0, 0, listener::onLocationChanged, Looper.getMainLooper());
            }
        }
        final Location first = newest;
        if (first != null) new Handler(Looper.getMainLooper()).post(() -> listener.onLocationChanged(first));
    }
}
