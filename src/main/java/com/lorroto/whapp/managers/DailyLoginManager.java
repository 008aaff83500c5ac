/*
 * Sends a daily login to the backend the first time login runs on a calendar day in the device
 * time zone. The constructor makes sure a DailyLogin row with id 1 exists, and login reads and
 * updates that row through getDailyLogin. When the stored day is earlier than today, the row is
 * stamped with the current time and a request is sent whose result is ignored; otherwise only a
 * log line is written.
 */
package com.lorroto.whapp.managers;

import android.util.Log;

import com.lorroto.whapp.async_tasks.BackendTask;
import com.lorroto.whapp.helpers.APIResult;
import com.lorroto.whapp.helpers.Helper;
import com.lorroto.whapp.models.Consumer;
import com.lorroto.whapp.models.DailyLogin;

import io.realm.Realm;
import io.realm.RealmResults;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public class DailyLoginManager {
    private static DailyLoginManager _instance;

    /**
     * Seeding date 0, the epoch, makes the stored day earlier than any current day, so the first
     * login counts as new.
     */
    private DailyLoginManager() {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<DailyLogin> dailyLogin = realm.where(DailyLogin.class).findAll();
        if(dailyLogin.size() == 0) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    DailyLogin first = realm.createObject(DailyLogin.class, 1);
                    first.realmSet$date(0);
                }
            });
        }

        realm.close();
    }

    public static DailyLoginManager getInstance() {
        if(_instance == null) {
            _instance = new DailyLoginManager();
        }
        return _instance;
    }

    /**
     * Returns the row with id 1; first() throws if no row matches, so the constructor's seeding
     * must have run, which getInstance ensures.
     */
    private DailyLogin getDailyLogin() {
        Realm realm = Realm.getDefaultInstance();
        return realm.where(DailyLogin.class)
                .equalTo("id", 1)
                .findAll()
                .first();
    }

    public void login() {
        // A consumer id of 0 is treated as not logged in, so nothing is stored or sent.
        if(Consumer.GetConsumerId() == 0) {
            Log.d("Daily", "Not logged in - ignoring daily login!");
            return;
        }


        Calendar today = Calendar.getInstance();
        Calendar saved = Calendar.getInstance();
        saved.setTimeInMillis(this.getDailyLogin().realmGet$date());

        // Formatting both instants as yyyyMMdd and parsing them to int reduces the day check to an
        // integer comparison, because those digits sort chronologically. Time of day plays no
        // part.
        SimpleDateFormat dateShort = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

        dateShort.setTimeZone(TimeZone.getDefault());

        int intToday = Integer.parseInt(dateShort.format(today.getTime()));
        int intSaved = Integer.parseInt(dateShort.format(saved.getTime()));

        Log.d("Daily", "today: " + intToday + " Saved: " + intSaved);

        if(intSaved < intToday) {
            // Daily login not done today yet
            Log.d("Daily", "New daily login!!");

            Realm realm = Realm.getDefaultInstance();
            // The new stamp is written before the request is sent and the listeners ignore the
            // result, so a failed request still counts as today's login.
            realm.executeTransaction(new Realm.Transaction() {
                public void execute(Realm realm) {
                    DailyLogin dailyLogin = getDailyLogin();
                    dailyLogin.realmSet$date(today.getTimeInMillis());
                }
            });
            realm.close();

            BackendTask task = new BackendTask(false, new BackendTask.TaskListener() {
                @Override
                public void onCancelled() {
                }

                @Override
                public void onFailed(APIResult result) {
                }

                @Override
                public void onFinished(APIResult result) {
                }
            });

            HashMap<String, Object> params = new HashMap<>();
            params.put("class", "Consumer");
            params.put("function", "DailyLogin");
            params.put("consumer_id", Consumer.GetConsumerId() + "");
            params.put("udid", Helper.GetUUID());
            params.put("platform", "Android");
            task.execute(params);
        } else {
            Log.d("Daily", "Already logged in today!!");
        }
    }
}
