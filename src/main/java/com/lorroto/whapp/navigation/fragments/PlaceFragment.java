/*
 * Shows places stored in Realm as clustered markers on a Google map. There are two tabs: one lists
 * the places inside the visible map region, the other lists the places marked as favourites.
 * onCreateView wires the tab buttons and asks for the map asynchronously. onMapReady then places
 * the camera, installs the camera and marker listeners and the cluster manager, and loads places,
 * after which each idle camera re-runs refreshPlaces (query into shownPlaces, then afterRefresh
 * adds markers, clusters and updates the tab counts). Tapping a marker or cluster fills a
 * horizontal overlay of place cards ten at a time, with more appended as it is scrolled to the
 * right end. onPause stores the camera in Settings and the tab, overlay, selection and list in
 * PlaceFragmentState, and onResume restores them; a location client centers the map on the user's
 * first fix.
 */
package com.lorroto.whapp.navigation.fragments;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.lorroto.whapp.R;
import com.lorroto.whapp.helpers.AppConstants;
import com.lorroto.whapp.helpers.Helper;
import com.lorroto.whapp.helpers.ViewHelper;
import com.lorroto.whapp.managers.SettingsManager;
import com.lorroto.whapp.map_stuff.ClusterHelper;
import com.lorroto.whapp.map_stuff.PlaceClusterItem;
import com.lorroto.whapp.map_stuff.PlaceIconRenderer;
import com.lorroto.whapp.models.LogPlaceDetailView;
import com.lorroto.whapp.models.Place;
import com.lorroto.whapp.models.Settings;
import com.lorroto.whapp.navigation.MyHorizontalScrollView;
import com.lorroto.whapp.navigation.MyHorizontalScrollViewListener;
import com.lorroto.whapp.navigation.TopButton;
import com.lorroto.whapp.states.PlaceFragmentState;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Arrays;

