/*
 * Realm model for a message built from a JSON object, plus helpers that format its voucher and
 * customer for display and that log views into the local Realm. The JSON constructor fills the
 * persisted fields. Voucher and customer are not persisted, so the caller must set them before the
 * text helpers return anything but empty strings. isViewed and isDetailViewed each open the
 * default Realm, look for an existing log row for this message and source, insert one if none
 * exists, then close the instance.
 */
package com.lorroto.whapp.models;

import android.text.TextUtils;

import com.lorroto.whapp.helpers.Helper;
import com.lorroto.whapp.helpers.Logger;
import com.lorroto.whapp.managers.SessionManager;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.com_lorroto_whapp_models_MessageRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class Message extends RealmObject implements com_lorroto_whapp_models_MessageRealmProxyInterface {

    /**
     * Integer primary key taken from the JSON id, unlike the random string keys of the log rows.
     */
    @PrimaryKey
    public int id;
    public String title;
    public String desc;
    public String footer;
    public String image;
    public int createdDate;
    public int type;
    public int typeId;
    public int seen;
    public int seenDate;
    public int status;

    @Ignore
    public Voucher voucher;
    @Ignore
    public Customer customer;

    public Message() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Required keys are read with getInt and getString, which throw JSONException when a key is
     * missing (or, for getInt, not a number). The catch logs the whole object and stops, so every
     * field after the failing key keeps its default. For example, with no footer key, image, type
     * and all optional fields stay unset.
     */
    public Message(JSONObject obj) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }

        try {
            realmSet$id(obj.getInt("id"));
            realmSet$title(obj.getString("title"));
            realmSet$desc(obj.getString("description"));
            realmSet$footer(obj.getString("footer"));
            realmSet$image(obj.getString("image"));

            // Optional keys are guarded by has(), so a missing one leaves the field at 0 instead
            // of aborting the parse.
            if(obj.has("created_date")) {
                realmSet$createdDate(obj.getInt("created_date"));
            }

            realmSet$type(obj.getInt("type"));
            realmSet$typeId(obj.getInt("type_id"));

            if(obj.has("seen")) {
                realmSet$seen(obj.getInt("seen"));
            }
            if(obj.has("seen_date")) {
                realmSet$seenDate(obj.getInt("seen_date"));
            }
            if(obj.has("status")) {
                realmSet$status(obj.getInt("status"));
            }


        } catch (JSONException e) {
            Logger.Log("Message", "JSON obj: " + obj.toString());
            e.printStackTrace();
        }
    }


    /**
     * Voucher times are seconds, and multiplying by 1000L gives milliseconds in long arithmetic. A
     * toDate of 0 or less prints only the start instead of "start - end". With no voucher the
     * result is empty.
     */
    public String getDateText() {
        // The month name follows the device locale and the time follows the device time zone, so
        // the same timestamp can read differently on different devices.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("d. MMM HH:mm", Locale.getDefault());
        simpleDateFormat.setTimeZone(TimeZone.getDefault());
        String res = "";

        if(voucher != null) {
            res = simpleDateFormat.format(new Date(voucher.realmGet$fromDate() * 1000L));
            if(voucher.realmGet$toDate() > 0) {
                res += " - " + simpleDateFormat.format(new Date(voucher.realmGet$toDate() * 1000L));
            }
        }

        return res;
    }

    public String getAddrText() {
        return getAddrText(true);
    }

    /**
     * With showName the parts go on separate lines. Without it they are joined with ", ". A part
     * that is null counts as empty.
     */
    public String getAddrText(boolean showName) {
        if(customer != null) {
            String res = "";
            if(showName && !TextUtils.isEmpty(customer.realmGet$name()))
                res += customer.realmGet$name() + "\n";
            if(!TextUtils.isEmpty(customer.realmGet$address()))
                res += customer.realmGet$address();
            // Zip and city are added only when both are present. For example, address "A", zip "Z"
            // and city "C" give "A, Z C" without the name, and "N\nA\nZ C" with name "N".
            if(!TextUtils.isEmpty(customer.realmGet$zip()) && !TextUtils.isEmpty(customer.realmGet$city())) {
                res += showName ? "\n" : ", ";
                res += customer.realmGet$zip() + " " + customer.realmGet$city();
            }
            // Without the name, a customer with no address and no zip/city falls back to the name
            // alone, which may itself be empty.
            if(!showName && res.length() == 0)
                res = customer.realmGet$name();
            return res;
        }
        return "";
    }

    public boolean isVoucher() {
        return realmGet$type() == 2; // Type 2 = 'voucher'
    }


    /**
     * True only when a voucher is attached and its code is non-empty.
     */
    public boolean hasCode() {
        return getCode().length() > 0;
    }

    public String getCode() {
        return voucher != null ? voucher.realmGet$code() : "";
    }

    public String getSummary() {
        return voucher != null ? voucher.realmGet$summary() : "";
    }

    /**
     * Joins city and name with " | ", and is empty when no customer is attached.
     */
    public String getCityAndLocation() {
        return customer != null ? customer.realmGet$city() + " | " + customer.realmGet$name() : "";
    }


    /**
     * from is stored as the log row's type. Together with the message id it forms the duplicate
     * check, so a second call with the same pair only logs and writes nothing, whatever the
     * current session.
     */
    public void isViewed(int from) {
        Realm realm = Realm.getDefaultInstance();
        LogMessageView messageView = realm.where(LogMessageView.class)
                .equalTo("messageId", realmGet$id())
                .equalTo("type", from)
                .findFirst();
        if(messageView == null) {
            // executeTransaction runs synchronously and commits before returning, so the insert is
            // done before realm.close below.
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // Built unmanaged and then copied in. The id comes from
                    // Helper.GetRandomString, and the session is read from SessionManager at the
                    // moment of insert.
                    LogMessageView messageView = new LogMessageView();
                    messageView.realmSet$id(Helper.GetRandomString());
                    messageView.realmSet$messageId(Message.this.realmGet$id());
                    messageView.realmSet$sessionId(SessionManager.getInstance().getSessionId());
                    messageView.realmSet$viewDate(new Date());
                    messageView.realmSet$type(from);
                    realm.copyToRealm(messageView);
                }
            });
            Logger.Log("MESSAGE VIEW - " + realmGet$title());
        } else {
            Logger.Log("ALREADY ADDED MESSAGE VIEW - " + realmGet$title());
        }
        // Balances getDefaultInstance above, on both the insert and the already-logged branch.
        realm.close();
    }

    /**
     * Same pattern as isViewed but against the LogMessageDetailView table, so list views and
     * detail opens are deduplicated separately.
     */
    public void isDetailViewed(int from) {
        Realm realm = Realm.getDefaultInstance();
        LogMessageDetailView messageView = realm.where(LogMessageDetailView.class)
                .equalTo("messageId", realmGet$id())
                .equalTo("type", from)
                .findFirst();
        if(messageView == null) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    LogMessageDetailView messageView = new LogMessageDetailView();
                    messageView.realmSet$id(Helper.GetRandomString());
                    messageView.realmSet$messageId(Message.this.realmGet$id());
                    messageView.realmSet$sessionId(SessionManager.getInstance().getSessionId());
                    messageView.realmSet$viewDate(new Date());
                    messageView.realmSet$type(from);
                    realm.copyToRealm(messageView);
                }
            });
            Logger.Log("MESSAGE DETAIL VIEW - " + realmGet$title());
        } else {
            Logger.Log("ALREADY ADDED EVENT DETAIL VIEW - " + realmGet$title());
        }
        realm.close();
    }

    @Override
    public int realmGet$createdDate() {
        return createdDate;
    }

    @Override
    public String realmGet$desc() {
        return desc;
    }

    @Override
    public String realmGet$footer() {
        return footer;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$image() {
        return image;
    }

    @Override
    public int realmGet$seen() {
        return seen;
    }

    @Override
    public int realmGet$seenDate() {
        return seenDate;
    }

    @Override
    public int realmGet$status() {
        return status;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public int realmGet$type() {
        return type;
    }

    @Override
    public int realmGet$typeId() {
        return typeId;
    }

    @Override
    public void realmSet$createdDate(int createdDate) {
        this.createdDate = createdDate;
    }

    @Override
    public void realmSet$desc(String desc) {
        this.desc = desc;
    }

    @Override
    public void realmSet$footer(String footer) {
        this.footer = footer;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$image(String image) {
        this.image = image;
    }

    @Override
    public void realmSet$seen(int seen) {
        this.seen = seen;
    }

    @Override
    public void realmSet$seenDate(int seenDate) {
        this.seenDate = seenDate;
    }

    @Override
    public void realmSet$status(int status) {
        this.status = status;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$type(int type) {
        this.type = type;
    }

    @Override
    public void realmSet$typeId(int typeId) {
        this.typeId = typeId;
    }
}
