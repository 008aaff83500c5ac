// Stand-in for Google Play services' LocationRequest, written from the app's callers: how often
// updates are wanted. The fastest interval is the shortest time between two updates.
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_LOW_POWER = 104;

    long interval = 3600000;
    long fastestInterval = -1; // not set: the interval
    int priority = PRIORITY_LOW_POWER;

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }
}
