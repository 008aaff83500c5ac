// Stand-in for Google Play services' FusedLocationProviderApi, written from the app's callers. The
// device's locations come from android.location.LocationManager: requestLocationUpdates posts the
// newest last-known location of its providers to the listener on the main looper, then relays every
// location the providers (except "passive", which repeats the others) report, on the main looper.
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
        long minTime = request.fastestInterval >= 0 ? request.fastestInterval : request.interval;
        Location newest = null;
        for (String provider : manager.getAllProviders()) {
            Location last = manager.getLastKnownLocation(provider);
            if (last != null && (newest == null || last.getTime() > newest.getTime())) newest = last;
            if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                manager.requestLocationUpdates(provider, minTime, 0, listener::onLocationChanged, Looper.getMainLooper());
            }
        }
        final Location first = newest;
        if (first != null) new Handler(Looper.getMainLooper()).post(() -> listener.onLocationChanged(first));
    }
}
