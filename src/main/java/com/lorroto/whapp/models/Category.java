/*
 * Models a category as a Realm object with a primary key id, a name, deleted and default flags,
 * the id of its CategoryGroup, and a local selected flag. The JSON constructor fills it and
 * preselects default categories. Static helpers scan every stored category to list or count the
 * selected ones. getImageResource looks the group up by groupId and maps the group's name to a
 * normal and a highlighted icon.
 */
package com.lorroto.whapp.models;

import com.lorroto.whapp.R;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.PrimaryKey;
import io.realm.com_lorroto_whapp_models_CategoryRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Category extends RealmObject implements com_lorroto_whapp_models_CategoryRealmProxyInterface {

    @PrimaryKey
    public int id;
    public String name;
    public int deleted;
    public int isDefault;
    public int groupId;
    /**
     * Not filled from a JSON key; the JSON constructor derives it from isDefault, and
     * GetSelectedCategoryIds filters on it.
     */
    public boolean selected;

    public Category(){
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public Category (JSONObject obj)
    {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Keys are read as name, id, deleted, is_default, group_id; a JSONException stops at the
        // first bad key, leaving that field, later fields and selected at their defaults.
        try {
            realmSet$name(obj.getString("name"));
            realmSet$id(obj.getInt("id"));
            realmSet$deleted(obj.getInt("deleted"));
            realmSet$isDefault(obj.getInt("is_default"));
            realmSet$groupId(obj.getInt("group_id"));
            // Only an is_default of exactly 1 preselects the category; 0 or any other value leaves
            // selected false.
            if (realmGet$isDefault() == 1)
                realmSet$selected(true);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts by building the full id list, so the default Realm is opened and closed once; with
     * nothing selected it returns 0.
     */
    public static int GetSelectedCount(){
        return GetSelectedCategoryIds().size();
    }

    /**
     * Scans all stored categories, including those with deleted set, and copies the selected ids
     * into a plain ArrayList that stays usable after the Realm is closed. For example categories 3
     * (selected), 5 (not) and 8 (selected) give [3, 8] in result order, and an empty table gives
     * an empty list.
     */
    public static ArrayList<Integer> GetSelectedCategoryIds(){
        Realm realm = Realm.getDefaultInstance();
        ArrayList<Integer> cats = new ArrayList<>();
        RealmResults<Category> result = realm.where(Category.class).findAll();
        for (Category cat : result) {
            if (cat.realmGet$selected())
                cats.add(cat.realmGet$id());
        }
        realm.close();
        return cats;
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
    public String realmGet$name() {
        return name;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public int realmGet$deleted() {
        return deleted;
    }

    @Override
    public void realmSet$deleted(int deleted) {
        this.deleted = deleted;
    }

    @Override
    public int realmGet$isDefault() {
        return isDefault;
    }

    @Override
    public void realmSet$isDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    @Override
    public int realmGet$groupId() {
        return groupId;
    }

    @Override
    public void realmSet$groupId(int groupId) {
        this.groupId = groupId;
    }

    @Override
    public boolean realmGet$selected() {
        return selected;
    }

    @Override
    public void realmSet$selected(boolean selected) {
        this.selected = selected;
    }


    /**
     * Finds the group by groupId in the default Realm and compares its name with seven fixed
     * names; hl picks the _hl variant. A group named "Film" gives icon_film_hl_80x80 for true and
     * icon_film_80x80 for false, and a name matching none falls back to the diverse pair.
     */
    public int getImageResource(boolean hl){
        Realm realm = Realm.getDefaultInstance();
        CategoryGroup catGroup = realm.where(CategoryGroup.class).equalTo("id", realmGet$groupId()).findFirst();
        int iconId = R.drawable.icon_diverse_80x80;
        if (catGroup.realmGet$name().equals("Diverse")){
            if (hl)
                iconId = R.drawable.icon_diverse_hl_80x80;
            else
                iconId = R.drawable.icon_diverse_80x80;
        } else if (catGroup.realmGet$name().equals("Musik")){
            if (hl)
                iconId = R.drawable.icon_musik_hl_80x80;
            else
                iconId = R.drawable.icon_musik_80x80;
        } else if (catGroup.realmGet$name().equals("Film")){
            if (hl)
                iconId = R.drawable.icon_film_hl_80x80;
            else
                iconId = R.drawable.icon_film_80x80;
        } else if (catGroup.realmGet$name().equals("Motion")){
            if (hl)
                iconId = R.drawable.icon_motion_hl_80x80;
            else
                iconId = R.drawable.icon_motion_80x80;
        } else if (catGroup.realmGet$name().equals("Teater")){
            if (hl)
                iconId = R.drawable.icon_teater_hl_80x80;
            else
                iconId = R.drawable.icon_teater_80x80;
        } else if (catGroup.realmGet$name().equals("Udstilling")){
            if (hl)
                iconId = R.drawable.icon_udstilling_hl_80x80;
            else
                iconId = R.drawable.icon_udstilling_80x80;
        } else if (catGroup.realmGet$name().equals("Sport")){
            if (hl)
                iconId = R.drawable.icon_sport_hl_80x80;
            else
                iconId = R.drawable.icon_sport_80x80;
        } else {
            if (hl)
                iconId = R.drawable.icon_diverse_hl_80x80;
            else
                iconId = R.drawable.icon_diverse_80x80;
        }
        realm.close();
        return iconId;
    }

    // Name is expected as "<group>:<name>"; returns the part after the colon
    public String getNameNoGroup(){
        // Takes the text between the first and second colon and trims it, so "Musik : Rock" gives
        // "Rock" and "A:B:C" gives "B"; a name with no colon has no element 1 and throws.
        return realmGet$name().split(":")[1].trim();
    }
}
