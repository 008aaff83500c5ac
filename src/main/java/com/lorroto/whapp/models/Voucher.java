/*
 * Maps one voucher from a JSON object onto a Realm-persisted record that is keyed by id. The JSON
 * constructor copies ten named keys into public fields. The getters return the code, summary and
 * the two date fields directly.
 */
package com.lorroto.whapp.models;

import com.lorroto.whapp.helpers.Logger;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import org.json.JSONException;
import org.json.JSONObject;

public class Voucher extends RealmObject {

    /**
     * Realm uses id as the primary key, so two vouchers with the same JSON id count as the same
     * stored record.
     */
    @PrimaryKey
    public int id;

    public String title;
    public String code;
    public String image;
    public String summary;
    public int customerId;
    public int fromDate;
    public int toDate;
    public String conditions;
    public String desc;

    /**
     * Realm needs a public no-argument constructor to create instances when it reads records back.
     */
    public Voucher() {}

    public Voucher(JSONObject obj) {
        // The keys are read in the order shown, and the first missing or mistyped key stops the
        // rest. For example, if "conditions" is absent, id, title and desc are already set, but
        // image, code, summary and the ints keep null or 0.
        try {
            id = obj.getInt("id");
            title = obj.getString("title");
            desc = obj.getString("description");
            conditions = obj.getString("conditions");
            image = obj.getString("image");
            code = obj.getString("code");
            fromDate = obj.getInt("from_date");
            toDate = obj.getInt("to_date");
            customerId = obj.getInt("customer_id");
            summary = obj.getString("summary");
        } catch (JSONException e) {
            // The error is logged with the whole object and then swallowed, so the caller still
            // gets a Voucher that may be only partly filled.
            Logger.Log("Voucher", "JSON obj: " + obj.toString());
            e.printStackTrace();
        }
    }

    public String realmGet$code() {
        return code;
    }

    public String realmGet$summary() {
        return summary;
    }

    public int realmGet$fromDate() {
        return fromDate;
    }

    public int realmGet$toDate() {
        return toDate;
    }
}
