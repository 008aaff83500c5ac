/*
 * Shared singleton that fetches categories, category groups, areas, places and events through
 * BackendTask and stores them in the default Realm. Each fetch builds a parameter map with a
 * backend class, a function name and the consumer id. Its listener upserts the returned JSON with
 * copyToRealmOrUpdate, while events and places are handed to EventParserTask and PlaceParserTask
 * instead of being written here. Public flags such as isFetchingData and isFetchingFilteredEvents
 * are set before a request and cleared in its listener. getData and getCombinedCache skip fetching
 * by elapsed time unless forced.
 */
package com.lorroto.whapp.managers;

import android.content.Context;
import android.util.Log;

import com.lorroto.whapp.async_tasks.BackendTask;
import com.lorroto.whapp.async_tasks.EventParserTask;
import com.lorroto.whapp.async_tasks.PlaceParserTask;
import com.lorroto.whapp.helpers.APIResult;
import com.lorroto.whapp.helpers.IFailedCallback;
import com.lorroto.whapp.helpers.IJSONCallback;
import com.lorroto.whapp.helpers.Logger;
import com.lorroto.whapp.models.Area;
import com.lorroto.whapp.models.Category;
import com.lorroto.whapp.models.CategoryGroup;
import com.lorroto.whapp.models.Consumer;
import com.lorroto.whapp.models.Event;
import com.lorroto.whapp.models.Settings;

