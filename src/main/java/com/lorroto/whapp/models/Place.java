/*
 * A Realm-stored place record, built either empty or from a compact JSON object with short keys,
 * and then used to draw map markers, format addresses and website links, and log user interaction.
 * Each of the four logging methods follows the same steps. It opens the default Realm and looks
 * for an existing log row for this place. It inserts a row with a random id, the current session
 * id and the current time only when none exists, and then closes the Realm. The
 * realmGet$/realmSet$ pairs read and write the public fields directly.
 */
package com.lorroto.whapp.models;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.lorroto.whapp.MyApplication;
import com.lorroto.whapp.R;
import com.lorroto.whapp.helpers.Helper;
import com.lorroto.whapp.managers.SessionManager;
import com.lorroto.whapp.map_stuff.ClusterHelper;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.com_lorroto_whapp_models_PlaceRealmProxyInterface;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Place extends RealmObject implements com_lorroto_whapp_models_PlaceRealmProxyInterface {

    /**
     * Primary key, and also the placeId that every log row written by this class points back to.
     */
    @PrimaryKey
    public int id;
    @Ignore
    private String logTag = "Place";
    public String name;
    public String city, zip;
    public String street, coverSource;
    public int coverOffsetX, coverOffsetY;
    public double latitude, longitude;
    /**
     * The JSON constructor replaces each newline here with a period, so the text stays on one
     * line.
     */
    public String trimmedDescription;
    public long facebookId;
    /**
     * Only the value 1 makes isCustomer true; any other number counts as not a customer.
     */
    public int customer;
    public String pictureSource;

    public String desc;
    public String emails;
    public boolean fullyLoaded = false;

    /**
     * homepage starts as an empty string, so getWebsite can call toLowerCase on a freshly built
     * object.
     */
    public Place(){
        homepage = "";
    }

    public Place(JSONObject jo){
        homepage = "";
        // The keys are read in order and any missing or mistyped key throws JSONException. The
        // catch only prints the trace, so fields read before the failure stay set and later ones
        // keep their defaults, leaving a partly filled object.
        try {
            name = jo.getString("n");
            id = jo.getInt("i");
            street = jo.getString("s");
            city = jo.getString("c");
            zip = jo.getString("z");
            coverSource = jo.getString("cs");
            coverOffsetX = jo.getInt("cx");
            coverOffsetY = jo.getInt("cy");
            latitude = jo.getDouble("lat");
            longitude = jo.getDouble("lng");
            trimmedDescription = jo.getString("td");
            facebookId = jo.getLong("f");
            customer = jo.getInt("ic");
            pictureSource = jo.getString("ps");

            // This runs only if every key above parsed. For example, "Open\nDaily" becomes
            // "Open.Daily".
            trimmedDescription = trimmedDescription.replace("\n", ".");
        }
        catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * The result does not depend on this place. True gives "map_icon_social_og_netvaerk_hl_50x50"
     * and false gives "map_icon_social_og_netvaerk_50x50".
     */
    public String getMapIconName(boolean highlighted){
        String res = "map_icon_social_og_netvaerk";
        if(highlighted) res += "_hl";
        res += "_50x50";
        return res;
    }

    public boolean isCustomer(){
        return customer == 1;
    }

    public String phone;
    public String homepage;
    public boolean isFavorit;
    public Date lastUpdate;

    /**
     * Uses the multiline form, with a line break between street and zip.
     */
    public String getAddrText()
    {
        return getAddrText(true);
    }
    /**
     * A part that is null counts as empty. Zip and city are added only when both are non-empty.
     * For example, street "A", zip "1000", city "B" gives "A\n1000 B", or "A, 1000 B" when not
     * multiline. With an empty street the result starts with the separator.
     */
    public String getAddrText(boolean multiline)
    {
        String s = "";
        if(!TextUtils.isEmpty(street))
            s += street;
        if(!TextUtils.isEmpty(zip) && !TextUtils.isEmpty(city)) {
            if(multiline)
                s += "\n";
            else
                s += ", ";
            s += zip + " " + city;
        }
        return s;
    }

    public BitmapDescriptor getMapIconBitmapDescriptor(boolean highlighted){
        BitmapDescriptor res;
        // Customers get a marker built by ClusterHelper from this place. Everyone else gets a
        // bundled drawable, and a new scaled bitmap is made on each call.
        if(isCustomer()) {
            res = ClusterHelper.GetPlaceCustomerBitmapDescriptor(this, highlighted);
            return res;
        }
        else {
            int resId = (highlighted ? R.drawable.map_icon_place_hl_50x50 : R.drawable.map_icon_place_50x50);
            // Height and width both come from the dp50 dimension, so the icon is square. Passing
            // false to createScaledBitmap turns off filtering while scaling.
            int h = Helper.GetDimen(R.dimen.dp50);
            int w = Helper.GetDimen(R.dimen.dp50);
            // The cast requires the drawable resource to be a BitmapDrawable, and the context
            // comes from the application singleton rather than from a caller.
            res = BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(((BitmapDrawable) ContextCompat.getDrawable(MyApplication.getInstance().getApplicationContext(), resId)).getBitmap(), w, h, false));
            return res;
        }
    }

    public String getWebsite(){
        String lcase = homepage.toLowerCase();
        if( lcase.startsWith("http://") || lcase.startsWith("https://") )
            return homepage;
        return "http://" + homepage;
    }

    // Log views for statistics analysis
    public void isViewed(final int from){
        // The query matches on both placeId and the source type, but not on the session. Each
        // source type is therefore stored at most once per place over the whole life of the
        // database.
        final Realm realm = Realm.getDefaultInstance();

        // Check if already logged in db
        LogPlaceView lastLog = realm.where(LogPlaceView.class)
                .equalTo("placeId", id)
                .equalTo("type", from)
                .findFirst();

        // executeTransaction runs synchronously on this thread and commits before returning, so
        // the Realm can be closed right after.
        if(lastLog == null){
            // Log initial click
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    LogPlaceView placeView = new LogPlaceView();
                    // A fresh random string is used as the row id for each insert.
                    placeView.id = Helper.GetRandomString();
                    placeView.placeId = id;
                    placeView.sessionId = SessionManager.getInstance().getSessionId();
                    placeView.viewDate = new Date();
                    placeView.type = from;

                    realm.copyToRealm(placeView);
                }
            });
        }

        // The Realm is closed on both paths, whether or not a row was inserted.
        realm.close();
    }

    // Log views for statistics analysis
    public void isDetailViewed(final int from){
        // Same pattern as isViewed, but in the LogPlaceDetailView table, so list views and detail
        // views are counted separately for the same type.
        final Realm realm = Realm.getDefaultInstance();

        // Check if already logged in db
        LogPlaceDetailView lastLog = realm.where(LogPlaceDetailView.class)
                .equalTo("placeId", id)
                .equalTo("type", from)
                .findFirst();

        if(lastLog == null){
            // Log initial click
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    LogPlaceDetailView detailView = new LogPlaceDetailView();
                    detailView.id = Helper.GetRandomString();
                    detailView.placeId = id;
                    detailView.sessionId = SessionManager.getInstance().getSessionId();
                    detailView.viewDate = new Date();
                    detailView.type = from;

                    realm.copyToRealm(detailView);
                }
            });
        }

        realm.close();
    }

    // Log facebook link url
    public void logFacebookLink(){
        // The lookup matches on placeId only, with no type, so only the first Facebook link
        // opening per place is ever stored.
        final Realm realm = Realm.getDefaultInstance();

        // Check if already logged in db
        LogPlaceFacebook lastLog = realm.where(LogPlaceFacebook.class)
                .equalTo("placeId", id)
                .findFirst();

        if(lastLog == null){
            // Log initial click
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    LogPlaceFacebook newLog = new LogPlaceFacebook();
                    newLog.id = Helper.GetRandomString();
                    newLog.placeId = id;
                    newLog.sessionId = SessionManager.getInstance().getSessionId();
                    newLog.viewDate = new Date();
                    newLog.url = "https://facebook.com/" + facebookId;

                    realm.copyToRealm(newLog);
                }
            });
        }

        realm.close();
    }

    // Log homepage url
    public void logHomepageLink(){
        // Like logFacebookLink, this is keyed on placeId alone, so only one homepage row exists
        // per place.
        final Realm realm = Realm.getDefaultInstance();

        // Check if already logged in db
        LogPlaceHomepage lastLog = realm.where(LogPlaceHomepage.class)
                .equalTo("placeId", id)
                .findFirst();

        if(lastLog == null){
            // Log initial click
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    LogPlaceHomepage newLog = new LogPlaceHomepage();
                    newLog.id = Helper.GetRandomString();
                    newLog.placeId = id;
                    newLog.sessionId = SessionManager.getInstance().getSessionId();
                    newLog.viewDate = new Date();
                    newLog.url = getWebsite();

                    realm.copyToRealm(newLog);
                }
            });
        }

        realm.close();
    }

    /**
     * Each realmGet$/realmSet$ method below returns or assigns its field of the same name with no
     * conversion.
     */
    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public int realmGet$customer() {
        return customer;
    }

    @Override
    public void realmSet$customer(int customer) {
        this.customer = customer;
    }

    @Override
    public double realmGet$longitude() {
        return longitude;
    }

    @Override
    public void realmSet$longitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public double realmGet$latitude() {
        return latitude;
    }

    @Override
    public void realmSet$latitude(double latitude) {
        this.latitude = latitude;
    }

    @Override
    public String realmGet$street() {
        return street;
    }

    @Override
    public void realmSet$street(String street) {
        this.street = street;
    }

    @Override
    public String realmGet$zip() {
        return zip;
    }

    @Override
    public void realmSet$zip(String zip) {
        this.zip = zip;
    }

    @Override
    public String realmGet$city() {
        return city;
    }

    @Override
    public void realmSet$city(String city) {
        this.city = city;
    }

    @Override
    public String realmGet$emails() {
        return emails;
    }

    @Override
    public void realmSet$emails(String emails) {
        this.emails = emails;
    }

    @Override
    public String realmGet$phone() {
        return phone;
    }

    @Override
    public void realmSet$phone(String phone) {
        this.phone = phone;
    }

    @Override
    public String realmGet$desc() {
        return desc;
    }

    @Override
    public void realmSet$desc(String desc) {
        this.desc = desc;
    }

    @Override
    public String realmGet$trimmedDescription() {
        return trimmedDescription;
    }

    @Override
    public void realmSet$trimmedDescription(String trimmedDescription) {
        this.trimmedDescription = trimmedDescription;
    }

    @Override
    public long realmGet$facebookId() {
        return facebookId;
    }

    @Override
    public void realmSet$facebookId(long facebookId) {
        this.facebookId = facebookId;
    }

    @Override
    public String realmGet$pictureSource() {
        return pictureSource;
    }

    @Override
    public void realmSet$pictureSource(String pictureSource) {
        this.pictureSource = pictureSource;
    }

    @Override
    public int realmGet$coverOffsetX() {
        return coverOffsetX;
    }

    @Override
    public void realmSet$coverOffsetX(int coverOffsetX) {
        this.coverOffsetX = coverOffsetX;
    }

    @Override
    public int realmGet$coverOffsetY() {
        return coverOffsetY;
    }

    @Override
    public void realmSet$coverOffsetY(int coverOffsetY) {
        this.coverOffsetY = coverOffsetY;
    }

    @Override
    public String realmGet$coverSource() {
        return coverSource;
    }

    @Override
    public void realmSet$coverSource(String coverSource) {
        this.coverSource = coverSource;
    }

    @Override
    public Date realmGet$lastUpdate() {
        return lastUpdate;
    }

    @Override
    public void realmSet$lastUpdate(Date lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    @Override
    public boolean realmGet$isFavorit() {
        return isFavorit;
    }

    @Override
    public void realmSet$isFavorit(boolean isFavorit) {
        this.isFavorit = isFavorit;
    }

    @Override
    public boolean realmGet$fullyLoaded() {
        return fullyLoaded;
    }

    @Override
    public void realmSet$fullyLoaded(boolean fullyLoaded) {
        this.fullyLoaded = fullyLoaded;
    }

    @Override
    public String realmGet$homepage() {
        return homepage;
    }

    /**
     * getWebsite, and through it logHomepageLink, call toLowerCase on this value, so it must be
     * non-null when they run.
     */
    @Override
    public void realmSet$homepage(String homepage) {
        this.homepage = homepage;
    }
}
