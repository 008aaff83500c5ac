/*
 * Runs a debounced text search against the backend and shows the events it returns in a list. Each
 * change to the trimmed text clears the current results and cancels any running request. It then
 * schedules a search 700 ms later, and a search of two or more characters also schedules a Realm
 * log of the search string 3 s later. Each request sends the text, the paging offset, the page
 * size and the last known location from the event screen, and the events it returns are appended
 * to both the shown list and the events list. Scrolling to the bottom requests the next page while
 * earlier pages came back full. Tapping a row opens the event or place detail screen.
 */
package com.lorroto.whapp.navigation.fragments;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorroto.whapp.R;
import com.lorroto.whapp.adapters.SearchResultAdapter;
import com.lorroto.whapp.async_tasks.BackendTask;
import com.lorroto.whapp.helpers.APIResult;
import com.lorroto.whapp.helpers.Helper;
import com.lorroto.whapp.helpers.Logger;
import com.lorroto.whapp.managers.LoadingManager;
import com.lorroto.whapp.managers.SessionManager;
import com.lorroto.whapp.models.Consumer;
import com.lorroto.whapp.models.Event;
import com.lorroto.whapp.models.LogEventDetailView;
import com.lorroto.whapp.models.LogEventView;
import com.lorroto.whapp.models.LogPlaceDetailView;
import com.lorroto.whapp.models.LogPlaceView;
import com.lorroto.whapp.models.LogSearchString;
import com.lorroto.whapp.models.SearchResult;
import com.lorroto.whapp.navigation.TopButton;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFragment extends BaseFragment {

    /**
     * Each request takes the next id, so the first request after creation gets 10001; the value is
     * copied onto the task as callId.
     */
    public int currentCallId = 10000;
    /**
     * The adapter is built on this same list object, so the code here clears and refills it in
     * place and never replaces it.
     */
    public ArrayList<SearchResult> shownSearchResult = new ArrayList<>();
    ArrayList<SearchResult> eventsSearchResult = new ArrayList<>();
    ArrayList<SearchResult> placesSearchResult = new ArrayList<>();
    /**
     * The request in flight, or null when none is running; a new request or a text change cancels
     * it first.
     */
    BackendTask task = null;
    /**
     * Paging position sent to the backend; it grows by 20 with every finished response and search
     * resets it to 0.
     */
    int offset = 0;
    int amountPerUpdate = 20;
    int currentFilterIndex = 0;
    /**
     * Number of items the last paging request returned. A value of 0 stops further paging, and
     * each text change resets it to 100 so paging is allowed again.
     */
    int lastMoreCount = 100;
    TextView noResultsView;
    EditText searchEditText;
    TopButton filterAllButton;
    TopButton filterEventsButton;
    TopButton filterPlacesButton;
    /**
     * The last trimmed text acted on; a change that leaves the trimmed text equal to this is
     * ignored.
     */
    String lastSearchString = null;
    Handler handler = new Handler();
    /**
     * Milliseconds between starting a search and logging its string.
     */
    int delay = 3000;
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The text is read when the runnable runs, so the log holds what the box contains 3 s
            // after the search rather than the text that was searched.
            final String searchString = searchEditText.getText().toString().trim();
            Realm realm = Realm.getDefaultInstance();
            // Writes one log record with a random id, the current session id, the current date and
            // the search string.
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    LogSearchString logSearchString = new LogSearchString();
                    logSearchString.realmSet$id(Helper.GetRandomString());
                    logSearchString.realmSet$sessionId(SessionManager.getInstance().getSessionId());
                    logSearchString.realmSet$searchDate(new Date());
                    logSearchString.realmSet$string(searchString);
                    realm.copyToRealm(logSearchString);
                }
            });
            // Each run opens its own Realm instance, and this line closes it.
            realm.close();
        }
    };
    Handler searchHandler = new Handler();
    /**
     * Debounce delay in milliseconds; each keystroke reposts the search, so it only runs once
     * typing has paused this long.
     */
    int searchDelay = 700;
    Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            search(searchEditText.getText().toString().trim());
        }
    };
    private ListView listView;
    private SearchResultAdapter adapter;
    private int preLast = 0;
    private static SearchFragment _instance = null;

    /**
     * Creates the instance on the first call and returns the same one afterwards, so its lists,
     * offset and filter survive leaving and returning to the screen.
     */
    public static SearchFragment getInstance() {
        if (_instance == null) {
            _instance = new SearchFragment();
        }
        return _instance;
    }

    public SearchFragment() {
        titleResource = R.drawable.navbaricon_soeg_140x44;
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d(logTag, "Current filter index: " + currentFilterIndex);
        // The field is hidden in onPause and shown again here.
        searchEditText.setVisibility(View.VISIBLE);

        // Check if first search
        if (shownSearchResult.size() == 0) {
            // Show input
            searchEditText.requestFocus();
            // The keyboard is opened only when nothing is shown yet, so returning to earlier
            // results does not cover them.
            InputMethodManager imm = (InputMethodManager) thisActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        searchEditText.setVisibility(View.INVISIBLE);

        // Hide keyboard
        InputMethodManager imm = (InputMethodManager) thisActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Closes the keyboard for the field's window so it does not stay open over the next
        // screen.
        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View result = inflater.inflate(R.layout.fragment_search, container, false);

        noResultsView = (TextView) result.findViewById(R.id.no_results_view);

        listView = (ListView) result.findViewById(R.id.event_list);
        // Rows are read from shownSearchResult, so any change to that list needs
        // notifyDataSetChanged to reach the screen.
        adapter = new SearchResultAdapter(thisActivity, 0, shownSearchResult);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The clicked position indexes directly into shownSearchResult because that list
                // backs the adapter.
                SearchResult searchResult = shownSearchResult.get(position);

                Bundle args = new Bundle();

                // An event row passes the loaded Event object as well as its id, while a place row
                // passes only its id.
                if (searchResult.type == SearchResult.EVENT) {
                    args.putInt("event_id", searchResult.id);
                    args.putInt("view_type", LogEventDetailView.VIEW_FROM_SEARCH);

                    EventDetailFragment fragment = new EventDetailFragment();
                    fragment.event = searchResult.event;
                    fragment.setArguments(args);
                    thisActivity.pushFragment(fragment);
                } else {
                    args.putInt("place_id", searchResult.id);
                    args.putInt("view_type", LogPlaceDetailView.VIEW_FROM_SEARCH);

                    PlaceDetailFragment fragment = new PlaceDetailFragment();
                    fragment.setArguments(args);
                    thisActivity.pushFragment(fragment);
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisible, int visibleCount, int totalCount) {
                // Skips view logging and paging while the list is not on screen.
                if (listView.getVisibility() != View.VISIBLE) {
                    return;
                }

                // Update views in the visible range
                int firstVisiblePosition = listView.getFirstVisiblePosition();
                int lastVisiblePosition = listView.getLastVisiblePosition();

                // On every scroll callback, each visible item is reported as viewed from search,
                // so the same item can be reported many times.
                for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
                    SearchResult searchResult = (SearchResult) listView.getItemAtPosition(i);

                    if (searchResult.isEvent()) {
                        searchResult.getEvent().isViewed(LogEventView.VIEW_FROM_SEARCH);
                    } else if (searchResult.isPlace()) {
                        searchResult.getPlace().isViewed(LogPlaceView.VIEW_FROM_SEARCH);
                    }
                }

                // Paging
                final int lastItem = firstVisible + visibleCount;

                if (lastItem == totalCount) {
                    // onScroll fires repeatedly while the list rests at the bottom, so preLast
                    // limits loading to once per list length; search resets it to 0.
                    if (preLast != lastItem) {        // to avoid multiple calls for last item
                        Logger.Log("Last");
                        preLast = lastItem;

                        // A next page is requested only when at least one full page of 20 is shown
                        // and the last paging request returned something. For example, 20 shown
                        // items and lastMoreCount 100 triggers a request, and a reply of 0 then
                        // stops paging.
                        if (shownSearchResult.size() >= amountPerUpdate && lastMoreCount > 0) {
                            getSearchResults(searchEditText.getText().toString().trim(), true);
                        } else {
                            Logger.Log("not searching for more");
                        }
                    }
                }
            }
        });

        searchEditText = (EditText) result.findViewById(R.id.search_text);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Returning false leaves the editor action to the default handling.
                Logger.Log("done!!!!");
                return false;
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimming makes changes to leading or trailing spaces compare equal to the
                // previous text, so they do not restart the search.
                String searchString = searchEditText.getText().toString().trim();

                // lastSearchString is null before the first change, so the first change is always
                // acted on.
                if (lastSearchString != null) {
                    if (lastSearchString.equals(searchString)) {
                        Logger.Log("ignore, string is the same");
                        return;
                    }
                }

                lastSearchString = searchString;

                // Clear
                noResultsView.setVisibility(View.INVISIBLE);

                // Drops a search that has not started yet and a search-string log that has not
                // been written yet, so neither belongs to the old text.
                searchHandler.removeCallbacks(searchRunnable);
                handler.removeCallbacks(runnable);

                lastMoreCount = 100;

                // All result lists are cleared before the delayed search, so old results never mix
                // with new ones.
                eventsSearchResult.clear();
                placesSearchResult.clear();
                shownSearchResult.clear();
                adapter.notifyDataSetChanged();

                // A request still running for the old text is cancelled, and its loading indicator
                // is hidden because no finish callback will do it.
                if (task != null) {
                    task.cancel(true);
                    task = null;

                    LoadingManager.getInstance().hideLoading();
                }

                // For example, typing three letters quickly reposts this each time, so only one
                // search runs, 700 ms after the last letter.
                searchHandler.postDelayed(searchRunnable, searchDelay);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        return result;
    }

    /**
     * Marks the tapped button as the only selected one, stores its index, and rebuilds the shown
     * list. A sender that is none of the three buttons only sets the index and reloads.
     */
    public void filterButtonPressed(View sender) {
        TopButton tappedButton = (TopButton) sender;
        currentFilterIndex = tappedButton.index;

        if (tappedButton == filterAllButton) {
            filterAllButton.toggle(true);
            filterEventsButton.toggle(false);
            filterPlacesButton.toggle(false);
        } else if (tappedButton == filterEventsButton) {
            filterAllButton.toggle(false);
            filterEventsButton.toggle(true);
            filterPlacesButton.toggle(false);
        } else if (tappedButton == filterPlacesButton) {
            filterAllButton.toggle(false);
            filterEventsButton.toggle(false);
            filterPlacesButton.toggle(true);
        }

        reloadResults();
    }

    /**
     * Starts a first-page request; more is false, so lastMoreCount is left unchanged.
     */
    public void getSearchResults(String searchString) {
        getSearchResults(searchString, false);
    }

    /**
     * Cancels any running request and sends a new one with the current offset. The response
     * appends the parsed events to shownSearchResult and eventsSearchResult, moves the offset
     * forward and updates the empty-results message.
     */
    public void getSearchResults(String searchString, final boolean more) {
        if (task != null) {
            task.cancel(true);
            task = null;

            LoadingManager.getInstance().hideLoading();
        }

        task = new BackendTask(true, new BackendTask.TaskListener() {
            @Override
            public void onFinished(APIResult result) {
                // The response data is cast to a JSONArray with one object per event.
                JSONArray arr = (JSONArray) result.data;

                // The offset grows by 20 per response whatever the reply holds, so pages run 0,
                // 20, 40.
                offset += 20;

                try {
                    // Results are appended, so each page lands after the previous ones. A
                    // JSONException ends the loop at the failing item and keeps the items added
                    // before it.
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = (JSONObject) arr.get(i);
                        Event event = new Event(obj);

                        SearchResult searchResult = new SearchResult();
                        searchResult.id = event.realmGet$id();
                        searchResult.type = SearchResult.EVENT;
                        searchResult.category = event.realmGet$category();
                        searchResult.name = event.realmGet$name();
                        searchResult.event = event;
                        shownSearchResult.add(searchResult);
                        eventsSearchResult.add(searchResult);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Only paging requests update lastMoreCount, so a first page never stops paging by
                // itself.
                if (more) {
                    lastMoreCount = arr.length();
                }

                Logger.Log("Search results: " + arr.length());

                // Check results
                if (shownSearchResult.size() > 0) {
                    noResultsView.setVisibility(View.INVISIBLE);
                } else {
                    noResultsView.setVisibility(View.VISIBLE);
                }

                // Clearing the field marks that no request is in flight, so the next call has
                // nothing to cancel.
                task = null;

                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onFailed(APIResult result) {

            }
        });

        // Use the last known location, if any
        double lat = 0, lng = 0;

        // The location comes from the shared event screen instance, so it is only as recent as
        // that screen's last update.
        Location location = EventFragment.getInstance().lastLocation;

        if (location != null) {
            lat = location.getLatitude();
            lng = location.getLongitude();
        }

        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("class", "Event");
        parameters.put("function", "Search");
        parameters.put("search_string", searchString);
        parameters.put("offset", offset);
        // The page size sent is amountPerUpdate (20), which matches the fixed step the offset
        // takes per response.
        parameters.put("limit", amountPerUpdate);
        parameters.put("user_lat", lat);
        parameters.put("user_lng", lng);
        parameters.put("consumer_id", "" + Consumer.GetConsumerId());

        // For example, after two earlier requests currentCallId is 10002, so this task gets 10003.
        task.callId = currentCallId + 1;
        currentCallId = task.callId;
        task.type = BackendTask.TYPE_SEARCH;
        task.execute(parameters);
    }

    /**
     * Resets paging for new text. Text of two or more characters schedules the log and sends a
     * first-page request, while shorter text only empties the shown list.
     */
    public void search(String text) {
        Log.d(logTag, "Search string: " + text);
        offset = 0;
        preLast = 0;

        if (text.length() > 1) {
            // Log the search string after a delay
            handler.postDelayed(runnable, delay);
            // Start search
            getSearchResults(text);
        } else {
            Logger.Log(logTag, "Text length less than 2 .. ignoring");

            shownSearchResult.clear();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Refills the shown list from all event results, so the filter index does not change what is
     * shown.
     */
    public void reloadResults() {
        shownSearchResult.clear();
        shownSearchResult.addAll(eventsSearchResult);
        adapter.notifyDataSetChanged();
    }
}
