// Stand-in for Google Play services' Api, written from the app's callers: names a service added to
// a GoogleApiClient; O is the type of the options it takes.
package com.google.android.gms.common.api;

public final class Api<O> {
}
