/*
 * Shows events either as a scrolling list or as clustered markers on a Google map, filtered by a
 * date range slider, the map's visible bounds and the selected categories. Each time the camera
 * comes to rest, refreshEvents runs. It loads the favorites tab from Realm, or it asks the backend
 * for filtered events. List rows go into shownEvents and aggregated marker points go into
 * shownMapEvents, and afterRefresh pushes both to the adapter and the cluster manager. Reaching
 * the end of the list pages in more rows through getMoreEvents. EventFragmentState carries scroll
 * positions, slider values, overlay cards and loaded lists across pause and resume, and location
 * updates start only after the map is ready and permission is granted.
 */
package com.lorroto.whapp.navigation.fragments;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.lorroto.whapp.R;
import com.lorroto.whapp.adapters.EventAdapter;
import com.lorroto.whapp.async_tasks.BackendTask;
import com.lorroto.whapp.helpers.APIResult;
import com.lorroto.whapp.helpers.AppConstants;
import com.lorroto.whapp.helpers.Helper;
import com.lorroto.whapp.helpers.IFailedCallback;
import com.lorroto.whapp.helpers.IJSONCallback;
import com.lorroto.whapp.helpers.Logger;
import com.lorroto.whapp.helpers.ViewHelper;
import com.lorroto.whapp.managers.DataManager;
import com.lorroto.whapp.managers.SessionManager;
import com.lorroto.whapp.managers.SettingsManager;
import com.lorroto.whapp.managers.TabManager;
import com.lorroto.whapp.map_stuff.ClusterHelper;
import com.lorroto.whapp.map_stuff.EventClusterItem;
import com.lorroto.whapp.map_stuff.EventIconRenderer;
import com.lorroto.whapp.models.Category;
import com.lorroto.whapp.models.Consumer;
import com.lorroto.whapp.models.Event;
import com.lorroto.whapp.models.LogConsumerLocation;
import com.lorroto.whapp.models.LogEventDetailView;
import com.lorroto.whapp.models.LogEventView;
import com.lorroto.whapp.models.Settings;
import com.lorroto.whapp.models.Tab;
import com.lorroto.whapp.navigation.FilterButton;
import com.lorroto.whapp.navigation.FilterToggleButton;
import com.lorroto.whapp.navigation.MyHorizontalScrollView;
import com.lorroto.whapp.navigation.MyHorizontalScrollViewListener;
import com.lorroto.whapp.navigation.TopButton;
import com.lorroto.whapp.states.EventFragmentState;

import io.apptik.widget.MultiSlider;
import io.realm.Realm;
import io.realm.RealmResults;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own listener for the top tab buttons (onClick), the map callback, the Google
 * API client callbacks, fused location updates and the overlay's horizontal scroll.
 */
