// Stand-in for Google Play services' ConnectionResult, written from the app's callers: why a
// GoogleApiClient could not connect. The stand-in's clients always connect, so none is ever made.
package com.google.android.gms.common;

public final class ConnectionResult {
    private ConnectionResult() {
    }

    public String getErrorMessage() {
        return null;
    }
}
