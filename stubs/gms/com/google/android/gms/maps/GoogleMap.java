// Stand-in for Google Play services' GoogleMap, written from the app's callers and the members
// android-maps-utils 0.5 links against. It keeps a camera (target, zoom), the markers and the
// listeners. The map is Web Mercator with 256-dp tiles (the world is 256 * density * 2^zoom pixels
// wide), so the visible region follows from the camera and the size of the map view. Camera changes
// are instant; each posts one round of the camera listeners (move started, move, idle) to the main
// looper. A click on the map view is a map tap at the camera target; tapMarker(marker) is a tap on a
// marker, given to the marker-click listener.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    private static final float MAX_ZOOM = 21;
    private static final int REASON_DEVELOPER_ANIMATION = 3;

    private final View view;
    private int width, height; // of the view at its last layout with a size
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    private final List<Marker> markers = new ArrayList<>();
    private boolean myLocationEnabled;
    private OnCameraMoveStartedListener moveStartedListener;
    private OnCameraMoveListener moveListener;
    private OnCameraIdleListener idleListener;
    private OnCameraMoveCanceledListener moveCanceledListener; // moves are instant, never cancelled
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;

    GoogleMap(View view) {
        this.view = view;
        view.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
            if (r > l && b > t) {
                width = r - l;
                height = b - t;
            }
        });
        view.setOnClickListener(v -> {
            if (mapClickListener != null) mapClickListener.onMapClick(camera.target);
        });
    }

    boolean laidOut() {
        return width > 0;
    }

    /** A tap on {@code marker}: the marker-click listener's answer, false if none or not on this map. */
    public boolean tapMarker(Marker marker) {
        return markerClickListener != null && markers.contains(marker) && markerClickListener.onMarkerClick(marker);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        double world = worldSize(camera.zoom);
        double cx = x(camera.target.longitude) * world, cy = y(camera.target.latitude) * world;
        double south = lat((cy + height / 2.0) / world), north = lat((cy - height / 2.0) / world);
        double west = -180, east = 180;
        if (width < world) {
            west = new LatLng(0, lng((cx - width / 2.0) / world)).longitude;
            east = new LatLng(0, lng((cx + width / 2.0) / world)).longitude;
        }
        return new Projection(new VisibleRegion(new LatLngBounds(new LatLng(south, west), new LatLng(north, east))));
    }

    public void moveCamera(CameraUpdate update) {
        if (update.bounds == null) {
            camera = new CameraPosition(update.target, Math.max(0, Math.min(MAX_ZOOM, update.zoom)));
        } else {
            camera = fit(update.bounds, update.padding);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (moveStartedListener != null) moveStartedListener.onCameraMoveStarted(REASON_DEVELOPER_ANIMATION);
            if (moveListener != null) moveListener.onCameraMove();
            if (idleListener != null) idleListener.onCameraIdle();
        });
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public void clear() {
        markers.clear();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        moveStartedListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        moveListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        idleListener = listener;
    }

    public void setOnCameraMoveCanceledListener(OnCameraMoveCanceledListener listener) {
        moveCanceledListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** The camera that shows {@code b} in the view with {@code padding} pixels left free on each side. */
    private CameraPosition fit(LatLngBounds b, int padding) {
        if (!laidOut()) throw new IllegalStateException("the map view has not been laid out yet");
        double x0 = x(b.southwest.longitude), x1 = x(b.northeast.longitude);
        if (x1 < x0) x1 += 1; // crosses 180
        double y0 = y(b.northeast.latitude), y1 = y(b.southwest.latitude);
        double w = Math.max(1, width - 2 * padding), h = Math.max(1, height - 2 * padding);
        double scale = Math.min(w / Math.max(x1 - x0, 1e-12), h / Math.max(y1 - y0, 1e-12));
        double zoom = Math.log(scale / worldSize(0)) / Math.log(2);
        return new CameraPosition(new LatLng(lat((y0 + y1) / 2), lng((x0 + x1) / 2)),
                (float) Math.max(0, Math.min(MAX_ZOOM, zoom)));
    }

    private double worldSize(float zoom) {
        return 256 * view.getResources().getDisplayMetrics().density * Math.pow(2, zoom);
    }

    // Web Mercator, as fractions of the world: x from 0 (180 W) to 1, y from 0 (85.05 N) to 1 (85.05 S).
    private static double x(double lng) {
        return (lng + 180) / 360;
    }

    private static double y(double lat) {
        double s = Math.sin(Math.toRadians(lat));
        return Math.max(0, Math.min(1, 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)));
    }

    private static double lng(double x) {
        return x * 360 - 180;
    }

    private static double lat(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * Math.max(0, Math.min(1, y))))));
    }

    public interface OnCameraMoveStartedListener {
        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveCanceledListener {
        void onCameraMoveCanceled();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    // Implemented by maps-utils' MarkerManager and ClusterManager; this map never calls them.
    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }
}