public class PlaceFragment extends BaseFragment
        implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, MyHorizontalScrollViewListener {

    private static PlaceFragment _instance;

    /**
     * Creates the instance on the first call and returns that same object on later calls, so its
     * fields, including state, outlive each recreated view.
     */
    public static PlaceFragment getInstance() {
        if (_instance == null) _instance = new PlaceFragment();
        return _instance;
    }

    /**
     * Stays null until onMapReady creates it; afterRefresh checks for null before clustering.
     */
    ClusterManager<PlaceClusterItem> clusterManager;
    GoogleApiClient googleApiClient;
    Location lastLocation;
    LocationRequest locationRequest;
    String logTagGoogleMap = "GoogleMap";
    public SupportMapFragment mapFragment;
    public GoogleMap map;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    /**
     * Lets onLocationChanged move the camera only for the first location fix; later fixes are
     * stored but leave the camera alone.
     */
    boolean hasReceivedUserLocation = false;
    /**
     * Recreated empty in each onCreateView and refilled by refreshPlaces or from state in
     * onResume.
     */
    private ArrayList<Place> shownPlaces;

    TopButton topButtonPlaces;
    TopButton topButtonSaved;

    /**
     * At most one of these two selection fields is non-null, because both click handlers call
     * deselectMarker before setting either one.
     */
    public Cluster<PlaceClusterItem> lastSelectedCluster = null;
    public PlaceClusterItem lastSelectedPlaceClusterItem = null;
    PlaceIconRenderer iconRenderer;
    /**
     * false only for the first map of this instance, which starts at the default position; later
     * maps restore the camera saved in Settings.
     */
    boolean hasSetFirstMapPosition = false;

    LinearLayout placeOverlay;
    MyHorizontalScrollView placeOverlayWrapper;

    /**
     * Set before the restoring camera move in onMapReady so that the idle event it causes redraws
     * the kept list instead of querying again.
     */
    boolean skipReactionOnCameraMove = false;

    /**
     * Index of the next overlay item to render; numOverlayItemsAdded is the batch size per page.
     */
    int lastIndexOfOverlay = 0;
    final int numOverlayItemsAdded = 10;
    /**
     * All items of the current selection, whether rendered yet or not; null when nothing is
     * selected.
     */
    PlaceClusterItem[] currentItemsInOverlay;

    public PlaceFragmentState state = new PlaceFragmentState();

    @Override
    public void onResume() {
        super.onResume();
        Log.d(logTag, "RESUME!!");

        // The buttons were recreated by onCreateView, so the saved tab is switched on again here.
        if (state.placesTabSelected) {
            topButtonPlaces.toggle(true);
        } else {
            topButtonSaved.toggle(true);
        }

        // shownPlaces was emptied by onCreateView, so the list saved in onPause is copied back in.
        if(state.lastShownPlaces != null) {
            // Copy first, the saved list may be the same instance as shownPlaces
            ArrayList<Place> savedPlaces = new ArrayList<Place>(state.lastShownPlaces);
            shownPlaces.clear();
            shownPlaces.addAll(savedPlaces);
        }

        // All saved items are rendered at once rather than ten, so the saved scroll offset lands
        // on existing cards; for example 25 saved cards scrolled to the eighteenth come back as 25
        // cards at that offset. The index is reset because the overlay views are new.
        if(state.lastOverlayItems != null) {
            lastIndexOfOverlay = 0;
            showMapOverlay(state.lastOverlayItems, state.lastOverlayItems.length);
            placeOverlayWrapper.setScrollX(state.overlayScrollX);
            ViewHelper.CheckPlacePercentageInOverlay(placeOverlayWrapper, state.overlayScrollX);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        Log.d(logTag, "PAUSE!!!");

        // Save last map state
        if (map != null) {
            // The camera is written to Settings so that a later onMapReady can restore it through
            // getLastPlaceMapCameraPosition.
            Settings sett = Settings.current();
            sett.realmSet$placeMapLat(map.getCameraPosition().target.latitude);
            sett.realmSet$placeMapLng(map.getCameraPosition().target.longitude);
            sett.realmSet$placeMapZoom(map.getCameraPosition().zoom);
            sett.save();
        }

        // Save last places tab
        if (topButtonPlaces.isSelected()) {
            state.placesTabSelected = true;
        }
        else {
            state.placesTabSelected = false;
        }

        // Save last overlay items
        state.overlayScrollX = placeOverlayWrapper.getScrollX();
        state.lastOverlayItems = currentItemsInOverlay;

        // Save place items that were selected on map
        if(lastSelectedCluster != null) {
            // For a selected cluster, the sum of its place ids is stored. For a single item it is
            // that place's id. The flag tells the two apart. If nothing is selected, the previous
            // value is kept.
            long sum = 0;
            // Example: a cluster holding places with ids 3, 5 and 9 stores 17 with the cluster
            // flag true.
            for (PlaceClusterItem pci : lastSelectedCluster.getItems()) {
                sum += pci.getPlace().realmGet$id();
            }
            state.lastSelectedId = sum;
            state.lastSelectedIsCluster = true;
        } else if(lastSelectedPlaceClusterItem != null) {
            int id = lastSelectedPlaceClusterItem.getPlace().realmGet$id();
            state.lastSelectedId = id;
            state.lastSelectedIsCluster = false;
        }

        // Last shown places
        state.lastShownPlaces = shownPlaces;

        // Must come after the saves above, because it clears both selection fields and the overlay
        // items.
        deselectMarker();
    }

    public PlaceFragment() {
        super();
    }

    /**
     * The map goes with the view and the next one builds its own client, so this one stops its
     * location updates and disconnects.
     */
    @Override
    public void onDestroyView() {
        // If the client never connected, no updates were requested, so only the disconnect is
        // done.
        super.onDestroyView();
        if (googleApiClient != null) {
            if (googleApiClient.isConnected()) LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
            googleApiClient.disconnect();
            googleApiClient = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_place, container, false);

        // A fresh list per view; onResume fills it from state when a previous list was saved.
        shownPlaces = new ArrayList<Place>();

        TopButton menuButton = (TopButton) view.findViewById(R.id.tab_menu);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                Log.d(logTag, "MenuButton pressed");
                SettingsManager.getInstance().mainActivity.mDrawerLayout.openDrawer(Gravity.START);
            }
        });

        // Top buttons
        topButtonPlaces = (TopButton) view.findViewById(R.id.place_tab_0);
        topButtonPlaces.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                topButtonPressed(v);
            }
        });
        topButtonSaved = (TopButton) view.findViewById(R.id.place_tab_1);
        topButtonSaved.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                topButtonPressed(v);
            }
        });

        // Map
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        // The map arrives later through onMapReady; until then map is null and refreshPlaces
        // returns early.
        mapFragment.getMapAsync(this);

        // Overlay
        placeOverlay = (LinearLayout) view.findViewById(R.id.place_overlay);
        placeOverlayWrapper = (MyHorizontalScrollView) view.findViewById(R.id.place_overlay_wrapper);
        // This fragment receives the overlay scroll events so it can append the next batch of
        // cards.
        placeOverlayWrapper.setScrollViewListener(this);

        return view;
    }

    /**
     * Makes the two tab buttons exclusive, then reloads places for the chosen tab.
     */
    public void topButtonPressed(View view) {
        TopButton clickedButton = (TopButton) view;

        if (clickedButton == topButtonPlaces) {
            topButtonPlaces.toggle(true);
            topButtonSaved.toggle(false);
        } else {
            topButtonPlaces.toggle(false);
            topButtonSaved.toggle(true);
        }

        refreshPlaces();
    }

    public void refreshPlaces() {
        Log.d(logTag, "Refresh start!");

        // The selection is dropped before the markers are cleared, because its cluster or item is
        // about to disappear.
        deselectMarker();

        if (map == null) {
            Log.d(logTag, "Map not initialized - cancel refresh");
            return;
        }

        // Zero out existing places data
        shownPlaces.clear();

        // Both calls are needed: map.clear removes drawn markers, and clearItems drops the cluster
        // manager's items, which the next cluster() would otherwise draw again.
        if(map != null) {
            map.clear();
            clusterManager.clearItems();
        }

        // Get new places
        Realm realm = Realm.getDefaultInstance();

        // Saved locations list
        if (topButtonSaved.isSelected()) {
            RealmResults<Place> myResult = realm.where(Place.class)
                    .equalTo("isFavorit", true).findAll();
            for (Place elem : myResult) {
                shownPlaces.add(elem);
            }
        }
        // Places list
        else {
            // Keeps places whose latitude and longitude both lie inside the visible bounds; with a
            // southwest corner of (55.6, 12.4) and a northeast corner of (55.8, 12.7), a place at
            // (55.7, 12.5) is included.
            RealmQuery<Place> query = realm.where(Place.class);
            LatLngBounds bounds = map.getProjection().getVisibleRegion().latLngBounds;
            query.beginGroup()
                 .between("latitude", bounds.southwest.latitude, bounds.northeast.latitude)
                 .between("longitude", bounds.southwest.longitude, bounds.northeast.longitude)
                 .endGroup();

            RealmResults<Place> myResult = query.findAll();
            for (Place elem : myResult) {
                shownPlaces.add(elem);
            }

            // Only the Places tab updates this count, so its label keeps the last region count
            // while the Saved tab is shown.
            state.lastPlaceTabCount = shownPlaces.size();
        }

        Log.d(logTag, "Places: " + shownPlaces.size());

        realm.close();

        // Markers are added from the already filled list, after the Realm instance is closed.
        afterRefresh();
    }

    public void afterRefresh() {
        if (map != null) {
            for (Place elem : shownPlaces) {
                addMarker(elem);
            }
        } else {
            Log.d(logTag, "GoogleMap not initiated yet :(");
        }

        // cluster() renders the items added above; without it the new markers would not appear.
        if (clusterManager != null) clusterManager.cluster();

        updatePlaceCountText();

        Log.d(logTag, "Refresh end!");

        // Tells a later onMapReady that places were already loaded, so it skips the initial
        // refresh.
        state.isLoaded = true;

        // Only the Saved tab zooms to fit. On the Places tab the camera defines the query, and a
        // camera move there reaches refreshPlaces again through onCameraIdle.
        if (topButtonSaved.isSelected()) {
            zoomToFitMarkers(shownPlaces);
        }
    }

    public void zoomToFitMarkers(ArrayList<Place> places) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        Log.d(logTag, "Num markers " + places.size());

        if(places.size() == 0) {
            Log.d(logTag, "Zero markers, not zooming to fit");
            return;
        }

        // Two or more places give a bounds box, which is fitted with a padding of the dp70
        // dimension.
        if(places.size() > 1) {
            for (Place currentPlace : places) {
                LatLng ll = new LatLng(currentPlace.realmGet$latitude(),currentPlace.realmGet$longitude());

                builder.include(ll);
            }

            int padding = Helper.GetDimen(R.dimen.dp70);
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), padding);
            map.animateCamera(cu);
        } else {
            Place place = places.get(0);
            LatLng latlng = new LatLng(place.realmGet$latitude(),place.realmGet$longitude());
            CameraUpdate cm = CameraUpdateFactory.newLatLngZoom(latlng, 11);
            map.animateCamera(cm);
        }
    }

    public void updatePlaceCountText() {
        // The Places label uses the stored count, while the Saved count below is queried again
        // each time.
        topButtonPlaces.setText(AppConstants.placesString + " (" + state.lastPlaceTabCount + ")");

        Realm realm = Realm.getDefaultInstance();
        int savedCount = realm.where(Place.class).equalTo("isFavorit", true)
                .findAll().size();

        topButtonSaved.setText("Gemte" + " (" + savedCount + ")");
        realm.close();
    }

    public void addMarker(final Place place) {
        if (map == null) {
            Log.d(logTag, "GoogleMap not initiated yet...");
            return;
        }

        // A latitude or longitude of exactly 0 counts as missing, so the place gets no marker but
        // still stays in shownPlaces and in the Places count.
        if (place.realmGet$latitude() == 0 || place.realmGet$longitude() == 0) {
            Log.d(logTag, "Skipping " + place.realmGet$name());
            return;
        }

        clusterManager.addItem(new PlaceClusterItem(place.realmGet$latitude(), place.realmGet$longitude(), place));
    }

    public void hideOverlay() {
        placeOverlay.removeAllViews();
        // Scrolls back to the left so the next overlay starts at its first card.
        placeOverlayWrapper.fullScroll(View.FOCUS_LEFT);
        placeOverlayWrapper.setVisibility(View.GONE);
    }

    public void deselectMarker() {
        if (lastSelectedPlaceClusterItem != null) {
            lastSelectedPlaceClusterItem.deselect(iconRenderer);
        }
        lastSelectedPlaceClusterItem = null;
        if (lastSelectedCluster != null) {
            // The cluster's marker gets its icon again with the selected flag false.
            iconRenderer.getMarker(lastSelectedCluster).setIcon(ClusterHelper.GetPlaceClusterIconBitmapDescriptor(lastSelectedCluster, false));
        }
        lastSelectedCluster = null;

        hideOverlay();
        // Resetting the index and the items lets the next showMapOverlay start paging from the
        // first item.
        lastIndexOfOverlay = 0;
        currentItemsInOverlay = null;
    }

    public void showMapOverlay(PlaceClusterItem[] places) {
        showMapOverlay(places, numOverlayItemsAdded);
    }

    public void showMapOverlay(PlaceClusterItem[] places, int numToAdd) {
        // An empty array is only logged; the call goes on and addToMapOverlay then adds no cards.
        if (places.length == 0) {
            Log.d(logTag, "MAYDAY in showMapOverlay");
        }

        placeOverlayWrapper.setVisibility(View.VISIBLE);

        // The paging index is not reset here, so callers first call deselectMarker (as the click
        // handlers do) or set it to 0 (as onResume does).
        currentItemsInOverlay = places;

        addToMapOverlay(numToAdd);
    }

    public void addToMapOverlay() {
        addToMapOverlay(numOverlayItemsAdded);
    }

    /**
     * Example: with 23 items and index 0, the first call adds items 0 to 9 and sets the index to
     * 10. The next adds 10 to 19, the next adds 20 to 22 and stops at 23, and further calls add
     * nothing.
     */
    public void addToMapOverlay(int numToAdd) {
        int localCounter = 0;

        for (int i = lastIndexOfOverlay; i < lastIndexOfOverlay + numToAdd; i++) {
            if (i >= currentItemsInOverlay.length) {
                Log.d(logTag, "Reached end of currentItemsInOverlay");
                break;
            }

            localCounter++;

            final Place place = currentItemsInOverlay[i].getPlace();

            RelativeLayout rl = new RelativeLayout(thisActivity);
            thisActivity.getLayoutInflater().inflate(R.layout.view_place_overlay, rl);
            // The card is tagged with the place id.
            rl.setTag(place.realmGet$id());

            rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening a card pushes a PlaceDetailFragment with the place id and an overlay
                    // view type.
                    Bundle info = new Bundle();
                    info.putInt("place_id", place.realmGet$id());
                    info.putInt("view_type", LogPlaceDetailView.VIEW_FROM_OVERLAY);
                    PlaceDetailFragment nextFrag = new PlaceDetailFragment();
                    nextFrag.setArguments(info);
                    thisActivity.pushFragment(nextFrag);
                }
            });

            ((TextView) rl.findViewById(R.id.name_text)).setText(place.realmGet$name());
            ((TextView) rl.findViewById(R.id.description_text)).setText(place.realmGet$trimmedDescription());
            ((TextView) rl.findViewById(R.id.address_text)).setText(place.getAddrText());

            ViewGroup.LayoutParams lp = new RelativeLayout.LayoutParams(
                    Helper.GetDimen(R.dimen.dp380),
                    Helper.GetDimen(R.dimen.dp200));
            rl.setLayoutParams(lp);

            placeOverlay.addView(rl);
        }
        // The index advances by the cards actually added, not by numToAdd, so it never passes the
        // array length.
        lastIndexOfOverlay += localCounter;

        // Called after each batch so the newly added cards are included in the overlay check.
        ViewHelper.CheckPlacePercentageInOverlay(placeOverlayWrapper);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;

        // On the first map the camera goes to the default position, and the first idle event then
        // triggers a normal refresh.
        if(!hasSetFirstMapPosition) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Settings.defaultLat, Settings.defaultLng), Settings.defaultZoom));
            hasSetFirstMapPosition = true;
        }
        else {
            // Restores the saved camera. The first idle event this causes only redraws
            // shownPlaces, which onResume refilled, without a new query.
            skipReactionOnCameraMove = true;
            Settings settings = Settings.current();
            CameraUpdate cp = settings.getLastPlaceMapCameraPosition();
            map.moveCamera(cp);
        }

        // Set map event listeners

        map.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int reason) {
            }
        });

        map.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {
                // A new camera position is being set
            }
        });

        map.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                Log.d(logTagGoogleMap, "onCameraIdle");

                // The flag is cleared so that later camera moves refresh normally again.
                if (skipReactionOnCameraMove) {
                    Log.d(logTag, "skipping reaction on camera move");
                    skipReactionOnCameraMove = false;
                    afterRefresh();
                    return;
                } else if(topButtonSaved.isSelected()){
                    Log.d(logTag, "skipping reaction on camera move - is favorit tab");
                    deselectMarker();
                    clusterManager.cluster();
                }else {
                    // On the Places tab every camera stop queries again for the new visible
                    // region.
                    refreshPlaces();
                }
            }
        });

        map.setOnCameraMoveCanceledListener(new GoogleMap.OnCameraMoveCanceledListener() {
            @Override
            public void onCameraMoveCanceled() {
                // Camera motion was interrupted by a touch gesture or a stop camera motion event
                Log.d(logTagGoogleMap, "onCameraMoveCancelled");
            }
        });

        map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                Log.d(logTag, "map clicked");
                deselectMarker();
            }
        });

        Log.d(logTagGoogleMap, "onMapReady");

        // Created after map is set, so the cluster manager's renderer and listeners below use the
        // current map.
        clusterManager = new ClusterManager<>(thisActivity, map);

        clusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<PlaceClusterItem>() {
            @Override
            public boolean onClusterItemClick(PlaceClusterItem placeClusterItem) {
                Log.d(logTag, "cluster item clicked");

                // Tapping the selected item again only deselects it; tapping another item moves
                // the selection to it and shows its single card.
                if (placeClusterItem.isSelected) {
                    deselectMarker();
                } else {
                    deselectMarker();
                    lastSelectedPlaceClusterItem = placeClusterItem;
                    placeClusterItem.select(iconRenderer);

                    PlaceClusterItem[] pcis = {placeClusterItem};
                    showMapOverlay(pcis);
                }

                // Returning true tells the cluster manager the click was handled.
                return true;
            }
        });

        clusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<PlaceClusterItem>() {
            @Override
            public boolean onClusterClick(Cluster<PlaceClusterItem> cluster) {
                Log.d(logTag, "cluster clicked: " + cluster.getSize());

                // The marker is looked up before deselectMarker, and its icon is switched to the
                // selected version only when the cluster is newly chosen.
                Marker m = iconRenderer.getMarker(cluster);

                if (cluster == lastSelectedCluster) {
                    deselectMarker();
                } else {
                    // Deselect old
                    deselectMarker();

                    // Select new
                    lastSelectedCluster = cluster;
                    m.setIcon(ClusterHelper.GetPlaceClusterIconBitmapDescriptor(cluster, true));
                    // Copies the cluster's items into a typed array that becomes the overlay's
                    // item list.
                    showMapOverlay(Arrays.copyOf(cluster.getItems().toArray(), cluster.getSize(), PlaceClusterItem[].class));
                }

                return true;
            }
        });

        iconRenderer = new PlaceIconRenderer(thisActivity, map, clusterManager);
        clusterManager.setRenderer(iconRenderer);

        // Marker taps go to the cluster manager, which dispatches them to the item and cluster
        // listeners above.
        map.setOnMarkerClickListener(clusterManager);

        // A fragment instance that has loaded once relies on onResume and the restoring camera
        // move instead.
        if (!state.isLoaded) {
            refreshPlaces();
        }

        // From Android M the location permission is granted at runtime, so it is checked here; on
        // older versions it is granted at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(thisActivity, android.Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.d(logTagGoogleMap, "Location permission already granted");
                buildGoogleApiClient();
                map.setMyLocationEnabled(true);
            } else {
                Log.d(logTagGoogleMap, "Request Location permission");
                checkLocationPermission();
            }
        } else {
            Log.d(logTagGoogleMap, "SDK larger than M");
            buildGoogleApiClient();
            map.setMyLocationEnabled(true);
        }
    }

    /**
     * connect() returns at once, and onConnected or onConnectionFailed is called later.
     */
    protected synchronized void buildGoogleApiClient() {
        Log.d(logTagGoogleMap, "build google client");

        googleApiClient = new GoogleApiClient.Builder(thisActivity)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        googleApiClient.connect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d(logTagGoogleMap, "onConnected");

        locationRequest = new LocationRequest();
        // Asks for updates about every 10 seconds, at most every 5, at low-power accuracy.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);

        // Permission is checked again because the connection completes asynchronously after the
        // client was built.
        if (ContextCompat.checkSelfPermission(thisActivity, android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
        }
    }

    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;

        Settings settings = Settings.current();
        // Shared through Settings so that code outside this fragment can read the latest fix.
        settings.lastLocation = location;

        if (!hasReceivedUserLocation) {
            // On the Places tab this move ends in onCameraIdle, which reloads places around the
            // user.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), Settings.defaultZoomUserLocation));
        }

        hasReceivedUserLocation = true;
    }

    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    private void checkLocationPermission() {
        Log.d(logTagGoogleMap, "checkLocationPermission 1");

        if (ContextCompat.checkSelfPermission(thisActivity, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            Log.d(logTagGoogleMap, "checkLocationPermission 2");

            // If the user has already refused once, an explanatory dialog is shown and the request
            // is made only after its OK button.
            if (ActivityCompat.shouldShowRequestPermissionRationale(thisActivity, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                Log.d(logTagGoogleMap, "checkLocationPermission 3");

                new AlertDialog.Builder(thisActivity)
                        .setTitle("Whapp mangler din position")
                        .setMessage("Whapp bruger din lokation til at finde relevante events i nærheden af dig.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                ActivityCompat.requestPermissions(thisActivity, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
                                Log.d(logTagGoogleMap, "checkLocationPermission 4");
                            }
                        })
                        .create()
                        .show();

            } else {
                Log.d(logTagGoogleMap, "checkLocationPermission 5");

                ActivityCompat.requestPermissions(thisActivity, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        Log.d(logTagGoogleMap, "onRequestPermissionsResult 1");

        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // An empty result array counts as a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(logTagGoogleMap, "onRequestPermissionsResult 2");

                    if (ContextCompat.checkSelfPermission(thisActivity, android.Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        Log.d(logTagGoogleMap, "GRANTED PERMISSION");

                        // A client already built in onMapReady is kept; a second one is built only
                        // if none exists.
                        if (googleApiClient == null) {
                            buildGoogleApiClient();
                        }
                        map.setMyLocationEnabled(true);
                    }

                } else {
                    Log.d(logTagGoogleMap, "onRequestPermissionsResult 3");

                    // Permission denied
                    Toast.makeText(thisActivity, "permission denied", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    @Override
    public void onScrollChanged(MyHorizontalScrollView scrollView, int x, int y, int oldx, int oldy) {
        // The last child of the scroll view is its content row, whose right edge is the end of the
        // scrollable width.
        View lastChild = scrollView.getChildAt(scrollView.getChildCount() - 1);
        // Example: with a view width of 1080, a scroll x of 2720 and a content right edge of 3800,
        // diff is 0 and the next batch of cards is appended.
        int diff = (lastChild.getRight() - (scrollView.getWidth() + x));

        // if diff is zero, then the right end has been reached
        if (diff == 0) {
            Log.d(logTag, "add more to overlay");
            addToMapOverlay();
        }

        ViewHelper.CheckPlacePercentageInOverlay(scrollView);
    }
}
