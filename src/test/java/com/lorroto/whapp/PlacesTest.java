/*
 * Tests the combined cache call that fills Realm with places and events, the places map with its
 * marker clusters, and the place detail with its favourite toggle. launchAndCache starts the
 * activity at the menu and records in mark how many requests were already sent. It then runs the
 * combined cache, so sent() sees only the requests made after launch. PlaceFragment is reached by
 * pushing the instance from getInstance(), and its private clusterManager is read by reflection to
 * count the markers. stored() copies a Place out of Realm so that it can still be read after the
 * instance is closed.
 */
package com.lorroto.whapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.ClusterManager;
import com.lorroto.whapp.helpers.Helper;
import com.lorroto.whapp.managers.DataManager;
import com.lorroto.whapp.managers.PlaceManager;
import com.lorroto.whapp.map_stuff.PlaceClusterItem;
import com.lorroto.whapp.models.Consumer;
import com.lorroto.whapp.models.Event;
import com.lorroto.whapp.models.Place;
import com.lorroto.whapp.navigation.MainActivity;
import com.lorroto.whapp.navigation.fragments.EventDetailFragment;
import com.lorroto.whapp.navigation.fragments.PlaceDetailFragment;
import com.lorroto.whapp.navigation.fragments.PlaceFragment;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The combined cache call, the places map (pushed: no button opens it) and the place detail. */
@RunWith(RobolectricTestRunner.class)
public class PlacesTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * The size of the request list before this test's own calls; sent() filters from this index.
     */
    private int mark;

    private void launchAndCache() {
        Helper.SetHasSeenIntro();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        Loopers.settle();
        mark = TestMyApplication.backend.requests.size();
        // force is false here; the first test shows that a second unforced call soon afterward
        // sends nothing, while a forced one does.
        combinedCache(false);
    }

    /**
     * After the call, waits up to 10000 ms until DataManager's flags for writing places and
     * writing events are both clear, so the stored rows can be counted right away.
     */
    private void combinedCache(boolean force) {
        DataManager.getInstance().getCombinedCache(activity, force);
        Loopers.settle();
        Loopers.runMainLooperUntil(() -> !DataManager.getInstance().isWritingPlaces && !DataManager.getInstance().isWritingEvents, 10000);
    }

    /**
     * Keeps only the requests after mark whose function field matches; e.g. right after
     * launchAndCache, sent("GetCombinedCache") holds one entry.
     */
    private List<Map<String, String>> sent(String function) {
        List<Map<String, String>> requests = TestMyApplication.backend.requests;
        return requests.subList(mark, requests.size()).stream().filter(r -> function.equals(r.get("function"))).collect(Collectors.toList());
    }

    /**
     * copyFromRealm detaches the object so its fields stay readable after realm.close(); the id
     * has to be a stored one.
     */
    private static Place stored(int id) {
        Realm realm = Realm.getDefaultInstance();
        Place place = realm.copyFromRealm(realm.where(Place.class).equalTo("id", id).findFirst());
        realm.close();
        return place;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * No button opens the places map, so the fragment is pushed directly, once the cache has
     * filled Realm.
     */
    private PlaceFragment openPlaces() {
        launchAndCache();
        activity.pushFragment(PlaceFragment.getInstance());
        Loopers.settle();
        return PlaceFragment.getInstance();
    }

    /**
     * Reads the fragment's private clusterManager field by reflection.
     */
    private static ClusterManager<PlaceClusterItem> clusters(PlaceFragment places) {
        return ReflectionHelpers.getField(places, "clusterManager");
    }

    /** The start view holds all places but Copenhagen's; Samsø's lies far enough off to stand alone. */
    private View tapTheLonePlace(PlaceFragment places) {
        // The markers of single places, not of clusters; exactly one is expected in the start
        // view.
        List<Marker> lone = new ArrayList<>(clusters(places).getMarkerCollection().getMarkers());
        assertEquals(1, lone.size());
        // Tapping it should show exactly one card in place_overlay, which is returned for the test
        // to read or click.
        places.map.tapMarker(lone.get(0));
        Loopers.settle();
        ViewGroup overlay = activity.findViewById(R.id.place_overlay);
        assertEquals(1, overlay.getChildCount());
        return overlay.getChildAt(0);
    }

    @Test
    public void combinedCacheStoresPlacesAndEventsAndSkipsASecondCallWithinTheWindow() {
        launchAndCache();
        // Expects one GetCombinedCache request, eight stored places, and as many events as
        // DataManager counted on its last write.
        assertEquals(1, sent("GetCombinedCache").size());
        Realm realm = Realm.getDefaultInstance();
        assertEquals(8, realm.where(Place.class).findAll().size());
        int events = realm.where(Event.class).findAll().size();
        assertTrue(events > 0 && events == DataManager.getInstance().lastEventCount);
        realm.close();

        // Marks place 3 as a favourite locally; the forced reload below must not reset it.
        PlaceManager.getInstance().toggleFavorit(stored(3), true);
        // The unforced call sends no new request; the forced call that follows sends a second one.
        combinedCache(false);
        assertEquals(1, sent("GetCombinedCache").size());
        combinedCache(true);
        assertEquals(2, sent("GetCombinedCache").size());
        assertTrue(stored(3).realmGet$isFavorit());
    }

    @Test
    public void placesMapShowsTheStoredPlacesInViewAndTheirCards() {
        PlaceFragment places = openPlaces();
        // The first tab counts seven places and the saved tab none.
        assertEquals("Arrangører (7)|Gemte (0)", text(R.id.place_tab_0) + "|" + text(R.id.place_tab_1));
        // The cluster manager holds seven items, and the start view shows them as two numbered
        // cluster markers plus one single marker.
        assertEquals(7, clusters(places).getAlgorithm().getItems().size());
        List<Marker> numbered = new ArrayList<>(clusters(places).getClusterMarkerCollection().getMarkers());
        assertEquals(2, numbered.size());

        View card = tapTheLonePlace(places);
        assertEquals("Samsø Kulturlade", ((TextView) card.findViewById(R.id.name_text)).getText().toString());
        ImageView cover = card.findViewById(R.id.place_cover_view);
        // The cover image appears later, so the test waits up to 5000 ms for a drawable.
        assertTrue(Loopers.runMainLooperUntil(() -> cover.getDrawable() != null, 5000));

        // Tapping a numbered cluster marker is expected to fill the overlay with more than one
        // card.
        places.map.tapMarker(numbered.get(0));
        Loopers.settle();
        assertTrue(((ViewGroup) activity.findViewById(R.id.place_overlay)).getChildCount() > 1);
    }

    @Test
    public void placeDetailLoadsGetPlaceTogglesTheFavouriteAndTheSavedTabShowsIt() {
        PlaceFragment places = openPlaces();
        // Clicking the card opens the place detail, which sends GetPlace for place 5 and marks the
        // stored place as fully loaded.
        tapTheLonePlace(places).performClick();
        Loopers.settle();
        assertTrue(activity.fragments.peek() instanceof PlaceDetailFragment);
        assertEquals("5", sent("GetPlace").get(0).get("place_id"));
        assertEquals("Kulturlade midt på øen.|laden@kulturlade.example", text(R.id.place_detail_desc) + "|" + text(R.id.place_detail_email));
        assertTrue(stored(5).realmGet$fullyLoaded());
        ViewGroup events = activity.findViewById(R.id.place_detail_event_wrapper);
        // The row's name is read before the click; the EventDetailFragment that opens must hold an
        // event with that name.
        TextView first = events.getChildAt(0).findViewById(R.id.name);
        events.getChildAt(0).performClick();
        Loopers.settle();
        assertEquals(first.getText(), ((EventDetailFragment) activity.fragments.peek()).event.realmGet$name());
        // Back returns to the place detail for the favourite toggle.
        activity.onBackPressed();
        Loopers.settle();

        // The toggle sends new_state "1", adds place 5 to the backend's favourites for this
        // consumer and sets the stored flag.
        activity.findViewById(R.id.place_detail_fav_button).performClick();
        Loopers.settle();
        assertEquals("1", sent("TogglePlaceFavorite").get(0).get("new_state"));
        assertTrue(TestMyApplication.backend.placeFavorites.get(Consumer.GetConsumerId()).contains(5));
        assertTrue(stored(5).realmGet$isFavorit());

        // The homepage button starts an intent whose data is the place's web address.
        activity.findViewById(R.id.place_detail_hp_button).performClick();
        assertEquals("https://kulturlade.example", shadowOf(activity).getNextStartedActivity().getDataString());
        // Pausing and resuming the activity must neither add nor drop event rows in the detail.
        int rows = ((ViewGroup) activity.findViewById(R.id.place_detail_event_wrapper)).getChildCount();
        controller.pause().resume();
        Loopers.settle();
        assertEquals(rows, ((ViewGroup) activity.findViewById(R.id.place_detail_event_wrapper)).getChildCount());

        // Back on the map, the saved tab counts one; selecting that tab leaves a single cluster
        // item and a camera zoom of 11, within 0.01.
        activity.onBackPressed();
        Loopers.settle();
        assertEquals("Gemte (1)", text(R.id.place_tab_1));
        activity.findViewById(R.id.place_tab_1).performClick();
        Loopers.settle();
        assertEquals(1, clusters(places).getAlgorithm().getItems().size());
        assertEquals(11, places.map.getCameraPosition().zoom, 0.01);
    }

    @Test
    public void aReturnToThePlacesMapKeepsOneLocationClient() {
        // Granting fine location lets the fragment register for location updates, so the number of
        // listeners can be compared.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        openPlaces();
        LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        int registered = shadowOf(manager).getLocationUpdateListeners().size();
        assertTrue(registered > 0);
        activity.onBackPressed();
        Loopers.settle();
        // Pushing the same instance again must not add a listener: the count stays what it was
        // after the first opening.
        activity.pushFragment(PlaceFragment.getInstance());
        Loopers.settle();
        assertEquals(registered, shadowOf(manager).getLocationUpdateListeners().size());
    }

    @Test
    public void aReturnHighlightsTheChosenPlaceNotAClusterWhoseIdsAddUpToItsId() {
        PlaceFragment places = openPlaces();
        // Here places 1 and 3 form a cluster (1 + 3 = 4) and place 4 stands alone.
        places.map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(56.25, 10.6), 8));
        Loopers.settle();
        // Taps the single marker whose latitude equals place 4's stored latitude; the loop runs
        // over a copy of the marker collection.
        for (Marker marker : new ArrayList<>(clusters(places).getMarkerCollection().getMarkers())) {
            if (marker.getPosition().latitude == stored(4).realmGet$latitude()) places.map.tapMarker(marker);
        }
        Loopers.settle();
        ((ViewGroup) activity.findViewById(R.id.place_overlay)).getChildAt(0).performClick();
        Loopers.settle();
        // After opening place 4's detail and going back, the remembered selection must be place 4
        // itself and no cluster, even though the cluster of places 1 and 3 adds up to 4.
        activity.onBackPressed();
        Loopers.settle();
        assertEquals(4, places.lastSelectedPlaceClusterItem.getPlace().realmGet$id());
        assertNull(places.lastSelectedCluster);
    }
}
