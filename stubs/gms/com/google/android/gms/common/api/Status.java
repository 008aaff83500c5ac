// Stand-in for Google Play services' Status, written from the app's callers: the outcome of a call,
// 0 for success.
package com.google.android.gms.common.api;

public final class Status {
    private final int statusCode;
    private final String message;

    public Status(int statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    @Override public String toString() {
        return "Status{statusCode=" + statusCode + ", message=" + message + "}";
    }
}
