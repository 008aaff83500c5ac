// Stand-in for Google Play services' LocationRequest, written from the app's callers: how often
// and how precisely updates are wanted. The stand-in's fused provider records it only.
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_LOW_POWER = 104;

    private long interval, fastestInterval;
    private int priority = PRIORITY_LOW_POWER;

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