public class EventFragment extends BaseFragment implements
        View.OnClickListener, OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, MyHorizontalScrollViewListener {

    //region Variables
    private static EventFragment _instance;

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;

    /**
     * The value of firstVisibleItem + visibleItemCount at the last load-more, so one end-of-list
     * position triggers getMoreEvents once; refreshEvents resets it to 0.
     */
    private int preLast;

    /**
     * False only for the first onMapReady, which uses the default camera; later calls restore the
     * camera saved by saveMapPosition.
     */
    boolean hasSetFirstMapPosition;

    public FilterButton dateFilter;

    /**
     * Built in onConnected and reused for location updates on the client created by
     * buildGoogleApiClient.
     */
    LocationRequest locationRequest;
    /**
     * Null until buildGoogleApiClient runs and set back to null in onDestroyView, which is how
     * onRequestPermissionsResult avoids building a second client.
     */
    GoogleApiClient googleApiClient;
    Location lastLocation;

    /**
     * Child map fragment found in onCreateView; hiding or showing its view is how the screen flips
     * between map and list.
     */
    public SupportMapFragment mapFragment;

    FilterToggleButton filterToggleButton;

    /**
     * Thumb values are Unix times in seconds: thumb 0 is the start of the range and thumb 1 is the
     * end.
     */
    MultiSlider rangeSlider;
    TextView dateText;

    Button extraToggleInButton;
    Button extraToggleOutButton;
    LinearLayout filterView;
    TopButton topButtonEvents;
    TopButton topButtonSaved;
    Button catButton;

    /**
     * Visible only in map mode and hidden by switchToList.
     */
    RelativeLayout headerDescriptionView;

    /**
     * Starts empty in each onCreateView; deselectAllTabs walks it to unselect every tab button.
     */
    public ArrayList<TopButton> topButtons;

    /**
     * Null until onMapReady, so refreshEvents and addMarker check it before touching the map.
     */
    public GoogleMap map;
    String logTagGoogleMap = "GoogleMap";

    /**
     * Created in onMapReady; it holds one item per entry of shownMapEvents and is reclustered
     * after each refresh.
     */
    ClusterManager<EventClusterItem> clusterManager;
    EventIconRenderer iconRenderer;

    /**
     * Makes onLocationChanged move the camera to the user only on the first fix.
     */
    boolean hasReceivedUserLocation = false;

    /**
     * The selected cluster or single item, cleared together by deselectMarker; onPause turns
     * whichever is set into state.lastSelectedId.
     */
    public Cluster<EventClusterItem> lastSelectedCluster = null;
    public EventClusterItem lastSelectedEventClusterItem = null;

    /**
     * Backing list of the list adapter. The adapter keeps this exact object, so refreshes clear
     * and refill it in place and must not reassign it.
     */
    public ArrayList<Event> shownEvents = new ArrayList<>();
    /**
     * Marker points from the backend's annotations, each an Event with only latitude, longitude
     * and eventCount set; afterRefresh turns them into cluster items.
     */
    private ArrayList<Event> shownMapEvents = new ArrayList<>();

    private EventAdapter adapter;

    private ListView listView;

    MyHorizontalScrollView eventOverlayWrapper;
    LinearLayout eventOverlay;

    ImageButton whereButton;
    ImageButton whatButton;
    ImageButton whenButton;
    ImageButton mapSaveButton;

    /**
     * Items whose cards the horizontal overlay pages through; deselectMarker sets it to null.
     */
    EventClusterItem[] currentItemsInOverlay;

    /**
     * Lets afterRefresh force the list view once, on the first completed refresh of this instance.
     */
    boolean hasSwitched = false;

    /**
     * Index in currentItemsInOverlay of the next card to add; addToMapOverlay advances it and
     * deselectMarker and onResume reset it to 0.
     */
    int lastIndexOfOverlay = 0;

    /**
     * Page size for overlay cards, used on the first show and on each scroll to the right end.
     */
    final int numOverlayItemsAdded = 10;
    /**
     * Cards added since the last showMapOverlay; onResume rebuilds that many so the restored
     * scroll position still has content under it.
     */
    int numItemsShownInOverlay = 0;

    public EventFragmentState state = new EventFragmentState();

    /**
     * Set when onMapReady restores a saved camera, so the idle event that follows redraws the
     * markers without a new backend request.
     */
    boolean skipReactionOnCameraMove = false;

    /**
     * Paging offset sent by getMoreEvents. Each response moves it up by 20, and refreshEvents
     * resets it to 0.
     */
    int offset = 0;

    /**
     * Taken from annotation_count in the refresh response.
     */
    int eventCount = 0;

    //endregion

    public static EventFragment getInstance() {
        // The first call creates the instance and every later call returns that same object.
        if (_instance == null) _instance = new EventFragment();

        return _instance;
    }

    public EventFragment() {
        // Sets fields inherited from BaseFragment before any view exists.
        titleResource = R.drawable.navbaricon_events_140x44;
        hasFavoritesButton = true;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.fragment_event, container, false);

        Log.d(logTag, "OnCreateView");

        headerDescriptionView = (RelativeLayout) view.findViewById(R.id.header_description_view);

        listView = (ListView) view.findViewById(R.id.event_list);

        // A fresh list per view. onResume refills it from state.lastShownEvents when it is still
        // empty, which happens after the view was recreated.
        shownEvents = new ArrayList<>();

        adapter = new EventAdapter(thisActivity, 0, shownEvents);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The adapter is built on shownEvents, so a row position is also an index into
                // that list.
                final Event event = shownEvents.get(position);

                Bundle args = new Bundle();
                args.putInt("event_id", event.realmGet$id());
                // 1 = coming from list
                args.putInt("view_type", LogEventDetailView.VIEW_FROM_LIST);

                EventDetailFragment eventDetailFragment = new EventDetailFragment();

                // Unlike the overlay cards, the list hands the event object itself to the detail
                // fragment as well as its id.
                eventDetailFragment.event = event;

                eventDetailFragment.setArguments(args);

                thisActivity.pushFragment(eventDetailFragment);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // While the map or the date panel covers the list, scrolling neither marks rows as
                // viewed nor pages in more events.
                if(listView.getVisibility() != View.VISIBLE)
                    return;

                int startViewIndex = listView.getFirstVisiblePosition();
                int endViewIndex = listView.getLastVisiblePosition();

                // isViewed runs for every visible row on every scroll callback, so the same event
                // gets this call many times.
                for (int i = startViewIndex; i <= endViewIndex; i++)
                {
                    Event event = (Event) listView.getItemAtPosition(i);
                    event.isViewed(LogEventView.VIEW_FROM_LIST);
                }

                // If the last item of the list is reached
                // The favorites tab holds stored favorites only, so it never loads more.
                if(firstVisibleItem + visibleItemCount == totalItemCount && preLast != firstVisibleItem + visibleItemCount
                        && !TabManager.getInstance().currentTab.realmGet$isFavorit()){

                    Logger.Log("Last");

                    //to avoid multiple calls for last item
                    preLast = firstVisibleItem + visibleItemCount;
                    //load more list items:
                    getMoreEvents();
                }
            }
        });

        TabManager.getInstance().getTabs();

        topButtons = new ArrayList<>();

        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        // Asynchronous: map stays null until onMapReady, and refreshEvents before then does
        // nothing.
        mapFragment.getMapAsync(this);


        dateText = (TextView) view.findViewById(R.id.date_text);

        rangeSlider = (MultiSlider) view.findViewById(R.id.range_slider_date);

        // On a return, the slider limits and thumbs come back from onPause so the same range is
        // filtered.
        if (state.isLoaded) {
            rangeSlider.setMax(state.initRightThumbVal);
            rangeSlider.setMin(state.initLeftThumbVal);
            rangeSlider.getThumb(1).setValue(state.rightThumbVal);
            rangeSlider.getThumb(0).setValue(state.leftThumbVal);
        } else {
            // half a year
            rangeSlider.setMax(((int)(new Date().getTime() / 1000)) + 180 * 24 * 60 * 60);

            rangeSlider.setMin((int)(new Date().getTime() / 1000));
            // Both thumbs start at the ends, so the first request covers the whole range.
            rangeSlider.getThumb(0).setValue(rangeSlider.getMin());

            rangeSlider.getThumb(1).setValue(rangeSlider.getMax());
        }

        rangeSlider.setOnThumbValueChangeListener(new MultiSlider.OnThumbValueChangeListener() {
            @Override
            public void onValueChanged(MultiSlider multiSlider, MultiSlider.Thumb thumb, int thumbIndex, int value) {

                // Thumb index 1 is the end thumb, whose label can become the open-ended marker.
                boolean isRight = thumbIndex == 1;

                updateThumbTextForThumb(thumb, isRight);
            }
        });

        rangeSlider.setOnTrackingChangeListener(new MultiSlider.OnTrackingChangeListener() {

            @Override
            public void onStopTrackingTouch(MultiSlider multiSlider, MultiSlider.Thumb thumb, int value) {
                // Events reload only when a drag ends; value changes during the drag only redraw
                // the labels.
                refreshEvents();
            }

            @Override
            public void onStartTrackingTouch(MultiSlider multiSlider, MultiSlider.Thumb thumb, int value) {
            }

        });

        // The listener fires only on change, so both labels are drawn once here.
        updateThumbTextForThumb(rangeSlider.getThumb(0));
        updateThumbTextForThumb(rangeSlider.getThumb(1), true);

        eventOverlay = (LinearLayout) view.findViewById(R.id.event_overlay);


        eventOverlayWrapper = (MyHorizontalScrollView) view.findViewById(R.id.event_overlay_wrapper);
        // Scroll callbacks go to onScrollChanged, which adds the next page of cards at the right
        // end.
        eventOverlayWrapper.setScrollViewListener(this);

        whatButton = (ImageButton) view.findViewById(R.id.what_button);
        whatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Closes any open map or date panel before the category picker is pushed.
                deselectAll();

                SelectCategoriesFragment selectCategoriesFragment = new SelectCategoriesFragment();

                Bundle extras = new Bundle();
                extras.putBoolean(SelectCategoriesFragment.SINGLE_KEY, true);
                selectCategoriesFragment.setArguments(extras);

                thisActivity.pushFragment(selectCategoriesFragment);
            }
        });

        whereButton = (ImageButton) view.findViewById(R.id.where_button);
        whereButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // deselectAll has already returned to the list if this button was selected, so
                // switchListAndMap below always ends on the map.
                deselectAll();

                if (whereButton.isSelected()) return;

                whereButton.setSelected(true);

                switchListAndMap();
            }
        });

        mapSaveButton = (ImageButton) view.findViewById(R.id.map_save_button);
        mapSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns from map mode to the list, also hiding this button and the header.
                switchToList();
            }
        });

        whenButton = (ImageButton) view.findViewById(R.id.when_button);
        whenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                deselectAll();

                if (whenButton.isSelected()) return;

                whenButton.setSelected(true);

                // Looked up on the root view captured from onCreateView; the date panel replaces
                // the list until the save button is pressed.
                RelativeLayout whenWrapper = (RelativeLayout) view.findViewById(R.id.when_wrapper);
                whenWrapper.setVisibility(View.VISIBLE);
                listView.setVisibility(View.INVISIBLE);
            }
        });

        ImageButton whenSaveButton = (ImageButton) view.findViewById(R.id.when_save_button);
        whenSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Hiding the panel is all that is left to do, since releasing a slider thumb
                // already started a refresh.
                RelativeLayout whenWrapper = (RelativeLayout) view.findViewById(R.id.when_wrapper);
                whenWrapper.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);

                whenButton.setSelected(false);
            }
        });

        return view;
    }

    /**
     * Resets the three bottom buttons and undoes what each one opened: map mode goes back to the
     * list and the date panel is hidden.
     */
    public void deselectAll() {
        if (whereButton.isSelected()) {
            switchToList();
        }
        whereButton.setSelected(false);

        if (whenButton.isSelected()) {
            // getView() is used because no field keeps the panel; it is null when the fragment has
            // no view.
            RelativeLayout whenWrapper = (RelativeLayout) getView().findViewById(R.id.when_wrapper);
            whenWrapper.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        whenButton.setSelected(false);

        whatButton.setSelected(false);
    }

    /**
     * The button's selected state after toggling picks the direction: selected slides the filter
     * view out, unselected slides it back in.
     */
    public void toggleFilter() {


        filterToggleButton.toggle();

        if (filterToggleButton.isSelected()) {
            toggleFilterOut();

        } else {
            toggleFilterIn();
        }
    }

    /**
     * extraToggleInButton is visible only while the filter view is out, matching onResume's
     * restore.
     */
    public void toggleFilterIn() {
        extraToggleInButton.setVisibility(View.GONE);
        filterToggleButton.toggle(false);
        Animation anim = AnimationUtils.loadAnimation(thisActivity, R.anim.filter_view_in);
        filterView.startAnimation(anim);
    }

    public void toggleFilterOut() {
        extraToggleInButton.setVisibility(View.VISIBLE);
        filterToggleButton.toggle(true);
        Animation anim = AnimationUtils.loadAnimation(thisActivity, R.anim.filter_view_out);
        filterView.startAnimation(anim);
    }


    /**
     * Left-thumb variant: its label is always a date, never the open-ended marker.
     */
    public void updateThumbTextForThumb(MultiSlider.Thumb thumb) {
        updateThumbTextForThumb(thumb, false);
    }

    /**
     * Draws a thumb label by inflating view_thumb, setting its text and rendering it to a bitmap
     * that becomes the thumb drawable, so it is rebuilt on every value change.
     */
    public void updateThumbTextForThumb(MultiSlider.Thumb thumb, boolean isRight) {
        long val = thumb.getValue();
        LayoutInflater inflater = (LayoutInflater) thisActivity.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_thumb, null);
        TextView textView = (TextView) view.findViewById(R.id.thumb_text);

        SimpleDateFormat sdf = new SimpleDateFormat("d.MMM yyyy", Locale.getDefault());

        sdf.setTimeZone(TimeZone.getDefault());

        // The end thumb within 30 seconds of the maximum shows "..." and requests send
        // Integer.MAX_VALUE for it. Example: max 1,000,000 and value 999,975 gives "...", while
        // 999,960 gives a date. Seconds become milliseconds, and val is a long so the product
        // cannot overflow int.
        String text = isRight && val >= rangeSlider.getMax() -30 ? "..." : sdf.format(new Date(val * 1000));

        textView.setText(text);

        thumb.setThumb(new BitmapDrawable(getResources(), ViewHelper.CreateBitmapFromView(view)));

    }

    /**
     * Deselecting the marker first also hides and empties the card overlay, which belongs to map
     * mode only.
     */
    public void switchToList() {
        deselectMarker();
        headerDescriptionView.setVisibility(View.INVISIBLE);
        mapFragment.getView().setVisibility(View.INVISIBLE);
        mapSaveButton.setVisibility(View.INVISIBLE);
        listView.setVisibility(View.VISIBLE);
        listView.bringToFront();
        // Read by onResume to reopen the list at its saved row instead of the map.
        state.listShown = true;
    }

    public void switchListAndMap() {
        // A visible list means list mode, so this shows the map and its header; otherwise it falls
        // through to switchToList.
        if (listView.getVisibility() == View.VISIBLE) {

            headerDescriptionView.setVisibility(View.VISIBLE);
            mapFragment.getView().setVisibility(View.VISIBLE);
            listView.setVisibility(View.INVISIBLE);
            mapSaveButton.setVisibility(View.VISIBLE);

            state.listShown = false;

        } else {
            switchToList();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {

        super.onStart();
        Log.d(logTag, "START!!!");
    }

    @Override
    public void onResume() {
        super.onResume();
        thisActivity.menuWrapper.setVisibility(View.VISIBLE);
        // Returning to a loaded tab 1 sets isReturning, which makes the next zoomToFitMarkers keep
        // the camera as it is.
        if (state.isLoaded && state.selectedTabIndex == 1) {
            state.isReturning = true;
        }
        Log.d(logTag, "RESUME!! " + state.isLoaded);
        // skipRefresh is isLoaded, so a return reuses the kept data instead of fetching again.
        setSelectedTab(state.selectedTabIndex, state.isLoaded);
        // onPause saved the list object itself, and onCreateView gives shownEvents a new empty
        // one, so after a view rebuild the rows are copied back from the saved list.
        if (state.lastShownEvents != null && shownEvents.size() == 0) {
            shownEvents.clear();
            shownEvents.addAll(state.lastShownEvents);
        }
        if (state.listShown) {
            switchToList();
            listView.setSelection(state.listViewPosition);
            // Redraws the adapter and markers from the restored lists; since fromDetailView may be
            // set, it can leave the restored row selection in place.
            afterRefresh();
        } else {
            if (state.lastOverlayItems != null) {
                // Cards are rebuilt from index 0 with the count shown before pausing, then the
                // saved horizontal scroll is applied over them.
                lastIndexOfOverlay = 0;
                Log.d(logTag, "rebuilding overlay with item count: " + numItemsShownInOverlay);
                showMapOverlay(state.lastOverlayItems, numItemsShownInOverlay);
                eventOverlayWrapper.setScrollX(state.overlayScrollX);
                ViewHelper.CheckPercentageInOverlay(eventOverlayWrapper, state.overlayScrollX);
            }
        }

        if (state.filterToggledOut) {
            filterToggleButton.setSelected(true);
            extraToggleInButton.setVisibility(View.VISIBLE);
            // The instant variant puts the filter view straight into its "out" position without a
            // visible slide.
            Animation anim = AnimationUtils.loadAnimation(thisActivity, R.anim.filter_view_out_instant);
            filterView.startAnimation(anim);
        }

        updateEventCountText();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(logTag, "STOP!!");
    }

    /**
     * The map goes with the view and the next one builds its own client, so this one stops its
     * location updates and disconnects.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (googleApiClient != null) {
            // Removing updates needs a connected client, so it is skipped while still connecting;
            // disconnect runs either way.
            if (googleApiClient.isConnected()) LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
            googleApiClient.disconnect();
            googleApiClient = null;
        }
    }

    /**
     * Saves camera target and zoom into Settings; onMapReady reads them back through
     * getLastEventMapCameraPosition when the map is rebuilt.
     */
    public void saveMapPosition() {
        if (map != null) {
            Settings settings = Settings.current();
            settings.realmSet$eventMapLat(map.getCameraPosition().target.latitude);
            settings.realmSet$eventMapLng(map.getCameraPosition().target.longitude);
            settings.realmSet$eventMapZoom(map.getCameraPosition().zoom);
            settings.save();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(logTag, "PAUSE!!!");

        saveMapPosition();

        // Only the scroll position of the visible view is kept; the other is zeroed. A ListView
        // scrolls its rows, not itself, so its position is its first visible row.
        if (listView.getVisibility() == View.VISIBLE) {
            state.listViewPosition = listView.getFirstVisiblePosition();
            state.overlayScrollX = 0;
        } else {
            state.listViewPosition = 0;
            state.overlayScrollX = eventOverlayWrapper.getScrollX();
        }
        // Stored before deselectMarker below sets currentItemsInOverlay to null.
        state.lastOverlayItems = currentItemsInOverlay;

        if (lastSelectedCluster != null) {
            long id = 0;
            // A selected cluster is recorded as the sum of its event ids, e.g. events 4, 9 and 12
            // give 25; a single item keeps its own id.
            for (EventClusterItem clusterItem : lastSelectedCluster.getItems()) {
                id += clusterItem.getEvent().realmGet$id();
            }
            state.lastSelectedId = id;
        }
        else if (lastSelectedEventClusterItem != null) {
            state.lastSelectedId = lastSelectedEventClusterItem.getEvent().realmGet$id();
        }

        // The same list object, not a copy, is kept for onResume.
        state.lastShownEvents = shownEvents;

        // Slider limits and thumbs are saved so onCreateView can rebuild the same range instead of
        // a new half-year from now.
        state.leftThumbVal = rangeSlider.getThumb(0).getValue();
        state.rightThumbVal = rangeSlider.getThumb(1).getValue();
        state.initLeftThumbVal = rangeSlider.getMin();
        state.initRightThumbVal = rangeSlider.getMax();

        // Runs after the selection was recorded above, since it clears both selection fields and
        // the overlay.
        deselectMarker();
    }

    private void deselectAllTabs() {
        for (TopButton topButton : topButtons) {
            topButton.toggle(false);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * Records the tab index even when there is no view yet, so onResume can apply it later; with a
     * view, events reload unless skipRefresh is true.
     */
    public void setSelectedTab(int index, boolean skipRefresh) {

        Log.d(logTag, "SetSelectedTab " + index);

        rangeSlider.setVisibility(View.VISIBLE);

        state.selectedTabIndex = index;

        if (getView() == null) {
            Log.d(logTag, "VIEW NOT CREATED YET!");
            return;
        }

        if (!skipRefresh) refreshEvents();
        else {
            Log.d(logTag, "skipping refresh events in setSelectedTab");
        }
    }

    public void setSelectedTab(int index) {
        setSelectedTab(index, false);
    }

    /**
     * Pages in more rows for the list using the same filters as refreshEvents plus the current
     * offset and consumer id. The callback appends to shownEvents and moves offset up by 20.
     */
    public void getMoreEvents() {
        BackendTask task = new BackendTask(true, new BackendTask.TaskListener() {
            @Override
            public void onFinished(APIResult result) {
                // If parsing fails partway, the events parsed before the failure stay in the list
                // and offset still advances.
                JSONArray events = (JSONArray) result.data;
                try {
                    for (int i = 0; i < events.length(); i++) {
                        JSONObject jsonObject = (JSONObject) events.get(i);
                        Event event = new Event(jsonObject);

                        shownEvents.add(event);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Logger.Log("added " + events.length() + " events");
                adapter.notifyDataSetChanged();

                // Moves by a fixed 20 whatever the number returned. Example: after the first
                // refresh offset is 20, so this request starts at 20 and the next one at 40.
                offset += 20;

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onFailed(APIResult result) {
            }
        });

        int startTime = rangeSlider.getThumb(0).getValue();
        int endTime = rangeSlider.getThumb(1).getValue();

        // Same 30-second tolerance as the "..." label: an end thumb at the far end means no upper
        // time limit.
        if (endTime >= rangeSlider.getMax() - 30) {
            endTime = Integer.MAX_VALUE;
        }

        // Only events inside the currently visible map area are requested.
        LatLngBounds latLngBounds = this.map.getProjection().getVisibleRegion().latLngBounds;

        HashMap<String, Object> data = new HashMap<>();
        data.put("start_time", startTime);
        data.put("end_time", endTime);

        HashMap<String, HashMap<String, Double>> positionData = new HashMap<>();
        HashMap<String, Double> sw = new HashMap<>();
        sw.put("lat", latLngBounds.southwest.latitude);
        sw.put("lng", latLngBounds.southwest.longitude);

        HashMap<String, Double> ne = new HashMap<>();
        ne.put("lat", latLngBounds.northeast.latitude);
        ne.put("lng", latLngBounds.northeast.longitude);

        positionData.put("sw", sw);
        positionData.put("ne", ne);

        // Sent as a JSON string shaped {"sw":{"lat","lng"},"ne":{"lat","lng"}} from the two
        // corners of the visible region.
        JSONObject jo = new JSONObject(positionData);
        String jsonString = jo.toString();

        data.put("bounds", jsonString);

        // Selected category ids are sent as a JSON array string.
        JSONArray ja = new JSONArray(Category.GetSelectedCategoryIds());
        jsonString = ja.toString();

        data.put("category_ids", jsonString);

        data.put("offset", offset);

        data.put("class", "Event");
        data.put("function", "GetMoreEvents");

        // Concatenation with "" sends the consumer id as a string.
        data.put("consumer_id", "" + Consumer.GetConsumerId());

        // Runs asynchronously; onFinished appends rows once the response arrives.
        task.execute(data);
    }

    /**
     * Full reload for the current tab: clears the selection, lists, map and cluster items, resets
     * paging, then fills shownEvents either from Realm (favorites) or from the backend (map tab).
     * It does nothing while the map is not ready.
     */
    public void refreshEvents() {

        Log.d(logTag, "Refresh start!");

        deselectMarker();

        if (map == null) {
            Log.d(logTag, "Map not initialized - cancel refresh");
            return;
        }

        Tab tab = TabManager.getInstance().currentTab;

        shownEvents.clear();
        shownMapEvents.clear();

        // Always true here, since a null map returned above.
        if (map != null) {
            map.clear();
            clusterManager.clearItems();
        }

        // A fresh reload starts paging from the beginning and clears the end-of-list guard.
        offset = 0;
        preLast = 0;

        // Opened on the calling thread and closed at the end of this method, before the backend
        // callback runs.
        Realm backgroundThreadRealm = Realm.getDefaultInstance();

        // Saved tab (favorites)
        if (tab.realmGet$isFavorit()) {
            // The favorites tab is answered locally, sorted by start time, and adds nothing to
            // shownMapEvents, so it draws no markers from this list.
            RealmResults<Event> events = backgroundThreadRealm.where(Event.class).equalTo("is_favorit", true).findAll();
            events = events.sort("start_time");
            // Detached copies, since the list shows them after the Realm is closed below.
            for (Event event : events) {
                shownEvents.add(backgroundThreadRealm.copyFromRealm(event));
            }
            afterRefresh();
        }
        // Map tab
        else {

            int startTime = rangeSlider.getThumb(0).getValue();
            int endTime = rangeSlider.getThumb(1).getValue();

            // Same open-ended rule as getMoreEvents: an end thumb within 30 seconds of the slider
            // maximum sends Integer.MAX_VALUE.
            if (endTime >= rangeSlider.getMax() - 30) {
                endTime = Integer.MAX_VALUE;
            }

            LatLngBounds latLngBounds = this.map.getProjection().getVisibleRegion().latLngBounds;

            HashMap<String, Object> data = new HashMap<>();
            data.put("start_time", startTime);
            data.put("end_time", endTime);

            HashMap<String, HashMap<String, Double>> positionData = new HashMap<>();
            HashMap<String, Double> sw = new HashMap<>();
            sw.put("lat", latLngBounds.southwest.latitude);
            sw.put("lng", latLngBounds.southwest.longitude);

            HashMap<String, Double> ne = new HashMap<>();
            ne.put("lat", latLngBounds.northeast.latitude);
            ne.put("lng", latLngBounds.northeast.longitude);

            positionData.put("sw", sw);
            positionData.put("ne", ne);

            JSONObject jo = new JSONObject(positionData);
            String jsonString = jo.toString();

            data.put("bounds", jsonString);

            JSONArray ja = new JSONArray(Category.GetSelectedCategoryIds());
            jsonString = ja.toString();

            data.put("category_ids", jsonString);

            // The response gives "list" rows for the list, "annotations" for the map points and
            // "annotation_count" for eventCount; no offset is sent, so it returns the first page.
            DataManager.getInstance().getFilteredEvents(thisActivity, data, new IJSONCallback() {
                @Override
                public void callback(JSONObject jsonObject) {

                    Logger.Log("JSON: " + jsonObject.toString());

                    JSONArray events = null;
                    JSONArray annotations;

                    try {
                        events = jsonObject.getJSONArray("list");
                        annotations = jsonObject.getJSONArray("annotations");
                        eventCount = jsonObject.getInt("annotation_count");

                        updateEventCountText();
                        for (int i = 0; i < events.length(); i++) {
                            JSONObject eventDataObject = (JSONObject) events.get(i);
                            Event event = new Event(eventDataObject);

                            shownEvents.add(event) ;
                        }
                        for (int i = 0; i < annotations.length(); i++) {
                            JSONObject annotation = (JSONObject) annotations.get(i);

                            Event annotatedEvent = new Event();
                            // Each annotation becomes a position-only Event with averaged
                            // coordinates and a count, good for a marker but not for the list.
                            annotatedEvent.realmSet$latitude(annotation.getDouble("lat_avg"));
                            annotatedEvent.realmSet$longitude(annotation.getDouble("lng_avg"));
                            annotatedEvent.realmSet$eventCount(annotation.getInt("event_count"));

                            shownMapEvents.add(annotatedEvent);
                        }

                        // The first page is in, so the next getMoreEvents asks for offset 20.
                        offset += 20;

                        afterRefresh();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new IFailedCallback() {
                @Override
                public void callback() {
                    Logger.Log("failed getting filtered events");
                }
            });

            state.lastEventTabCount = shownEvents.size();
        }

        backgroundThreadRealm.close();

    }

    /**
     * Publishes shownEvents and shownMapEvents to the list and the map after a refresh or a
     * return, and marks the state as loaded.
     */
    public void afterRefresh() {

        Log.d(logTag, "Events in shownEvents: " + shownEvents.size());

        adapter.notifyDataSetChanged();

        // Scrolls to the top unless coming back from a detail view; the flag is cleared on every
        // call, so it holds for one refresh only.
        if (!SettingsManager.getInstance().fromDetailView) listView.setSelection(0);
        SettingsManager.getInstance().fromDetailView = false;

        // The items are replaced, not added to, since a resume shows the same events again.
        if (map != null) {
            clusterManager.clearItems();
            for (Event event : shownMapEvents) {
                addMarker(event);
            }
        } else {
            Log.d(logTag, "GoogleMap not initiated yet :(");
        }

        // Null before onMapReady; cluster() is what renders the items added above.
        if (clusterManager != null) {
            clusterManager.cluster();
        }

        Log.d(logTag, "Refresh end!");


        state.isLoaded = true;

        // Only the favorites tab fits the camera to its events; on the map tab the camera drives
        // the query, so fitting it would start another reload.
        if (TabManager.getInstance().currentTab.realmGet$isFavorit()) {
            zoomToFitMarkers(shownEvents);
        }

        // Runs once per instance: the first completed refresh always ends in list mode.
        if (!hasSwitched) {
            hasSwitched = true;
            switchToList();
        }
    }

    /**
     * Moves the camera to show the given events. A pending isReturning is consumed instead, so a
     * return keeps its camera once.
     */
    public void zoomToFitMarkers(ArrayList<Event> events) {
        if (state.isReturning) {
            state.isReturning = false;
            Log.d(logTag, "Returning to view - not zooming to fit markers");
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        Log.d(logTag, "Num markers " + events.size());

        // With no events there is nothing to fit, so the camera stays.
        if (events.size() == 0) {
            Log.d(logTag, "Zero markers, not zooming to fit");
            return;
        }
        // Two or more events are fitted with dp70 padding; a single event cannot form a bounds
        // area, so it is centered at zoom 11.
        if (events.size() > 1) {
            for (Event event : events) {
                builder.include(new LatLng(event.realmGet$latitude(), event.realmGet$longitude()));
            }
            LatLngBounds bounds = builder.build();
            final CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, Helper.GetDimen(R.dimen.dp70));

            map.animateCamera(cameraUpdate);

        } else {
            Event event = events.get(0);
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(event.realmGet$latitude(),
                    event.realmGet$longitude()), 11));
        }

    }

    /**
     * Scrolls back to the left edge so the next overlay does not open at the old scroll position.
     */
    public void hideOverlay() {

        eventOverlay.removeAllViews();
        eventOverlayWrapper.fullScroll(View.FOCUS_LEFT);
        eventOverlayWrapper.setVisibility(View.GONE);
    }

    /**
     * Restores the selected item's or cluster's normal icon, clears both selections and hides and
     * resets the card overlay, so paging starts again from index 0.
     */
    public void deselectMarker() {
        if (lastSelectedEventClusterItem != null) {
            lastSelectedEventClusterItem.deselect(iconRenderer);
        }
        lastSelectedEventClusterItem = null;
        if (lastSelectedCluster != null) {
            // The cluster's marker gets a freshly built icon with false passed as its second
            // argument.
            iconRenderer.getMarker(lastSelectedCluster).setIcon(ClusterHelper.GetEventClusterIconBitmapDescriptor(lastSelectedCluster, false));
        }
        lastSelectedCluster = null;
        hideOverlay();
        lastIndexOfOverlay = 0;
        currentItemsInOverlay = null;
    }

    /**
     * Adds one event as a cluster item; the caller runs clusterManager.cluster() afterwards to
     * draw it.
     */
    public void addMarker(Event event) {

        if (map == null){
            Log.d(logTag, "GoogleMap not initiated yet...");
            return;
        }

        // A latitude or longitude of exactly 0 is taken as missing, so such events get no marker;
        // e.g. an event at latitude 0.0 is skipped even with a valid longitude.
        if (event.realmGet$latitude() == 0 || event.realmGet$longitude() == 0) {
            Log.d(logTag, "Skipping " + event.realmGet$name());
            return;
        }

        EventClusterItem clusterItem = new EventClusterItem(event.realmGet$latitude(), event.realmGet$longitude(), event);

        clusterManager.addItem(clusterItem);
    }

    @Override
    public void onClick(View view) {

        // Every view registered with this listener is expected to be a TopButton.
        TopButton topButton = (TopButton) view;

        // Tapping the tab that is already selected does not reload it.
        if (topButton.isSelected()) return;

        setSelectedTab(topButton.tab.realmGet$index());

    }

    /**
     * Shows a new set of items with the default page of 10 cards.
     */
    public void showMapOverlay(EventClusterItem[] items) {

        showMapOverlay(items, numOverlayItemsAdded);
    }

    /**
     * Resets the shown count but not lastIndexOfOverlay, which callers reset through
     * deselectMarker or onResume. An empty array only logs and then adds no cards.
     */
    public void showMapOverlay(EventClusterItem[] items, int numItems) {

        if (items.length == 0) Log.d(logTag, "MAYDAY in showMapOverlay");

        eventOverlayWrapper.setVisibility(View.VISIBLE);
        currentItemsInOverlay = items;
        this.numItemsShownInOverlay = 0;
        addToMapOverlay(numItems);
    }

    public void addToMapOverlay() {
        addToMapOverlay(numOverlayItemsAdded);
    }

    /**
     * Appends up to numItems cards starting at lastIndexOfOverlay, stopping early at the end of
     * the array. Example: 23 items in pages of 10 add 0 to 9, then 10 to 19, then 20 to 22; later
     * calls add none.
     */
    public void addToMapOverlay(int numItems) {

        int itemsAdded = 0;
        for (int i = lastIndexOfOverlay; i < lastIndexOfOverlay + numItems; i++) {
            if (i >= currentItemsInOverlay.length) {
                Log.d(logTag, "Reached end of currentItemsInOverlay");
                break;
            }
            itemsAdded++;
            final Event event = currentItemsInOverlay[i].getEvent();
            RelativeLayout eventOverlayItem = new RelativeLayout(thisActivity);
            LayoutInflater layoutInflater = thisActivity.getLayoutInflater();
            // The card layout is inflated into a new RelativeLayout, which becomes the clickable
            // card.
            layoutInflater.inflate(R.layout.view_event_overlay, eventOverlayItem);

            // Each card is tagged with its event id.
            eventOverlayItem.setTag(event.realmGet$id());
            eventOverlayItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Bundle args = new Bundle();
                    args.putInt("event_id", event.realmGet$id());
                    // 2 = coming from map
                    args.putInt("view_type", LogEventDetailView.VIEW_FROM_OVERLAY);

                    EventDetailFragment eventDetailFragment = new EventDetailFragment();

                    eventDetailFragment.setArguments(args);

                    thisActivity.pushFragment(eventDetailFragment);
                }
            });

            TextView nameText = (TextView) eventOverlayItem.findViewById(R.id.name_text);
            nameText.setText(event.realmGet$name());

            TextView descriptionText = (TextView) eventOverlayItem.findViewById(R.id.description_text);
            descriptionText.setText(event.realmGet$trimmed_description());

            TextView dateText = (TextView) eventOverlayItem.findViewById(R.id.date_text);
            dateText.setText(event.getDateText());

            TextView addressText = (TextView) eventOverlayItem.findViewById(R.id.address_text);
            addressText.setText(event.getAddrText());

            ImageView eventCoverView = (ImageView) eventOverlayItem.findViewById(R.id.event_cover_view);

            // For an expired event the variable is reused for the expired marker image, which is
            // shown on top of the card.
            if (event.isExpired()) {
                eventCoverView = (ImageView) eventOverlayItem.findViewById(R.id.event_overlay_expired);
                eventCoverView.setVisibility(View.VISIBLE);
                eventCoverView.bringToFront();
            }

            // Every card gets the same fixed width and a height of dp200, so the overlay's scroll
            // extent grows by one card width per card.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Helper.GetDimen(AppConstants.overlayItemWidth), Helper.GetDimen(R.dimen.dp200));

            eventOverlayItem.setLayoutParams(layoutParams);

            eventOverlay.addView(eventOverlayItem);
            numItemsShownInOverlay++;
        }
        lastIndexOfOverlay += itemsAdded;

        ViewHelper.CheckPercentageInOverlay(eventOverlayWrapper);
    }

    /**
     * Sets the first camera, installs camera and click listeners, builds the cluster manager and
     * renderer, loads events if not yet loaded, then starts location through the permission check.
     */
    @Override
    public void onMapReady(final GoogleMap map) {
        this.map = map;

        if (!hasSetFirstMapPosition) {
            this.map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Settings.defaultLat, Settings.defaultLng), Settings.defaultZoom));
            hasSetFirstMapPosition = true;
        } else {
            // Restoring the camera fires an idle event; the flag turns that into a redraw by
            // afterRefresh instead of a new request.
            skipReactionOnCameraMove = true;
            this.map.moveCamera(Settings.current().getLastEventMapCameraPosition());
        }

        this.map.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int i) {
                Log.d(logTagGoogleMap, "onCameraMoveStarted");
            }
        });

        this.map.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {
            }
        });
        // Every time the camera stops, the visible bounds may have changed, so the map tab
        // reloads. The favorites tab only reclusters for the new zoom, and a flagged restore only
        // redraws.
        this.map.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {

                Log.d(logTagGoogleMap, "onCameraIdle");

                if (skipReactionOnCameraMove) {
                    Log.d(logTag, "skipping reaction on camera move");
                    skipReactionOnCameraMove = false;
                    afterRefresh();
                    return;
                }

                if (TabManager.getInstance().currentTab.realmGet$isFavorit()) {
                    Log.d(logTag, "skipping reaction on camera move - is favorit tab");
                    deselectMarker();
                    clusterManager.cluster();
                    return;
                }

                refreshEvents();
            }
        });
        this.map.setOnCameraMoveCanceledListener(new GoogleMap.OnCameraMoveCanceledListener() {
            @Override
            public void onCameraMoveCanceled() {
                Log.d(logTagGoogleMap, "onCameraMoveCancelled");
            }
        });

        this.map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                Log.d(logTag, "map clicked");
                // Tapping empty map clears the selection and the card overlay.
                deselectMarker();
            }
        });

        Log.d(logTagGoogleMap, "onMapReady");

        clusterManager = new ClusterManager<>(thisActivity, this.map);


        clusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<EventClusterItem>() {
            @Override
            public boolean onClusterItemClick(EventClusterItem clusterItem) {
                Log.d(logTag, "cluster item clicked");
                // Returning true marks the tap as handled, so the map does not run its default
                // marker tap handling.
                return true;
            }
        });

        clusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<EventClusterItem>() {
            @Override
            public boolean onClusterClick(Cluster<EventClusterItem> cluster) {
                Log.d(logTag, "cluster clicked: " + cluster.getSize());
                return true;
            }
        });

        iconRenderer = new EventIconRenderer(thisActivity, this.map, clusterManager);
        // The custom renderer draws the markers; deselectMarker also uses it to look up a
        // cluster's marker.
        clusterManager.setRenderer(iconRenderer);

        // Marker taps go through the cluster manager, which dispatches them to the two listeners
        // above.
        this.map.setOnMarkerClickListener(clusterManager);


        // A first load fetches now; a return keeps the restored lists and lets the restored
        // camera's idle event redraw them.
        if (!state.isLoaded) {
            refreshEvents();
        }

        // Runtime permission checks exist from Android 6.0; before that, location permission comes
        // with installation, so the client is built directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(thisActivity,
                    android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                Log.d(logTagGoogleMap, "Location permission already granted");
                buildGoogleApiClient();
                // My-location on the map needs the location permission, so it is turned on only in
                // granted paths.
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
     * Creates a client with the location API and connects it; connecting is asynchronous, and
     * location requests start in onConnected.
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
        // Updates every 10 s, at most every 5 s, with low-power priority.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
        // requestLocationUpdates needs the permission, so it is checked again before the request.
        if (ContextCompat.checkSelfPermission(thisActivity,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Keeps the newest fix here and in Settings, moves the camera to the first fix only, and logs
     * one location per session in Realm.
     */
    @Override
    public void onLocationChanged(final Location location) {
        lastLocation = location;

        Settings.current().lastLocation = location;

        if (!hasReceivedUserLocation) {
            // map is already set here, since the client is built only from onMapReady or after the
            // permission request that onMapReady starts.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), Settings.defaultZoomUserLocation));
        }

        hasReceivedUserLocation = true;

        Realm backgroundThreadRealm = Realm.getDefaultInstance();

        LogConsumerLocation loggedLocation = backgroundThreadRealm.where(LogConsumerLocation.class).equalTo("sessionId", SessionManager.getInstance().getSessionId()).findFirst();

        // Only the first location of a session is logged
        if (loggedLocation == null) {
            // Written inside a transaction with a random string id, the session id, the time and
            // the fix's coordinates and accuracy.
            backgroundThreadRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    LogConsumerLocation consumerLocation = new LogConsumerLocation();
                    consumerLocation.realmSet$id(Helper.GetRandomString());
                    consumerLocation.realmSet$sessionId(SessionManager.getInstance().getSessionId());
                    consumerLocation.realmSet$locationDate(new Date());
                    consumerLocation.realmSet$latitude(location.getLatitude());
                    consumerLocation.realmSet$longitude(location.getLongitude());
                    consumerLocation.realmSet$accuracy(location.getAccuracy());
                    realm.copyToRealm(consumerLocation);
                }
            });

        }

        // This Realm instance was opened for the lookup and write above and is closed before
        // returning.
        backgroundThreadRealm.close();
    }

    /**
     * Requests the fine location permission, first showing an explanation dialog when the platform
     * says one is due. The answer arrives in onRequestPermissionsResult.
     */
    private void checkLocationPermission() {
        Log.d(logTagGoogleMap, "checkLocationPermission 1");
        if (ContextCompat.checkSelfPermission(thisActivity,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            Log.d(logTagGoogleMap, "checkLocationPermission 2");
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(thisActivity,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                Log.d(logTagGoogleMap, "checkLocationPermission 3");
                // Show an explanation to the user; the permission is requested
                // once the dialog is confirmed.

                new AlertDialog.Builder(thisActivity)
                        .setTitle("Whapp mangler din position")
                        .setMessage("Whapp bruger din lokation til at finde relevante events i n\u00e6rheden af dig.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //Prompt the user once explanation has been shown
                                ActivityCompat.requestPermissions(thisActivity,
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        MY_PERMISSIONS_REQUEST_LOCATION);
                                Log.d(logTagGoogleMap, "checkLocationPermission 4");
                            }
                        })
                        .create()
                        .show();


            } else {
                Log.d(logTagGoogleMap, "checkLocationPermission 5");
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(thisActivity,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(logTagGoogleMap, "onRequestPermissionsResult 1");
        // Only this fragment's location request code is handled; other codes are ignored.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Log.d(logTagGoogleMap, "onRequestPermissionsResult 2");

                    if (ContextCompat.checkSelfPermission(thisActivity,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {

                        Log.d(logTagGoogleMap, "GRANTED PERMISSION");

                        // Reuses an existing client instead of building a second one.
                        if (googleApiClient == null) {
                            buildGoogleApiClient();
                        }
                        map.setMyLocationEnabled(true);
                    }

                } else {
                    Log.d(logTagGoogleMap, "onRequestPermissionsResult 3");
                    // On denial the map works without the user's location, only a toast is shown.
                    Toast.makeText(thisActivity, "permission denied", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    @Override
    public void onScrollChanged(MyHorizontalScrollView v, int l, int t, int oldl, int oldt) {

        // The last child is the card row, and its right edge minus the visible width plus the
        // scroll is the distance left to scroll. Example: right edge 3000, width 1080 and scroll
        // 1920 give 0, so the next page of cards is added.
        final View view = v.getChildAt(v.getChildCount() - 1);
        int diff = (view.getRight() - (v.getWidth() + l));

        // if diff is zero, then the right end has been reached
        if( diff == 0 ) {
            Log.d(logTag, "add more to overlay");

            addToMapOverlay();
        }

        ViewHelper.CheckPercentageInOverlay(v);
    }

    public void updateEventCountText() {
    }

    public void initEvents() {


    }
}
