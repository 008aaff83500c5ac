/*
 * Static utilities: alert dialogs, flags kept in the app's private SharedPreferences file, device
 * identity strings, saving the consumer to Realm, dimension lookup and distance formatting.
 * Several methods go through SettingsManager's mainActivity, so they need that activity to be set.
 * The no-argument preference accessor uses MyApplication's context instead. Each flag setter
 * commits synchronously, and each getter returns false or 0 when its key is absent.
 */
package com.lorroto.whapp.helpers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;

import com.lorroto.whapp.MyApplication;
import com.lorroto.whapp.managers.SettingsManager;
import com.lorroto.whapp.models.Consumer;

import io.realm.Realm;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

import org.json.JSONObject;

public class Helper {

    /**
     * Preference keys. The consumer id and type keys are read by this class but never written by
     * it.
     */
    private static String kHasMadeFirstChoiceKey = "kHasMadeFirstChoiceKey";
    private static String kConsumerId = "kConsumerId";
    private static String kConsumerType = "kConsumerType";
    public static String kHasSeenIntroKey = "kHasSeenIntroKey";
    public static String kTutorialCategoryKey = "kTutorialCategoryKey";
    public static String kTutorialListKey = "kTutorialListKey";

    // Specific alerts
    public static void ShowAlert(String header, String message) {
        // Uses mainActivity as the dialog context. BackendTask's alert for an unsuccessful reply
        // arrives here.
        Helper.ShowAlert(SettingsManager.getInstance().mainActivity, header, message, null);
    }

    public static void ShowAlert(Context ctx, String message) {
        Helper.ShowAlert(ctx, "", message, null);
    }

    public static void ShowAlert(Context ctx, String header, String message, final ICallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

        // header must not be null, because length() is called on it. An empty header, as passed by
        // the two-argument overload, leaves the dialog without a title.
        if (header.length() > 0) {
            builder.setTitle(header);
        }

        builder.setMessage(message);
        builder.setCancelable(true);

        // Only the OK button runs the callback. Dismissing through cancel, allowed by
        // setCancelable(true), skips it.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.callback();
                }
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    public static void SetHasSeenIntro() {
        GetSharedPreferences().edit().putBoolean(kHasSeenIntroKey, true).commit();
    }

    public static boolean HasSeenIntro() {
        return GetSharedPreferences().getBoolean(kHasSeenIntroKey, false);
    }

    public static void SetHasMadeFirstChoice() {
        GetSharedPreferences().edit().putBoolean(kHasMadeFirstChoiceKey, true).commit();
    }

    public static boolean HasMadeFirstChoice() {
        return GetSharedPreferences().getBoolean(kHasMadeFirstChoiceKey, false);
    }

    public static SharedPreferences GetSharedPreferences(Context context) {
        return context.getSharedPreferences(AppConstants.preferenceName, Context.MODE_PRIVATE);
    }

    public static SharedPreferences GetSharedPreferences() {
        // Uses the application context, so it works without an activity. The overload above uses
        // whatever context the caller passes.
        return MyApplication.getInstance().getApplicationContext().getSharedPreferences(AppConstants.preferenceName, Context.MODE_PRIVATE);
    }

    public static int GetDimen(int id) {
        return (int)SettingsManager.getInstance().mainActivity.getResources().getDimension(id);
    }

    public static String GetUUID() {
        // Builds a name-based (version 3, MD5) UUID from ANDROID_ID, so repeated calls on the same
        // device give the same string. "broken" is returned only if the charset lookup fails.
        String androidId = Settings.Secure.getString(SettingsManager.getInstance().mainActivity.getContentResolver(), Settings.Secure.ANDROID_ID);

        try{
            byte[] bytes = androidId.getBytes("utf8");
            UUID uuid = UUID.nameUUIDFromBytes(bytes);
            return uuid.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return "broken";
    }

    public static String GetDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The match is case-sensitive. Manufacturer "acme" with model "X100" gives "Acme X100",
        // model "acme X100" gives "Acme X100", and model "Acme X100" gives "Acme Acme X100".
        if (model.startsWith(manufacturer)) {
            return Capitalize(model);
        } else {
            return Capitalize(manufacturer) + " " + model;
        }
    }

    public static String Capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }

        char first = s.charAt(0);

        // Only the first character can change, so "hello world" becomes "Hello world" and an
        // already capitalised string is returned unchanged.
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    public static void SaveConsumer(final JSONObject obj) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Consumer is built from obj inside the transaction. copyToRealmOrUpdate replaces
                // a stored consumer with the same primary key.
                realm.copyToRealmOrUpdate(new Consumer(obj));
            }
        });

        realm.close();
    }

    public static int GetConsumerType() {
        return GetSharedPreferences().getInt(kConsumerType, 0);
    }

    public static int GetConsumerId() {
        return GetSharedPreferences().getInt(kConsumerId, 0);
    }

    public static int GetDPForResource(int resource) {
        // getDimension returns pixels for the current display, truncated to int here, the same as
        // GetDimen.
        return (int)SettingsManager.getInstance().mainActivity.getResources().getDimension(resource);
    }

    public static void PrintDimensionsInDP() {
        DisplayMetrics metrics = MyApplication.getInstance().getApplicationContext().getResources().getDisplayMetrics();
        // Dividing pixels by density gives dp, for example 1080 px at density 3.0 is 360 dp.
        float heightDp= metrics.heightPixels/metrics.density;
        float widthDp = metrics.widthPixels/metrics.density;

        Log.d("Helper", "Width: " + widthDp + " Height: " + heightDp);
    }

    public static String GetStringForDistance(int distance) {
        String distText = "";

        // Distances above 1000 are shown in km with two decimals and a comma, so 1534 becomes
        // "1,53 km." while 1000 stays "1000 m.". format uses the default locale, and replace turns
        // any dot into a comma.
        if (distance > 1000.0) {
            double d = distance / 1000.0;
            String temp = String.format("%.2f", d);
            temp = temp.replace(".", ",");

            distText = temp + " km.";
        } else {
            distText = distance + " m.";
        }

        return distText;
    }

    public static String GetRandomString() {
        // A random version 4 UUID, different on every call, unlike GetUUID.
        return UUID.randomUUID().toString();
    }

    public static void SetHasShownCategoryTutorial() {
        GetSharedPreferences().edit().putBoolean(kTutorialCategoryKey, true).commit();
    }

    public static boolean HasShownCategoryTutorial() {
        return GetSharedPreferences().getBoolean(kTutorialCategoryKey, false);
    }

    public static void SetHasShownListTutorial() {
        GetSharedPreferences().edit().putBoolean(kTutorialListKey, true).commit();
    }

    public static boolean HasShownListTutorial() {
        return GetSharedPreferences().getBoolean(kTutorialListKey, false);
    }
}
