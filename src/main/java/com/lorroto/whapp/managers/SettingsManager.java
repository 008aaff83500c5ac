/*
 * Sets up the app's local Realm database and reacts to app lifecycle changes through one lazily
 * created shared instance. didFinishLaunching must run first: it initialises Realm, registers a
 * default configuration at schema version 15 whose migration upgrades older stored schemas one
 * version at a time, and opens the default instance so any pending migration runs. It then runs
 * the Converter steps and creates the tab and event managers, which read from that default
 * database. didEnterForeground refreshes categories, records the daily login, starts a session and
 * registers an anonymous consumer with the backend when none is stored; didEnterBackground ends
 * the session started there.
 */
package com.lorroto.whapp.managers;

import android.util.Log;

import com.lorroto.whapp.MyApplication;
import com.lorroto.whapp.async_tasks.BackendTask;
import com.lorroto.whapp.helpers.APIResult;
import com.lorroto.whapp.helpers.Converter;
import com.lorroto.whapp.helpers.Helper;
import com.lorroto.whapp.helpers.Logger;
import com.lorroto.whapp.models.Consumer;
import com.lorroto.whapp.models.Event;
import com.lorroto.whapp.navigation.MainActivity;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;
import io.realm.RealmResults;
import io.realm.RealmSchema;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class SettingsManager {

    /**
     * The single shared instance; null until the first getInstance call.
     */
    private static SettingsManager _instance;
    /**
     * Tag passed to Log.d by this class, including from inside the migration callback.
     */
    String logTag = "SettingsManager";
    public boolean fromDetailView = true;
    public MainActivity mainActivity;
    public Event detailEvent;

    private SettingsManager() {
    }

    /**
     * Creates the instance on the first call and hands back that same object on every later call.
     */
    public static SettingsManager getInstance(){
        if(_instance == null){
            _instance = new SettingsManager();
        }
        return _instance;
    }

    /**
     * Has to run before any other code calls Realm.getDefaultInstance(), because this method is
     * what sets the default configuration that call depends on.
     */
    public void didFinishLaunching(){
        Helper.PrintDimensionsInDP();
        // Realm.init must come before the configuration is built or any Realm is opened.
        Realm.init(MyApplication.getInstance().getApplicationContext());

        // schemaVersion 15 is the version the stored file is raised to; Realm calls the migration
        // only when the file on disk has a lower version, and passes that version in as
        // oldVersion.
        RealmConfiguration config = new RealmConfiguration.Builder()
                .schemaVersion(15)
                .migration(new RealmMigration() {
                    // Each block upgrades exactly one version and then increments oldVersion, so
                    // the plain ascending if checks run every step from the stored version onward.
                    // For example, a file at version 12 runs the 12, 13 and 14 blocks, adding
                    // Voucher.summary, the two message view log tables and Consumer, while a file
                    // at version 14 runs only the last block.
                    @Override
                    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
                        // DynamicRealm exposes an editable schema
                        RealmSchema schema = realm.getSchema();

                        Log.d(logTag, "Realm migration old version: " + oldVersion + " new version: " + newVersion);

                        // Version 0 to 1 adds the DailyLogin table, keyed by an int id.
                        if (oldVersion == 0) {
                            schema.create("DailyLogin")
                                    .addField("id", int.class, FieldAttribute.PRIMARY_KEY)
                                    .addField("date", long.class);
                            oldVersion++;
                        }

                        if (oldVersion == 1) {
                            // Relies on Area and Category already being in the stored schema;
                            // schema.get returns null for a class that does not exist.
                            schema.get("Area")
                                    .addField("deleted", int.class);
                            schema.get("Category")
                                    .addField("deleted", int.class);
                            oldVersion++;
                        }

                        if (oldVersion == 2) {
                            schema.create("Settings")
                                    .addField("id", int.class, FieldAttribute.PRIMARY_KEY)
                                    .addField("lastDataFetch", Date.class);
                            oldVersion++;
                        }

                        // Adds the saved position (lat, lng, zoom) of two maps to the Settings
                        // table, which the version 2 step creates, so this step has to follow that
                        // one.
                        if (oldVersion == 3) {
                            schema.get("Settings")
                                    .addField("eventMapLat", double.class)
                                    .addField("eventMapLng", double.class)
                                    .addField("eventMapZoom", double.class)
                                    .addField("placeMapLat", double.class)
                                    .addField("placeMapLng", double.class)
                                    .addField("placeMapZoom", double.class);
                            oldVersion++;
                        }

                        // Besides creating Place, this step reshapes Event. removeField drops the
                        // categories and getCover_offset_y columns together with their stored
                        // values, because nothing here copies them into the new cover_offset_y or
                        // category fields. It also indexes start_time and end_time.
                        if (oldVersion == 4) {
                            //Create Place table
                            if (!schema.contains("Place")) {
                                schema.create("Place")
                                        .addField("id", int.class, FieldAttribute.PRIMARY_KEY)
                                        .addField("name", String.class)
                                        .addField("street", String.class)
                                        .addField("city", String.class)
                                        .addField("zip", String.class)
                                        .addField("latitude", double.class)
                                        .addField("longitude", double.class)
                                        .addField("customer", int.class)
                                        .addField("facebookId", long.class)
                                        .addField("lastUpdate", Date.class)
                                        .addField("coverSource", String.class)
                                        .addField("coverOffsetX", int.class)
                                        .addField("coverOffsetY", int.class)
                                        .addField("pictureSource", String.class)
                                        .addField("trimmedDescription", String.class)
                                        .addField("desc", String.class)
                                        .addField("emails", String.class)
                                        .addField("phone", String.class)
                                        .addField("homepage", String.class)
                                        .addField("fullyLoaded", boolean.class)
                                        .addField("isFavorit", boolean.class);
                            }
                            //Update events---------------------------------------------------------
                            schema.get("Event")
                                    .removeField("categories")
                                    .removeField("getCover_offset_y")
                                    .addField("cover_offset_y", int.class)
                                    .addField("category", String.class)
                                    .addField("category_id", int.class)
                                    .addField("external_link", String.class)
                                    .addField("fb_owner", long.class)
                                    .addIndex("end_time")
                                    .addIndex("start_time");
                            oldVersion++;
                        }

                        // Session table that holds a single int sessionId under primary key id.
                        if (oldVersion == 5) {
                            schema.create("Session")
                                    .addField("id", int.class, FieldAttribute.PRIMARY_KEY)
                                    .addField("sessionId", int.class);
                            oldVersion++;
                        }

                        // Adds eight log tables. Each has a String primary key, the session id and
                        // a view date, plus the event or place id involved and a type, url or
                        // completed value.
                        if (oldVersion == 6) {
                            schema.create("LogEventView")
                                    .addField("id", String.class, FieldAttribute.PRIMARY_KEY)
                                    .addField("sessionId", int.class)
                                    .addField("viewDate", Date.class)
                                    .addField("eventId", int.class)
                                    .addField("type", int.class);

                            schema.create("LogPlaceView")
                                    .addField("id", String.class, FieldAttribute.PRIMARY_KEY)
                                    .addField("sessionId", int.class)
                                    .addField("viewDate", Date.class)
                                    .addField("placeId", int.class)
                                    .addField("type", int.class);

                            schema.create("LogEventDetailView")
                                    .addField("id", String.class, FieldAttribute.PRIMARY_KEY)
                                    .addField("sessionId", int.class)
                                    .addField("viewDate", Date.class)
                                    .addField("eventId", int.class)
                                    .addField("type", int.class);

                            schema.create("LogPlaceDetailView")
                                    .addField("id", String.class, FieldAttribute.PRIMARY_KEY)
                                    .addField("sessionId", int.class)
                                    .addField("viewDate", Date.class)
                                    .addField("placeId", int.class)
                                    .addField("type", int.class);

                            schema.create("LogExternalLink")
                                    .addField("id", String.class, FieldAttribute.PRIMARY_KEY)
                                    .addField("sessionId", int.class)
                                    .addField("viewDate", Date.class)
                                    .addField("eventId", int.class)
                                    .addField("url", String.class);

                            schema.create("LogFacebookShare")
                                    .addField("id", String.class, FieldAttribute.PRIMARY_KEY)
                                    .addField("sessionId", int.class)
                                    .addField("viewDate", Date.class)
                                    .addField("eventId", int.class)
                                    .addField("completed", int.class);

                            schema.create("LogPlaceFacebook")
                                    .addField("id", String.class, FieldAttribute.PRIMARY_KEY)
                                    .addField("sessionId", int.class)
                                    .addField("viewDate", Date.class)
                                    .addField("placeId", int.class)
                                    .addField("url", String.class);

                            schema.create("LogPlaceHomepage")
                                    .addField("id", String.class, FieldAttribute.PRIMARY_KEY)
                                    .addField("sessionId", int.class)
                                    .addField("viewDate", Date.class)
                                    .addField("placeId", int.class)
                                    .addField("url", String.class);

                            oldVersion++;
                        }


                        // Search log, storing each search string with its session and date.
                        if (oldVersion == 7) {
                            schema.create("LogSearchString")
                                    .addField("id", String.class, FieldAttribute.PRIMARY_KEY)
                                    .addField("sessionId", int.class)
                                    .addField("searchDate", Date.class)
                                    .addField("string", String.class);

                            oldVersion++;
                        }

                        // Location log, storing latitude, longitude and accuracy with their
                        // session and date.
                        if (oldVersion == 8) {
                            schema.create("LogConsumerLocation")
                                    .addField("id", String.class, FieldAttribute.PRIMARY_KEY)
                                    .addField("sessionId", int.class)
                                    .addField("locationDate", Date.class)
                                    .addField("accuracy", double.class)
                                    .addField("latitude", double.class)
                                    .addField("longitude", double.class);

                            oldVersion++;
                        }

                        // Gives Category its grouping fields and creates the CategoryGroup table
                        // that groupId refers to by name.
                        if (oldVersion == 9) {
                            schema.get("Category")
                                    .addField("groupId", int.class)
                                    .addField("isDefault", int.class)
                                    .addField("selected", boolean.class);

                            schema.create("CategoryGroup")
                                    .addField("id", int.class, FieldAttribute.PRIMARY_KEY)
                                    .addField("name", String.class);

                            oldVersion++;
                        }

                        // Adds an int eventCount column to Event.
                        if (oldVersion == 10) {
                            schema.get("Event")
                                    .addField("eventCount", int.class);

                            oldVersion++;
                        }

                        // Adds the Customer, Message and Voucher tables; their dates (createdDate,
                        // seenDate, fromDate, toDate) are stored as int fields, not Date.
                        if (oldVersion == 11) {
                            schema.create("Customer")
                                    .addField("id", int.class, FieldAttribute.PRIMARY_KEY)
                                    .addField("name", String.class)
                                    .addField("city", String.class)
                                    .addField("address", String.class)
                                    .addField("zip", String.class);

                             schema.create("Message")
                                    .addField("id", int.class, FieldAttribute.PRIMARY_KEY)
                                    .addField("title", String.class)
                                    .addField("desc", String.class)
                                    .addField("footer", String.class)
                                    .addField("image", String.class)
                                    .addField("type", int.class)
                                    .addField("typeId", int.class)
                                    .addField("createdDate", int.class)
                                    .addField("seen", int.class)
                                    .addField("seenDate", int.class)
                                    .addField("status", int.class);

                            schema.create("Voucher")
                                    .addField("id", int.class, FieldAttribute.PRIMARY_KEY)
                                    .addField("title", String.class)
                                    .addField("desc", String.class)
                                    .addField("conditions", String.class)
                                    .addField("image", String.class)
                                    .addField("code", String.class)
                                    .addField("fromDate", int.class)
                                    .addField("toDate", int.class)
                                    .addField("customerId", int.class);

                            oldVersion++;
                        }

                        // Extends the Voucher table created by the previous step, so it depends on
                        // that step having run.
                        if (oldVersion == 12) {
                            schema.get("Voucher")
                                    .addField("summary", String.class);

                            oldVersion++;
                        }

                        // Adds list and detail view logs for messages, shaped like the event and
                        // place view logs.
                        if (oldVersion == 13) {
                            schema.create("LogMessageView")
                                    .addField("id", String.class, FieldAttribute.PRIMARY_KEY)
                                    .addField("sessionId", int.class)
                                    .addField("viewDate", Date.class)
                                    .addField("messageId", int.class)
                                    .addField("type", int.class);

                            schema.create("LogMessageDetailView")
                                    .addField("id", String.class, FieldAttribute.PRIMARY_KEY)
                                    .addField("sessionId", int.class)
                                    .addField("viewDate", Date.class)
                                    .addField("messageId", int.class)
                                    .addField("type", int.class);

                            oldVersion++;
                        }

                        // Last step, bringing the schema to version 15 with the Consumer table
                        // that didFinishLaunching queries.
                        if (oldVersion == 14) {
                            schema.create("Consumer")
                                    .addField("id", int.class, FieldAttribute.PRIMARY_KEY)
                                    .addField("type", int.class)
                                    .addField("email", String.class)
                                    .addField("birthday", String.class)
                                    .addField("createdDate", int.class)
                                    .addField("sex", String.class);

                        }

                    }
                })
                .build();

        // Registers the configuration so that every later Realm.getDefaultInstance() call uses
        // this schema version and migration.
        Realm.setDefaultConfiguration(config);

        // Opening the default instance is what triggers the migration, so the Converter calls and
        // the Consumer query below already see the version 15 schema.
        Realm realm = Realm.getDefaultInstance();

        // The three Converter steps run on every launch, in this order, after the schema is
        // current.
        Converter.ConvertToBuild9();
        Converter.ConvertToBuild14();
        Converter.ConvertToBuild23();


        // Writes each stored Consumer to the Logger; at schema version 15 the Consumer class is
        // sure to exist, so the query cannot fail on a missing table.
        RealmResults<Consumer> consumers =  realm.where(Consumer.class).findAll();
        for(Consumer c : consumers)
            Logger.Log(c.toString());


        /**
         * Load the managers.
         */
        TabManager.getInstance();
        // Both getInstance calls are made for their side effects: the first call builds each
        // manager. TabManager's constructor seeds and reads tabs from the default Realm, which is
        // why these calls come after the default configuration is set.
        EventManager.getInstance();


        Log.d(logTag, "didFinishLaunching");
    }

    /**
     * Runs each time the app comes to the foreground; didEnterBackground pairs with it by ending
     * the session started here.
     */
    public void didEnterForeground(){
        // Make sure categories is up to date
        DataManager.getInstance().getCategories(MyApplication.getInstance().getApplicationContext());

        // Make sure daily login is updated
        DailyLoginManager.getInstance().login();

        Log.d(logTag, "didEnterForeground");

        //Start new session
        SessionManager.getInstance().newSession();


        // Registers this device as an anonymous consumer only when no consumer is stored locally;
        // nothing is sent when one exists.
        Consumer c = Consumer.GetConsumer();
        if(c == null){
            BackendTask task = new BackendTask(true, new BackendTask.TaskListener() {
                @Override
                public void onFinished(APIResult result) {
                    // Casts result.data to JSONObject, so a successful reply has to carry the
                    // member object; that object is logged and handed to Helper.SaveConsumer.
                    JSONObject member = (JSONObject) result.data;
                    Logger.Log(member.toString());
                    Helper.SaveConsumer(member);
                }

                // Failures and cancellations are ignored, and nothing is saved, so the request is
                // sent again on the next didEnterForeground while Consumer.GetConsumer keeps
                // returning null.
                @Override
                public void onFailed(APIResult result) {

                }

                @Override
                public void onCancelled() {

                }
            });
            // The class and function entries select the backend call, and udid and device identify
            // this device to it.
            HashMap<String, Object> hash = new HashMap<>();
            hash.put("class", "Consumer");
            hash.put("function", "RegisterAnon");
            hash.put("platform", "Android");
            hash.put("udid", Helper.GetUUID());
            hash.put("device", Helper.GetDeviceName());
            task.execute(hash);
        }
    }

    /**
     * Ends the session opened by didEnterForeground.
     */
    public void didEnterBackground(){
        Log.d(logTag, "didEnterBackground");

        //End current session
        SessionManager.getInstance().endSession();
    }

}
