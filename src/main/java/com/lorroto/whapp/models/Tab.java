/*
 * A Realm record for a filter tab, keyed by index, holding its selected categories and areas and a
 * start date. Both category helpers treat an empty selection as meaning every category whose
 * deleted flag is 0, and query Realm for those rows.
 */
package com.lorroto.whapp.models;

import com.lorroto.whapp.managers.TabManager;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;

public class Tab extends RealmObject {
    @PrimaryKey
    public int index;
    public String name;
    public RealmList<Category> selectedCategories;
    public RealmList<Area> selectedAreas;
    public boolean isFavorit;
    /**
     * A plain long whose unit is not shown here.
     */
    public long fromDate;

    public Tab(){

    }

    /**
     * Counts this tab's own selection. If nothing is selected, for example with 12 non-deleted
     * categories stored, the result is 12.
     */
    public int getCategoryCount(){
        int count = selectedCategories.size();

        if(count == 0){
            Realm realm = Realm.getDefaultInstance();
            RealmResults<Category> categories = realm.where(Category.class)
                    .equalTo("deleted", 0)
                    .findAll();
            count = categories.size();
            realm.close();
        }

        return count;
    }

    public Integer[] getCategoryIds(){
        ArrayList<Integer> ids = new ArrayList<>();
        // This reads the tab currently held by TabManager, not this instance, so the result is the
        // same whichever Tab it is called on.
        Tab t = TabManager.getInstance().currentTab;


        for(int i = 0; i < t.selectedCategories.size(); i++){
            ids.add(t.selectedCategories.get(i).id);
        }

        // An empty selection falls back to the ids of all categories whose deleted flag is 0.
        if(ids.size() == 0){
            // Get all ids for category
            Realm realm = Realm.getDefaultInstance();
            RealmResults<Category> categories = realm.where(Category.class)
                    .equalTo("deleted", 0)
                    .findAll();
            for(Category c : categories){
                ids.add(c.id);
            }
            realm.close();
        }

        // Ids come out in selection order, or in query order when the fallback was used.
        return ids.toArray(new Integer[ids.size()]);
    }

    public int realmGet$index() {
        return index;
    }

    public void realmSet$name(String name) {
        this.name = name;
    }

    public RealmList<Category> realmGet$selectedCategories() {
        return selectedCategories;
    }

    public RealmList<Area> realmGet$selectedAreas() {
        return selectedAreas;
    }

    public boolean realmGet$isFavorit() {
        return isFavorit;
    }

    public void realmSet$isFavorit(boolean isFavorit) {
        this.isFavorit = isFavorit;
    }

    public long realmGet$fromDate() {
        return fromDate;
    }

    public void realmSet$fromDate(long fromDate) {
        this.fromDate = fromDate;
    }
}
