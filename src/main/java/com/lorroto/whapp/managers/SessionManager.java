/*
 * Tracks a numeric session counter in one stored Session row and uploads the usage logs collected
 * on the device. The constructor makes sure that row exists, getSession returns a detached copy of
 * it, and newSession increments its sessionId. endSession gathers every row of twelve log types,
 * sends them in one backend request, and deletes them once that request finishes. The counter
 * lives in the database, so it survives restarts of the app.
 */
package com.lorroto.whapp.managers;

import android.util.Log;

import com.lorroto.whapp.async_tasks.BackendTask;
import com.lorroto.whapp.helpers.APIResult;
import com.lorroto.whapp.models.Consumer;
import com.lorroto.whapp.models.LogConsumerLocation;
import com.lorroto.whapp.models.LogEventDetailView;
import com.lorroto.whapp.models.LogEventView;
import com.lorroto.whapp.models.LogExternalLink;
import com.lorroto.whapp.models.LogFacebookShare;
import com.lorroto.whapp.models.LogMessageDetailView;
import com.lorroto.whapp.models.LogMessageView;
import com.lorroto.whapp.models.LogPlaceDetailView;
import com.lorroto.whapp.models.LogPlaceFacebook;
import com.lorroto.whapp.models.LogPlaceHomepage;
import com.lorroto.whapp.models.LogPlaceView;
import com.lorroto.whapp.models.LogSearchString;
import com.lorroto.whapp.models.Session;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class SessionManager {

    private static SessionManager _instance;
    private Session session;
    private String logTag = "SessionManager";

    public static SessionManager getInstance() {
        if (_instance == null) {
            _instance = new SessionManager();
        }
        return  _instance;
    }

    /**
     * Runs on the first getInstance call, so a database without a Session row gets one before any
     * getter reads it.
     */
    private SessionManager() {
        // Database initialization
        Realm realm = Realm.getDefaultInstance();
        RealmResults<Session> realmSessions = realm.where(Session.class).findAll();
        Log.d(logTag, "On load count: " + realmSessions.size());

        // Should always exist a session for users to keep track of session ID's..
        if (realmSessions.size() == 0) {
            // A row is created only when none exists. If one is already stored, its counter is
            // left untouched, so numbering continues across launches.
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // The row gets primary key 1 and counter 0. newSession later updates this same
                    // row by that key instead of adding rows.
                    Session s = realm.createObject(Session.class, 1);
                    s.realmSet$sessionId(0);
                }
            });
        }

        Log.d(logTag, "After create load count: " + realmSessions.size());
        realm.close();
    }

    /**
     * Each call reads the database again rather than a cached value, so it reflects the latest
     * newSession.
     */
    public int getSessionId() {
        return getSession().realmGet$sessionId();
    }

    public Session getSession() {
        Realm realm = Realm.getDefaultInstance();
        // findFirst takes the first row. The constructor only ever creates one. The copy stays
        // readable after the close.
        Session session = realm.copyFromRealm(realm.where(Session.class).findFirst());
        realm.close();

        return session;
    }

    public void newSession() {
        // Works on the detached copy from getSession. The copy can be read outside a transaction
        // and is written back inside one.
        final Session currentSession = getSession();
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Increments the copy, for example from 4 to 5. copyToRealmOrUpdate then replaces
                // the stored row that has the same primary key, which persists the new value.
                currentSession.realmSet$sessionId(currentSession.realmGet$sessionId() + 1);
                realm.copyToRealmOrUpdate(currentSession);
            }
        });
        realm.close();

        // The log reads the copy, which already holds the incremented value.
        Log.d(logTag, "new session! " + currentSession.realmGet$sessionId());
    }

    /**
     * Turns each log type into a list of maps and sends all lists in one UploadViews request.
     * Once the upload succeeds it deletes the sent rows in a single transaction; after a failure
     * they stay for the next session's upload. A type with no rows is sent as an empty JSON array.
     */
    public void endSession() {
        Log.d(logTag, "ending session!");

        // This instance is not closed when the method returns. The result sets below stay bound to
        // it until the upload callback deletes them, and it is closed in onFinished or onFailed.
        final Realm realm = Realm.getDefaultInstance();

        // Event view data
        final RealmResults<LogEventView> eventViewResults = realm.where(LogEventView.class).findAll();
        final ArrayList<HashMap<String, Object>> eventData = new ArrayList<>();
        for (LogEventView view : eventViewResults) {
            HashMap<String, Object> map = new HashMap<>();
            // Timestamps are sent as whole seconds since the epoch, cast to int. A Date whose
            // getTime is 1,234,567 ms is sent as 1234.
            map.put("view_date", (int)(view.realmGet$viewDate().getTime() / 1000L));
            map.put("event_id", view.realmGet$eventId());
            map.put("type", view.realmGet$type());
            map.put("session_id", view.realmGet$sessionId());

            eventData.add(map);
        }

        // Event detail view data
        final RealmResults<LogEventDetailView> eventDetailViewResults = realm.where(LogEventDetailView.class).findAll();
        final ArrayList<HashMap<String, Object>> eventDetailData = new ArrayList<>();
        for (LogEventDetailView view : eventDetailViewResults) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("view_date", (int)(view.realmGet$viewDate().getTime() / 1000L));
            map.put("event_id", view.realmGet$eventId());
            map.put("type", view.realmGet$type());
            map.put("session_id", view.realmGet$sessionId());

            eventDetailData.add(map);
        }

        // Message view data
        final RealmResults<LogMessageView> messageViewResults = realm.where(LogMessageView.class).findAll();
        final ArrayList<HashMap<String, Object>> messageData = new ArrayList<>();
        // Message logs use message_id in place of event_id. Their other keys match the event logs.
        for (LogMessageView view : messageViewResults) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("view_date", (int)(view.realmGet$viewDate().getTime() / 1000L));
            map.put("message_id", view.realmGet$messageId());
            map.put("type", view.realmGet$type());
            map.put("session_id", view.realmGet$sessionId());

            messageData.add(map);
        }

        // Message detail view data

        final RealmResults<LogMessageDetailView> messageDetailViewResults = realm.where(LogMessageDetailView.class).findAll();
        final ArrayList<HashMap<String, Object>> messageDetailData = new ArrayList<>();
        for (LogMessageDetailView view : messageDetailViewResults) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("view_date", (int)(view.realmGet$viewDate().getTime() / 1000L));
            map.put("message_id", view.realmGet$messageId());
            map.put("type", view.realmGet$type());
            map.put("session_id", view.realmGet$sessionId());

            messageDetailData.add(map);
        }

        // Place view data
        final RealmResults<LogPlaceView> placeViewResults = realm.where(LogPlaceView.class).findAll();
        final ArrayList<HashMap<String, Object>> placeData = new ArrayList<>();
        // Place logs identify the row by place_id.
        for (LogPlaceView view : placeViewResults) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("view_date", (int)(view.realmGet$viewDate().getTime() / 1000L));
            map.put("place_id", view.realmGet$placeId());
            map.put("type", view.realmGet$type());
            map.put("session_id", view.realmGet$sessionId());

            placeData.add(map);
        }

        // Place detail view data
        final RealmResults<LogPlaceDetailView> placeDetailViewResults= realm.where(LogPlaceDetailView.class).findAll();
        final ArrayList<HashMap<String, Object>> placeDetailData= new ArrayList<>();
        for (LogPlaceDetailView view : placeDetailViewResults) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("view_date", (int)(view.realmGet$viewDate().getTime() / 1000L));
            map.put("place_id", view.realmGet$placeId());
            map.put("type", view.realmGet$type());
            map.put("session_id", view.realmGet$sessionId());

            placeDetailData.add(map);
        }

        // External link data
        final RealmResults<LogExternalLink> externalLinkResults = realm.where(LogExternalLink.class).findAll();
        final ArrayList<HashMap<String, Object>> externalLinkData = new ArrayList<>();
        // External link rows carry the event id and the opened url instead of a view type.
        for (LogExternalLink link : externalLinkResults) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("view_date", (int)(link.realmGet$viewDate().getTime() / 1000L));
            map.put("event_id", link.realmGet$eventId());
            map.put("url", link.realmGet$url());
            map.put("session_id", link.realmGet$sessionId());

            externalLinkData.add(map);
        }

        // Facebook share data
        final RealmResults<LogFacebookShare> facebookShareResults = realm.where(LogFacebookShare.class).findAll();
        final ArrayList<HashMap<String, Object>> facebookShareData = new ArrayList<>();
        // Facebook share rows send the completed value in place of a type or url.
        for (LogFacebookShare link : facebookShareResults) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("view_date", (int)(link.realmGet$viewDate().getTime() / 1000L));
            map.put("event_id", link.realmGet$eventId());
            map.put("completed", link.realmGet$completed());
            map.put("session_id", link.realmGet$sessionId());

            facebookShareData.add(map);
        }

        // Place Homepage link data
        final RealmResults<LogPlaceHomepage> homepageLinkResults = realm.where(LogPlaceHomepage.class).findAll();
        final ArrayList<HashMap<String, Object>> homepageLinkData = new ArrayList<>();
        // Homepage rows and place Facebook rows both send place_id and url, but they go under
        // separate request keys.
        for (LogPlaceHomepage homepage : homepageLinkResults) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("view_date", (int)(homepage.realmGet$viewDate().getTime() / 1000L));
            map.put("place_id", homepage.realmGet$placeId());
            map.put("url", homepage.realmGet$url());
            map.put("session_id", homepage.realmGet$sessionId());

            homepageLinkData.add(map);
        }

        // Place Facebook link data
        final RealmResults<LogPlaceFacebook> placeFacebookResults = realm.where(LogPlaceFacebook.class).findAll();
        final ArrayList<HashMap<String, Object>> placeFacebookData = new ArrayList<>();
        for (LogPlaceFacebook facebook : placeFacebookResults) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("view_date", (int)(facebook.realmGet$viewDate().getTime() / 1000L));
            map.put("place_id", facebook.realmGet$placeId());
            map.put("url", facebook.realmGet$url());
            map.put("session_id", facebook.realmGet$sessionId());

            placeFacebookData.add(map);
        }

        // Search string data
        final RealmResults<LogSearchString> searchStringResults = realm.where(LogSearchString.class).findAll();
        final ArrayList<HashMap<String, Object>> searchData = new ArrayList<>();
        for (LogSearchString string : searchStringResults) {
            HashMap<String, Object> map = new HashMap<>();
            // Search rows use search_date and the searched string, with no target id.
            map.put("search_date", (int)(string.realmGet$searchDate().getTime() / 1000L));
            map.put("string", string.realmGet$string());
            map.put("session_id", string.realmGet$sessionId());

            searchData.add(map);
        }

        // Consumer location data
        final RealmResults<LogConsumerLocation> locationResults = realm.where(LogConsumerLocation.class).findAll();
        final ArrayList<HashMap<String, Object>> locationData = new ArrayList<>();
        for (LogConsumerLocation location : locationResults) {
            HashMap<String, Object> map = new HashMap<>();
            // Location rows use location_date and send latitude, longitude and accuracy as stored.
            map.put("location_date", (int)(location.realmGet$locationDate().getTime() / 1000L));
            map.put("latitude", location.realmGet$latitude());
            map.put("longitude", location.realmGet$longitude());
            map.put("accuracy", location.realmGet$accuracy());
            map.put("session_id", location.realmGet$sessionId());

            locationData.add(map);
        }

        // Upload data to backend
        BackendTask backendTask = new BackendTask(false, new BackendTask.TaskListener() {
            @Override
            public void onFinished(APIResult result) {
                // The log reports only the number of event view rows, not the total sent.
                Log.d(logTag, "Session data uploaded : " + eventData.size());

                // Cleanup
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        eventViewResults.deleteAllFromRealm();
                        eventDetailViewResults.deleteAllFromRealm();
                        messageViewResults.deleteAllFromRealm();
                        messageDetailViewResults.deleteAllFromRealm();
                        placeViewResults.deleteAllFromRealm();
                        placeDetailViewResults.deleteAllFromRealm();
                        externalLinkResults.deleteAllFromRealm();
                        facebookShareResults.deleteAllFromRealm();
                        searchStringResults.deleteAllFromRealm();
                        homepageLinkResults.deleteAllFromRealm();
                        placeFacebookResults.deleteAllFromRealm();
                        locationResults.deleteAllFromRealm();
                    }
                });
                // Closes the instance opened at the start of endSession, after the deletes that
                // needed it.
                realm.close();
            }

            @Override
            public void onFailed(APIResult result) {
                // Only the instance is closed here; no rows are touched.
                realm.close();
            }

            @Override
            public void onCancelled() {
            }
        });
        HashMap<String, Object> map = new HashMap<>();
        map.put("class", "Consumer");
        map.put("function", "UploadViews");
        // Concatenating with an empty string sends the consumer id as text.
        map.put("consumer_id", Consumer.GetConsumerId() + "");

        // JSONArray turns each HashMap into a JSON object, and toString flattens the whole list
        // into one string parameter.
        map.put("event_data", (new JSONArray(eventData)).toString());
        map.put("event_detail_data", (new JSONArray(eventDetailData)).toString());
        map.put("message_data", (new JSONArray(messageData)).toString());
        map.put("message_detail_data", (new JSONArray(messageDetailData)).toString());
        map.put("place_data", (new JSONArray(placeData)).toString());
        map.put("place_detail_data", (new JSONArray(placeDetailData)).toString());
        map.put("external_link_data", (new JSONArray(externalLinkData)).toString());
        map.put("facebook_share_data", (new JSONArray(facebookShareData)).toString());
        map.put("place_homepage_link_data", (new JSONArray(homepageLinkData)).toString());
        map.put("place_facebook_link_data", (new JSONArray(placeFacebookData)).toString());
        map.put("search_data", (new JSONArray(searchData)).toString());
        map.put("location_data", (new JSONArray(locationData)).toString());

        map.put("platform", "Android");

        // The rows are deleted only from onFinished, never directly by this method.
        backendTask.execute(map);
    }
}
