// Stand-in for Google Play services' LatLngBounds, written from the app's callers: a rectangle from
// southwest to northeast. A west longitude greater than the east one means it crosses 180.
package com.google.android.gms.maps.model;

public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public boolean contains(LatLng p) {
        double w = southwest.longitude, e = northeast.longitude;
        return p.latitude >= southwest.latitude && p.latitude <= northeast.latitude
                && (w <= e ? p.longitude >= w && p.longitude <= e : p.longitude >= w || p.longitude <= e);
    }

    /** Smallest box holding the included points (at least one); longitudes are not wrapped. */
    public static final class Builder {
        private double s = Double.POSITIVE_INFINITY, n = Double.NEGATIVE_INFINITY;
        private double w = Double.POSITIVE_INFINITY, e = Double.NEGATIVE_INFINITY;

        public Builder include(LatLng p) {
            s = Math.min(s, p.latitude);
            n = Math.max(n, p.latitude);
            w = Math.min(w, p.longitude);
            e = Math.max(e, p.longitude);
            return this;
        }

        public LatLngBounds build() {
            if (s > n) throw new IllegalStateException("no included points");
            return new LatLngBounds(new LatLng(s, w), new LatLng(n, e));
        }
    }
}
