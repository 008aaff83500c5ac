/*
 * Opens the events screen through MainActivity and checks the GetFilteredEvents and GetMoreEvents
 * requests the backend recorded, along with the list, map markers, date slider, camera and
 * location handling. tap() stores the backend's request count in mark before clicking. sent() then
 * returns only requests for one function from that mark on, so each check counts just what a
 * single action caused. lastFilter() takes the newest such filter request. Tests that act without
 * tap() set mark themselves.
 */
package com.lorroto.whapp.navigation.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.lorroto.whapp.Loopers;
import com.lorroto.whapp.R;
import com.lorroto.whapp.TestMyApplication;
import com.lorroto.whapp.helpers.Helper;
import com.lorroto.whapp.models.Event;
import com.lorroto.whapp.models.LogConsumerLocation;
import com.lorroto.whapp.models.Settings;
import com.lorroto.whapp.navigation.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The events screen, its filters and the location. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {
    private static final String[] FINE = {Manifest.permission.ACCESS_FINE_LOCATION};
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private EventFragment events;
    /**
     * Index into backend.requests where counting starts; written by tap() and directly in the
     * permission test.
     */
    private int mark;

    private void start() {
        Helper.SetHasSeenIntro();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        Loopers.settle();
    }

    private void openEvents() {
        start();
        tap(activity.findViewById(R.id.events_button));
        events = EventFragment.getInstance();
    }

    /** Clicks and lets the app settle; sent() counts from the click. */
    private void tap(View v) {
        mark = TestMyApplication.backend.requests.size();
        v.performClick();
        Loopers.settle();
    }

    /** The requests for {@code function} since the last mark. */
    private List<Map<String, String>> sent(String function) {
        List<Map<String, String>> all = TestMyApplication.backend.requests, out = new ArrayList<>();
        // A view from the mark to the current end, so requests that arrive later are not included.
        for (Map<String, String> r : all.subList(mark, all.size())) {
            if (function.equals(r.get("function"))) out.add(r);
        }
        return out;
    }

    private Map<String, String> lastFilter() {
        List<Map<String, String>> f = sent("GetFilteredEvents");
        // Throws an index error when no filter request was sent since the mark.
        return f.get(f.size() - 1);
    }

    private ListView list() {
        return activity.findViewById(R.id.event_list);
    }

    @Test
    public void firstOpeningListsTheFilteredEventsAndPlacesTheirMarkers() throws Exception {
        openEvents();
        Map<String, String> request = lastFilter();
        // With no choices made, the request carries exactly these category ids and
        // Integer.MAX_VALUE as end_time. The bounds' north-east latitude equals the map's visible
        // region.
        assertEquals("[1,2,3,4,5,6,7,8,11,12]", request.get("category_ids"));
        assertEquals("2147483647", request.get("end_time"));
        assertEquals(events.map.getProjection().getVisibleRegion().latLngBounds.northeast.latitude,
                new JSONObject(request.get("bounds")).getJSONObject("ne").getDouble("lat"), 1e-9);
        assertEquals(View.VISIBLE, list().getVisibility());
        // The first page has 20 rows, the backend's page size.
        assertEquals(20, list().getAdapter().getCount());
        assertEquals(View.INVISIBLE, activity.loadingLayout.getVisibility());

        // Each marker's cluster item carries an event count. Their sum must equal the screen's
        // eventCount, which must exceed one page so that paging has more to load.
        int counted = 0;
        for (Marker marker : events.clusterManager.getMarkerCollection().getMarkers()) {
            counted += events.iconRenderer.getClusterItem(marker).getEvent().realmGet$eventCount();
        }
        assertTrue(events.eventCount > 20);
        assertEquals(events.eventCount, counted);
    }

    @Test
    public void theListsEndLoadsTheNextPagesUntilNoneIsLeft() {
        openEvents();
        for (int page = 0; page < 2; page++) {
            // Selecting the last row reaches the list's end, which must request the next page. It
            // is done twice.
            list().setSelection(list().getAdapter().getCount() - 1);
            Loopers.settle();
        }
        List<Map<String, String>> more = sent("GetMoreEvents");
        assertEquals(2, more.size());
        // The offsets step by the page size, 20 then 40. After the two loads the list must hold
        // all eventCount rows.
        assertEquals("20", more.get(0).get("offset"));
        assertEquals("40", more.get(1).get("offset"));
        assertEquals(events.eventCount, list().getAdapter().getCount());
    }

    @Test
    public void aFinishedDragOfTheDateSliderRefreshesForTheNewRange() {
        openEvents();
        tap(activity.findViewById(R.id.when_button));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.when_wrapper).getVisibility());
        View slider = events.rangeSlider;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // DOWN presses at the right edge, where thumb 1 is read as the end below; MOVE and UP
            // are at a tenth of the width. For example, a width of 1000 presses at 999 and
            // releases at 100.
            float x = action == MotionEvent.ACTION_DOWN ? slider.getWidth() - 1 : slider.getWidth() / 10f;
            slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, slider.getHeight() / 2f, 0));
        }
        Loopers.settle();
        int end = events.rangeSlider.getThumb(1).getValue();
        // The end must have moved more than 30 below the maximum. The end_time sent equals that
        // thumb value, and no shown event starts later.
        assertTrue(end < events.rangeSlider.getMax() - 30);
        assertEquals(String.valueOf(end), lastFilter().get("end_time"));
        assertTrue(events.shownEvents.size() > 0);
        for (Event e : events.shownEvents) assertTrue(e.realmGet$start_time() <= end);
    }

    @Test
    public void inMapModeACameraMoveRefreshesAndTheScreenComesBackAsItWasLeft() throws Exception {
        openEvents();
        tap(activity.findViewById(R.id.where_button));
        assertEquals(View.VISIBLE, events.mapFragment.getView().getVisibility());
        assertEquals(View.INVISIBLE, list().getVisibility());
        // Moving the camera alone must send a new filter request whose south-west longitude is
        // above 12, so the bounds follow the camera.
        events.map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(55.676, 12.59), 11));
        Loopers.settle();
        assertTrue(new JSONObject(lastFilter().get("bounds")).getJSONObject("sw").getDouble("lng") > 12);
        assertEquals(2, events.shownEvents.size());
        tap(activity.findViewById(R.id.map_save_button));
        assertEquals(View.VISIBLE, list().getVisibility());

        // Leaving the screen stores the camera longitude in Settings.current().
        activity.onBackPressed();
        Loopers.settle();
        assertEquals(12.59, Settings.current().eventMapLng, 1e-9);
        tap(activity.findViewById(R.id.events_button));
        // Reopening sends no filter request, and restores the camera target, zoom, two list rows
        // and one marker as they were left.
        assertEquals(0, sent("GetFilteredEvents").size());
        assertEquals(12.59, events.map.getCameraPosition().target.longitude, 1e-9);
        assertEquals(11, events.map.getCameraPosition().zoom, 0);
        assertEquals(2, list().getAdapter().getCount());
        assertEquals(1, events.clusterManager.getMarkerCollection().getMarkers().size());
    }

    @Test
    public void aGrantedPermissionLetsTheFirstFixMoveTheCameraAndIsLoggedOnce() {
        LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // The location is set before the screen opens. The permission is granted only afterwards
        // and answered directly with EventFragment's request code.
        shadowOf(manager).simulateLocation(fix(56.1535, 10.2105));
        openEvents();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FINE);
        // Set by hand because this action bypasses tap().
        mark = TestMyApplication.backend.requests.size();
        activity.onRequestPermissionsResult(EventFragment.MY_PERMISSIONS_REQUEST_LOCATION, FINE,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Loopers.settle();
        // The first location centres the camera at zoom 11 and causes one filter request, whose
        // events all lie in "Aarhus C".
        assertEquals(56.1535, events.map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(11, events.map.getCameraPosition().zoom, 0);
        assertEquals(1, sent("GetFilteredEvents").size());
        assertTrue(events.shownEvents.size() > 0);
        for (Event e : events.shownEvents) assertEquals("Aarhus C", e.realmGet$city());

        // A second location must leave the camera where it was, and Realm must hold exactly one
        // LogConsumerLocation row.
        shadowOf(manager).simulateLocation(fix(55.86, 9.85));
        Loopers.settle();
        assertEquals(56.1535, events.map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(1, Realm.getDefaultInstance().where(LogConsumerLocation.class).findAll().size());
    }

    @Test
    public void theMapsLocationUpdatesEndWithTheScreenAndDoNotPileUp() {
        // Granted before opening, so the screen registers its location listeners at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FINE);
        openEvents();
        LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        int registered = shadowOf(manager).getLocationUpdateListeners().size();
        assertTrue(registered > 0);
        activity.onBackPressed();
        Loopers.settle();
        // Leaving the screen removes every listener. Reopening registers the same count again, not
        // added to the old ones.
        assertEquals(0, shadowOf(manager).getLocationUpdateListeners().size());
        tap(activity.findViewById(R.id.events_button));
        assertEquals(registered, shadowOf(manager).getLocationUpdateListeners().size());
    }

    @Test
    public void aPauseAndResumeInTheListKeepsOneClusterItemPerAnnotation() {
        openEvents();
        // Item count before the pause and resume; afterwards it must be unchanged, so resuming
        // does not add duplicate cluster items.
        int items = events.clusterManager.getAlgorithm().getItems().size();
        controller.pause().resume();
        Loopers.settle();
        assertEquals(items, events.clusterManager.getAlgorithm().getItems().size());
    }

    private static Location fix(double lat, double lng) {
        // Only the provider and coordinates are set; time and accuracy keep their defaults.
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        return l;
    }

    @Test
    public void theMenuAsksForTheLocationAndADenialShowsTheToast() {
        start();
        // The menu requests the location permission during startup with its own code. A denial
        // delivered through the activity must show the toast "permission denied".
        assertEquals(MenuFragment.MY_PERMISSIONS_REQUEST_LOCATION, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(MenuFragment.MY_PERMISSIONS_REQUEST_LOCATION, FINE,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("permission denied", ShadowToast.getTextOfLatestToast());
    }
}
