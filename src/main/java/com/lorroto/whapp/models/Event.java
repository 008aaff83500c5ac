/*
 * Holds one event as a Realm object, together with the display, lookup and view-logging logic
 * around it. The JSON constructor fills a subset of fields from short keys. The date, address and
 * expiry helpers read start_time and end_time, which are Unix seconds, with an end of 0 meaning
 * none. getPlace and isFromCustomer join to Place through fb_owner. The four log methods share one
 * pattern: open the default Realm, look for an existing log row for this event id, insert a new
 * row (random id, current session id, current date) in a synchronous transaction only when none is
 * found, then close that Realm.
 */
package com.lorroto.whapp.models;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.lorroto.whapp.MyApplication;
import com.lorroto.whapp.R;
import com.lorroto.whapp.helpers.AppConstants;
import com.lorroto.whapp.helpers.Helper;
import com.lorroto.whapp.managers.SessionManager;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import io.realm.com_lorroto_whapp_models_EventRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class Event extends RealmObject implements com_lorroto_whapp_models_EventRealmProxyInterface {
    @Ignore
    private String logTag;

    /**
     * Primary key, so there is at most one stored Event per id. It is also the eventId written
     * into every log row, and the suffix of the default external link.
     */
    @PrimaryKey
    public int id;
    public String name;
    /**
     * Unix seconds, indexed for queries. A value of 0 means there is no end time: getDateText then
     * prints only the start, and isExpired treats the event as over as soon as the start has
     * passed.
     */
    @Index
    public int end_time;
    /**
     * Unix seconds, indexed for queries. Readers multiply it by 1000L to get milliseconds, because
     * seconds times 1000 overflows int: 1,500,000,000 * 1000 = 1.5e12, far above the int maximum
     * of about 2.1e9.
     */
    @Index
    public int start_time;
    /**
     * When above 0, logExternalLink records a facebook.com link built from this id. Otherwise it
     * records getExternalLink().
     */
    public long facebook_id;
    public double latitude;
    public double longitude;
    public String location_name;
    public String street;
    public String city;
    public String zip;
    public String event_description;
    public String trimmed_description;
    public String cover_source;
    public int cover_offset_x;
    public int cover_offset_y;
    public String ticket_uri;
    /**
     * Matched against Place.facebookId by getPlace. Filled from the "fo" key.
     */
    public long fb_owner;
    public String category;
    public int category_id;
    public String category_ids;
    /**
     * When non-empty, getExternalLink returns this instead of the link built from the base
     * constant and id.
     */
    public String external_link;
    public int eventCount;
    public int expired;
    /**
     * Set only when the JSON contains "fav"; otherwise it stays false.
     */
    public boolean is_favorit;
    public boolean fully_loaded;
    public int area_id;


    /**
     * Realm creates managed instances through a proxy subclass, whose object context must be
     * injected before any accessor runs. A plain new Event() is not a proxy and skips that call.
     */
    public Event() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        this.logTag = "Event";
    }

    /**
     * Fields not read here keep their Java defaults (0, false or null). These include facebook_id,
     * latitude, longitude, both descriptions, external_link, ticket_uri, the cover offsets and
     * fully_loaded.
     */
    public Event(JSONObject event) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        logTag = "Event";
        // Keys are read in this order. The first missing or mistyped key throws, so every field
        // after it keeps its default (null for strings), and the event is still built. Only "fav"
        // is optional; "fo" is the Facebook id of the organiser's place.
        try {
            this.realmSet$name(event.getString("n"));
            this.realmSet$id(event.getInt("i"));
            this.realmSet$end_time(event.getInt("e"));
            this.realmSet$start_time(event.getInt("s"));
            this.realmSet$location_name(event.getString("ln"));
            this.realmSet$street(event.getString("ls"));
            this.realmSet$city(event.getString("lc"));
            this.realmSet$zip(event.getString("z"));
            this.realmSet$cover_source(event.getString("cs"));
            this.realmSet$category(event.getString("c"));
            if (event.has("fav"))
                this.realmSet$is_favorit(event.getBoolean("fav"));
            this.realmSet$fb_owner(event.getLong("fo"));
        } catch (JSONException jex) {
            // Logs the whole JSON object so the failing key can be found. The exception is not
            // rethrown, so the caller gets a partly filled Event rather than an error.
            Log.d(logTag, "JSON obj: " + event.toString());
            jex.printStackTrace();
        }
    }

    /**
     * Formats the start time, and the end time only when end_time is above 0, as day, abbreviated
     * month and 24-hour time. It uses the default locale and time zone and joins the two with " -
     * ".
     */
    public String getDateText() {
        SimpleDateFormat dateFmt = new SimpleDateFormat("d. MMM HH:mm", Locale.getDefault());
        dateFmt.setTimeZone(TimeZone.getDefault());
        String dateText = dateFmt.format(new Date(realmGet$start_time() * 1000L));
        if (realmGet$end_time() > 0) {
            dateText += " - " + dateFmt.format(new Date(realmGet$end_time() * 1000L));
        }

        return dateText;
    }

    /**
     * Uses the multiline form; see the overload below.
     */
    public String getAddrText() {
        return getAddrText(true);
    }

    /**
     * Builds an address from its non-empty parts; a part that is null counts as empty. With
     * location "L", street "S", zip "Z" and city "C", multiline gives "L\nS\nZ C" and single-line
     * gives "S, Z C". Zip and city are added only when both are non-empty. The location name is
     * prefixed only in multiline mode.
     */
    public String getAddrText(boolean multiline) {
        String addrText = "";
        if (multiline && !TextUtils.isEmpty(realmGet$location_name()))
            addrText = realmGet$location_name() + "\n";
        if (!TextUtils.isEmpty(realmGet$street()))
            addrText += realmGet$street();
        if (!TextUtils.isEmpty(realmGet$zip()) && !TextUtils.isEmpty(realmGet$city())) {
            if (multiline)
                addrText += "\n";
            else
                addrText += ", ";

            addrText += realmGet$zip() + " " + realmGet$city();
        }

        // Single-line fallback when street is empty and zip or city is missing. It returns
        // location_name as stored, which may be null. In multiline mode the same inputs give
        // either the location name plus a trailing line break, or an empty string.
        if (!multiline && addrText.length() == 0)
            return realmGet$location_name();

        return addrText;
    }

    /**
     * Compares against the clock in Unix seconds. With start 100 and end 200, now 150 is not
     * expired but now 250 is. With end 0 and start 100, now 150 is already expired. The stored
     * expired field is not consulted.
     */
    public boolean isExpired() {
        long now = System.currentTimeMillis() / 1000;
        if (now > realmGet$start_time() && (realmGet$end_time() == 0 || now > realmGet$end_time()))
            return true;

        return false;
    }

    /**
     * Builds the map marker from getMapIconResource, scaled to a square whose side is the dp50
     * dimension resource. Passing false makes the scaling unfiltered. The drawable must be a
     * bitmap, because the cast to BitmapDrawable throws otherwise.
     */
    public BitmapDescriptor getMapIconBitmapDescriptor(boolean isClicked) {
        int iconRsrcId = this.getMapIconResource(isClicked);

        int markerHeight = Helper.GetDimen(R.dimen.dp50);
        int markerWidth = Helper.GetDimen(R.dimen.dp50);
        BitmapDrawable bitmapdraw = (BitmapDrawable) ContextCompat.getDrawable(MyApplication.getInstance().getApplicationContext(), iconRsrcId);
        Bitmap markerIconFromDrawable = bitmapdraw.getBitmap();
        Bitmap markerIconResized = Bitmap.createScaledBitmap(markerIconFromDrawable, markerWidth, markerHeight, false);
        return BitmapDescriptorFactory.fromBitmap(markerIconResized);
    }

    public Place getPlace() {
        // Looks up the Place whose facebookId equals fb_owner and returns a copy of it. The result
        // is null when no such Place is stored.
        Realm realm = Realm.getDefaultInstance();
        Place place = realm
                .where(Place.class)
                .equalTo("facebookId", this.realmGet$fb_owner())
                .findFirst();
        // The copy is made before close because a managed object stops being valid once its Realm
        // is closed. The caller therefore receives an unmanaged Place that stays readable.
        if (place != null)
            place = realm.copyFromRealm(place);

        realm.close();

        return place;
    }

    /**
     * Example: with external_link empty and id 42, this returns AppConstants.whappExternalBaseLink
     * followed by "42".
     */
    public String getExternalLink() {
        if (!TextUtils.isEmpty(this.realmGet$external_link()))
            return this.realmGet$external_link();
        return AppConstants.whappExternalBaseLink + this.realmGet$id();
    }

    /**
     * Returns true only when a Place whose facebookId equals fb_owner is stored and its
     * isCustomer() is true. Returns false when no such Place exists.
     */
    public boolean isFromCustomer() {

        Place place = this.getPlace();
        if (place != null) {
            return place.isCustomer();
        }
        return false;
    }

    /**
     * Records that this event was shown from the source given as from. A LogEventView row is
     * written only when none exists for this event id and that type. Repeated calls with the same
     * pair therefore add nothing, while each different from value gets its own row. The query
     * ignores the session, so a row from an earlier session also blocks the insert.
     */
    public void isViewed(final int from) {
        final Realm realm = Realm.getDefaultInstance();
        LogEventView lastLog = realm
                .where(LogEventView.class)
                .equalTo("eventId", this.realmGet$id())
                .equalTo("type", from)
                .findFirst();

        if (lastLog == null) {
            // executeTransaction runs on the calling thread and passes in this same Realm, so the
            // row is committed before close() below.
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm bgRealm) {
                    // Built unmanaged and then copied into Realm. The random string serves as its
                    // primary key.
                    LogEventView eventView = new LogEventView();
                    eventView.realmSet$id(Helper.GetRandomString());
                    eventView.realmSet$eventId(Event.this.realmGet$id());
                    eventView.realmSet$sessionId(SessionManager.getInstance().getSessionId());
                    eventView.realmSet$viewDate(new Date());
                    eventView.realmSet$type(from);

                    bgRealm.copyToRealm(eventView);
                }
            });
        }
        realm.close();
    }

    /**
     * Same pattern as isViewed, but for LogEventDetailView, keyed on event id and from. It also
     * writes a debug line saying whether a row was added or one already existed.
     */
    public void isDetailViewed(final int from) {
        final Realm realm = Realm.getDefaultInstance();
        LogEventDetailView lastLog = realm
                .where(LogEventDetailView.class)
                .equalTo("eventId", this.realmGet$id())
                .equalTo("type", from)
                .findFirst();

        if (lastLog == null) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm bgRealm) {
                    LogEventDetailView detailView = new LogEventDetailView();
                    detailView.realmSet$id(Helper.GetRandomString());
                    detailView.realmSet$eventId(Event.this.realmGet$id());
                    detailView.realmSet$sessionId(SessionManager.getInstance().getSessionId());
                    detailView.realmSet$viewDate(new Date());
                    detailView.realmSet$type(from);

                    bgRealm.copyToRealm(detailView);
                }
            });
            Log.d(logTag, "EVENT DETAIL VIEW - " + this.realmGet$name());
        } else {
            Log.d(logTag, "ALREADY ADDED EVENT DETAIL VIEW - " + this.realmGet$name());
        }
        realm.close();
    }

    /**
     * Records at most one LogExternalLink per event id. Unlike the view logs, the query has no
     * type, so after the first row every later call for this event writes nothing, whatever the
     * session.
     */
    public void logExternalLink() {
        final Realm realm = Realm.getDefaultInstance();
        LogExternalLink link = realm
                .where(LogExternalLink.class)
                .equalTo("eventId", this.realmGet$id())
                .findFirst();

        if (link == null) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm bgRealm) {
                    LogExternalLink li = new LogExternalLink();
                    li.realmSet$id(Helper.GetRandomString());
                    li.realmSet$eventId(Event.this.realmGet$id());
                    li.realmSet$sessionId(SessionManager.getInstance().getSessionId());
                    li.realmSet$viewDate(new Date());
                    String link = "https://facebook.com/" + Event.this.realmGet$facebook_id();
                    // A facebook_id of 0 or less falls back to getExternalLink(). Example: with
                    // facebook_id 0, external_link empty and id 7, the url is the base link
                    // followed by "7".
                    if (Event.this.realmGet$facebook_id() <= 0)
                        link = Event.this.getExternalLink();

                    li.realmSet$url(link);

                    bgRealm.copyToRealm(li);
                }
            });
        }
        realm.close();
    }

    /**
     * Keeps at most one LogFacebookShare per event id and completed value. An event can therefore
     * gain one row for each distinct value passed; LogFacebookShare defines 0 and 1.
     */
    public void logFacebookShare(final int completed) {
        final Realm realm = Realm.getDefaultInstance();
        LogFacebookShare lastLog = realm
                .where(LogFacebookShare.class)
                .equalTo("eventId", this.realmGet$id())
                .equalTo("completed", completed)
                .findFirst();

        if (lastLog == null) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm bgRealm) {
                    LogFacebookShare share = new LogFacebookShare();
                    share.realmSet$id(Helper.GetRandomString());
                    share.realmSet$eventId(Event.this.realmGet$id());
                    share.realmSet$sessionId(SessionManager.getInstance().getSessionId());
                    share.realmSet$viewDate(new Date());
                    share.realmSet$completed(completed);

                    bgRealm.copyToRealm(share);
                }
            });
        }
        realm.close();
    }

    /**
     * Returns a city and location name string
     *
     * @return String
     */
    public String getCityAndLocation() {
        // Null parts show as "null" through string concatenation. For example, city "C" with no
        // location name gives "C | null".
        return this.realmGet$city() + " | " + this.realmGet$location_name();
    }

    /**
     * Ignores isClicked and returns the same drawable in every case.
     */
    public int getMapIconResource(boolean isClicked) {
        return R.drawable.map_icon_cluster_events_50x50;
    }

    /**
     * Each accessor pair below just reads or writes its field. The rest of the class reads and
     * writes fields only through these accessors, which a Realm proxy subclass can override for
     * managed instances.
     */
    @Override
    public int realmGet$area_id() {
        return area_id;
    }

    @Override
    public void realmSet$area_id(int area_id) {
        this.area_id = area_id;
    }

    @Override
    public String realmGet$category_ids() {
        return category_ids;
    }

    @Override
    public void realmSet$category_ids(String category_ids) {
        this.category_ids = category_ids;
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
    public double realmGet$longitude() {
        return longitude;
    }

    @Override
    public void realmSet$longitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public long realmGet$fb_owner() {
        return fb_owner;
    }

    @Override
    public void realmSet$fb_owner(long fb_owner) {
        this.fb_owner = fb_owner;
    }

    @Override
    public String realmGet$trimmed_description() {
        return trimmed_description;
    }

    @Override
    public void realmSet$trimmed_description(String trimmed_description) {
        this.trimmed_description = trimmed_description;
    }

    @Override
    public String realmGet$external_link() {
        return external_link;
    }

    @Override
    public void realmSet$external_link(String external_link) {
        this.external_link = external_link;
    }

    @Override
    public int realmGet$expired() {
        return expired;
    }

    @Override
    public void realmSet$expired(int expired) {
        this.expired = expired;
    }

    @Override
    public boolean realmGet$is_favorit() {
        return is_favorit;
    }

    @Override
    public void realmSet$is_favorit(boolean is_favorit) {
        this.is_favorit = is_favorit;
    }

    @Override
    public int realmGet$eventCount() {
        return eventCount;
    }

    @Override
    public void realmSet$eventCount(int eventCount) {
        this.eventCount = eventCount;
    }

    @Override
    public int realmGet$category_id() {
        return category_id;
    }

    @Override
    public void realmSet$category_id(int category_id) {
        this.category_id = category_id;
    }

    @Override
    public String realmGet$category() {
        return category;
    }

    @Override
    public void realmSet$category(String category) {
        this.category = category;
    }

    @Override
    public String realmGet$ticket_uri() {
        return ticket_uri;
    }

    @Override
    public void realmSet$ticket_uri(String ticket_uri) {
        this.ticket_uri = ticket_uri;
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
    public int realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public int realmGet$end_time() {
        return end_time;
    }

    @Override
    public void realmSet$end_time(int end_time) {
        this.end_time = end_time;
    }

    @Override
    public String realmGet$location_name() {
        return location_name;
    }

    @Override
    public void realmSet$location_name(String location_name) {
        this.location_name = location_name;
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
    public long realmGet$facebook_id() {
        return facebook_id;
    }

    @Override
    public void realmSet$facebook_id(long facebook_id) {
        this.facebook_id = facebook_id;
    }

    @Override
    public String realmGet$cover_source() {
        return cover_source;
    }

    @Override
    public void realmSet$cover_source(String cover_source) {
        this.cover_source = cover_source;
    }

    @Override
    public int realmGet$cover_offset_x() {
        return cover_offset_x;
    }

    @Override
    public void realmSet$cover_offset_x(int cover_offset_x) {
        this.cover_offset_x = cover_offset_x;
    }

    @Override
    public int realmGet$cover_offset_y() {
        return cover_offset_y;
    }

    @Override
    public void realmSet$cover_offset_y(int cover_offset_y) {
        this.cover_offset_y = cover_offset_y;
    }

    @Override
    public String realmGet$event_description() {
        return event_description;
    }

    @Override
    public void realmSet$event_description(String event_description) {
        this.event_description = event_description;
    }

    @Override
    public int realmGet$start_time() {
        return start_time;
    }

    @Override
    public void realmSet$start_time(int start_time) {
        this.start_time = start_time;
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
    public boolean realmGet$fully_loaded() {
        return fully_loaded;
    }

    @Override
    public void realmSet$fully_loaded(boolean fully_loaded) {
        this.fully_loaded = fully_loaded;
    }

}
