// Stand-in for Google Play services' Marker, written from the app's callers: a marker on a map,
// equal only to itself; remove() takes it off the map (the collection the map keeps it in).
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {
    private final Collection<Marker> mapMarkers;
    private LatLng position;
    private BitmapDescriptor icon;

    /** Made by GoogleMap.addMarker with the map's marker collection. */
    public Marker(MarkerOptions options, Collection<Marker> mapMarkers) {
        this.mapMarkers = mapMarkers;
        this.position = options.position;
        this.icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void remove() {
        mapMarkers.remove(this);
    }
}