import io.realm.Realm;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataManager {

    private static DataManager _instance;

    private String logTag = "DataManager";

    /**
     * Set to true when getData or getCombinedCache sends a request. It is set back to false when
     * that request fails or its listener finishes, which happens after the parser tasks are
     * started, not after they complete.
     */
    public boolean isFetchingData = false;
    public boolean isWritingEvents = false;
    public boolean isWritingPlaces = false;
    /**
     * True while a filtered-events request is in flight; getFilteredEvents checks it together with
     * filterTask to decide whether to cancel the previous request.
     */
    public boolean isFetchingFilteredEvents = false;
    /**
     * Number of events in the last getData or getCombinedCache response, stored before
     * EventParserTask is started.
     */
    public int lastEventCount = 0;
    public int writeCounter = 0;
    /**
     * Number of places in the last getCombinedCache response, stored before PlaceParserTask is
     * started.
     */
    public int lastPlaceCount = 0;
    public int writePlaceCounter = 0;
    /**
     * Start time in epoch milliseconds of the last getData request. It is held only in memory, so
     * a new process fetches again; getCombinedCache keeps its own timestamp in Settings.
     */
    public long lastDataFetch = 0;


    /**
     * The most recent filtered-events request, kept so the next call can cancel it.
     */
    BackendTask filterTask = null;

    private DataManager() {

    }

    public static DataManager getInstance() {
        // return the instance
        if (_instance == null) {
            _instance = new DataManager();
        }
        return _instance;
    }

    /**
     * Fetches categories and category groups and upserts them. Before a category is written, the
     * selected flag of any stored row with the same id is copied onto the parsed object, so a
     * local selection survives the update. Category groups are written as received. A
     * JSONException ends parsing and is only printed.
     */
    public void getCategories(final Context context){
        BackendTask task = new BackendTask(false, new BackendTask.TaskListener() {
            @Override
            public void onCancelled() {
            }

            @Override
            public void onFailed(APIResult result) {
            }

            @Override
            public void onFinished(APIResult result) {
                JSONObject data = (JSONObject) result.data;

                try {
                    Realm realm = Realm.getDefaultInstance();
                    CategoryManager categoryManager = CategoryManager.getInstance();

                    JSONArray jsonArray = data.getJSONArray("categories");
                    // All categories are written in one transaction, so Realm readers see either
                    // the old set or the complete new one.
                    realm.beginTransaction();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = (JSONObject) jsonArray.get(i);
                        Category category = new Category(obj);
                        // The lookup runs inside the open transaction, before copyToRealmOrUpdate
                        // overwrites the stored row.
                        Category preCategory = realm.where(Category.class)
                                .equalTo("id", category.realmGet$id())
                                .findFirst();
                        if(preCategory != null) { category.realmSet$selected(preCategory.realmGet$selected()); }
                        realm.copyToRealmOrUpdate(category);
                    }
                    realm.commitTransaction();
                    Log.d(logTag, "Count categories: " + categoryManager.getCategories().size());

                    /* CATEGORY GROUPS */
                    JSONArray catGrpsJson = data.getJSONArray("category_groups");
                    realm.beginTransaction();
                    for (int i = 0; i < catGrpsJson.length(); i++) {
                        JSONObject obj = (JSONObject) catGrpsJson.get(i);
                        CategoryGroup catGrp = new CategoryGroup(obj);
                        realm.copyToRealmOrUpdate(catGrp);
                    }
                    realm.commitTransaction();
                    Log.d(logTag, "Count category groups: " + catGrpsJson.length());

                    Log.d(logTag, "Done fetching categories!!");
                    realm.close();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        HashMap<String, Object> params = new HashMap<>();
        params.put("class", "Event");
        params.put("function", "GetCategories");
        params.put("consumer_id", Consumer.GetConsumerId()+ "");
        task.execute(params);
    }

    /*Get the events matching the given filter params*/
    public void getFilteredEvents(final Context context, HashMap<String, Object> extraParams, final IJSONCallback callback, final IFailedCallback failedCallback) {
        // The caller's map is changed: class, function and consumer_id are added to it before it
        // is sent. On success, callback receives the raw response JSON; on failure, failedCallback
        // is called.
        Logger.Log("Params: " + extraParams.toString());
        // While a filter request is in flight, a call cancels it and then sends the new request.
        if (this.isFetchingFilteredEvents && this.filterTask != null) {
                // The previous task is cancelled and forgotten before the new one is built, so
                // filterTask always refers to the latest request.
                this.filterTask.cancel(true);
                this.filterTask = null;
                Logger.Log("cancelled task!!!!!!");
        }

        DataManager.getInstance().isFetchingFilteredEvents = true;
        this.filterTask = new BackendTask(true, new BackendTask.TaskListener() {
            @Override
            public void onCancelled() {
                Logger.Log("getfilteredevents cancelled");
                DataManager.getInstance().isFetchingFilteredEvents = false;
            }

            @Override
            public void onFailed(APIResult result) {
                Logger.Log("getfilteredevents failed");
                failedCallback.callback();
                DataManager.getInstance().isFetchingFilteredEvents = false;
            }

            @Override
            public void onFinished(APIResult result) {
                Logger.Log("getfilteredevents done");
                JSONObject data = (JSONObject) result.data;
                callback.callback(data);
                DataManager.getInstance().isFetchingFilteredEvents = false;
            }
        });

        extraParams.put("class", "Event");
        extraParams.put("function", "GetFilteredEvents");
        extraParams.put("consumer_id",Consumer.GetConsumerId()+ "");
        Logger.Log("Params2: " + extraParams.toString());
        this.filterTask.execute(extraParams);
    }

    /*Get all categories, areas and events*/
    public void getData(final Context context, boolean force) {
        // Fetches at most once per hour unless force is true. Example: with lastDataFetch at T, a
        // call at T + 30 min checks T - 30 min < T and returns. At T + 61 min, T + 1 min is not
        // below T, so the fetch goes ahead.
        long currTime = System.currentTimeMillis();
        long cacheOldTime = 60 * 60 * 1000; // Once per hour fetch is allowed

        if (!force && (currTime - cacheOldTime) < this.lastDataFetch) {
            Logger.Log(this.logTag,"NOT FETCHING DATA!!!!!" + force);
            return;
        }

        Log.d(this.logTag,"FETCHING DATA!!!!!!" + force);

        // The timestamp is recorded before the request, so a failed fetch still blocks unforced
        // retries for an hour.
        this.lastDataFetch = currTime;
        DataManager.getInstance().isFetchingData = true;

        BackendTask task = new BackendTask(false, new BackendTask.TaskListener() {
            @Override
            public void onCancelled() {
            }

            @Override
            public void onFailed(APIResult result) {
                DataManager.getInstance().isFetchingData = false;
            }

            @Override
            public void onFinished(APIResult result) {
                JSONObject data = (JSONObject) result.data;

                try {
                    Realm realm = Realm.getDefaultInstance();
                    CategoryManager categoryManager = CategoryManager.getInstance();

                    // Unlike getCategories, this upsert does not carry over the stored selected
                    // flag, so each row takes whatever the parsed Category holds.
                    JSONArray jsonArray = data.getJSONArray("categories");
                    realm.beginTransaction();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = (JSONObject) jsonArray.get(i);
                        Category category = new Category(obj);
                        realm.copyToRealmOrUpdate(category);
                    }

                    realm.commitTransaction();
                    Log.d(logTag, "Count categories: " + categoryManager.getCategories().size());


                    // Getting the instance here also runs AreaManager's constructor query on first
                    // use.
                    AreaManager areaManager = AreaManager.getInstance();

                    JSONArray areaJsonArray = data.getJSONArray("areas");
                    realm.beginTransaction();
                    for (int i = 0; i < areaJsonArray.length(); i++) {
                        JSONObject obj = (JSONObject) areaJsonArray.get(i);
                        Area area = new Area(obj);
                        realm.copyToRealmOrUpdate(area);
                    }

                    realm.commitTransaction();
                    Log.d(logTag, "Count areas: " + areaManager.getAreas().size());

                    // Events are counted and then passed to EventParserTask; this listener starts
                    // that task with execute and does not wait for it.
                    JSONArray jsonArrayEvents = data.getJSONArray("events");
                    DataManager.getInstance().lastEventCount = jsonArrayEvents.length();

                    new EventParserTask().execute(jsonArrayEvents);

                    Log.d(logTag, "Done fetching data!!");
                    realm.close();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // This sits outside the try, so it runs both after success and after a
                // JSONException.
                DataManager.getInstance().isFetchingData = false;
            }

        });

        HashMap<String, Object> params = new HashMap<>();
        params.put("class", "Consumer");
        params.put("function", "GetData");
        params.put("consumer_id",Consumer.GetConsumerId()+ "");
        task.execute(params);

    }

    /**
     * Combined fetch of categories, places and events, at most once per two hours, using the
     * lastDataFetch stored in Settings so the limit survives restarts. An unforced call still
     * fetches when no Event row exists, so an empty database gets filled. The new timestamp is
     * saved before the request is sent.
     */
    public void getCombinedCache(final Context context, boolean force ) {
        long currTime = System.currentTimeMillis();
        long cacheOldTime = 2 * 60 * 60 * 1000; // Once per two hours fetch is allowed

        Settings current = Settings.current();

        Realm realm = Realm.getDefaultInstance();

        // If its not forced and current time minus cacheOldTime is earlier than lastDataFetch and we have events we do not fetch!
        if (!force && (currTime - cacheOldTime) < current.realmGet$lastDataFetch().getTime() && realm.where(Event.class).findFirst() != null) {
            Log.d(this.logTag,"NOT FETCHING DATA!!!!!" + force);
            realm.close();
            return;
        }
        // The Realm is needed only for the short Event check, so it is closed before the network
        // request starts.
        realm.close();

        Log.d(this.logTag,"FETCHING DATA!!!!!!" + force);

        current.realmSet$lastDataFetch(new Date());
        current.save();

        DataManager.getInstance().isFetchingData = true;

        BackendTask task = new BackendTask(false, new BackendTask.TaskListener() {
            @Override
            public void onCancelled() {
            }

            @Override
            public void onFailed(APIResult result) {
                DataManager.getInstance().isFetchingData = false;
            }

            @Override
            public void onFinished(APIResult result) {
                JSONObject data = (JSONObject) result.data;

                try {
                    Realm realm = Realm.getDefaultInstance();
                    CategoryManager categoryManager = CategoryManager.getInstance();

                    JSONArray jsonArray = data.getJSONArray("categories");
                    realm.beginTransaction();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = (JSONObject) jsonArray.get(i);
                        Category category = new Category(obj);
                        realm.copyToRealmOrUpdate(category);
                    }

                    realm.commitTransaction();
                    Log.d(logTag, "Count categories: " + categoryManager.getCategories().size());

                    // Places are handed to their parser before events; both tasks are started with
                    // execute, and this listener does not wait for either of them.
                    JSONArray jsonArrayPlaces = data.getJSONArray("places");
                    DataManager.getInstance().lastPlaceCount = jsonArrayPlaces.length();

                    /* Parse the places */
                    new PlaceParserTask().execute(jsonArrayPlaces);

                    JSONArray jsonArrayEvents = data.getJSONArray("events");
                    DataManager.getInstance().lastEventCount = jsonArrayEvents.length();

                    /* Parse the events */
                    new EventParserTask().execute(jsonArrayEvents);

                    Log.d(logTag, "Done fetching data!!");
                    realm.close();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // As in getData, this runs both after success and after a JSONException.
                DataManager.getInstance().isFetchingData = false;
            }
        });

        HashMap<String, Object> params = new HashMap<>();
        params.put("class", "Consumer");
        params.put("function", "GetCombinedCache");
        params.put("consumer_id",Consumer.GetConsumerId()+ "");
        task.execute(params);

    }

}
