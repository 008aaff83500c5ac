/*
 * A search hit that is either a place or an event, told apart by type. A place is loaded from
 * Realm by id each time it is needed, while an event is carried directly in the event field.
 */
package com.lorroto.whapp.models;

import com.lorroto.whapp.R;

import io.realm.Realm;

public class SearchResult {
    /**
     * type is expected to be PLACE or EVENT; with any other value isPlace and isEvent are both
     * false.
     */
    public int id, type, distance;
    public String category;
    public String name;
    public static final int PLACE = 1;
    public static final int EVENT = 2;

    public Event event;

    public SearchResult(){
        category = null;
    }

    public int getIconResource()
    {
        return isPlace() ? R.drawable.search_icon_places_40x40 : R.drawable.search_icon_events_40x40;
    }

    public boolean isPlace(){
        return type == PLACE;
    }

    public boolean isEvent(){
        return type == EVENT;
    }

    public boolean isCustomer(){
        // Returns false when type is neither PLACE nor EVENT. For events it uses the event field,
        // so that field must be set.
        if(isPlace()){
            return getPlace().isCustomer();
        }
        if(isEvent()){
            return getEvent().isFromCustomer();
        }
        return false;
    }

    public Place getPlace(){
        // copyFromRealm detaches the result so it stays usable after close. The id must match a
        // stored Place, because findFirst gives null when none does.
        Realm realm = Realm.getDefaultInstance();
        Place p = realm.copyFromRealm(realm.where(Place.class).equalTo("id", id).findFirst());
        realm.close();
        return p;
    }

    public Event getEvent(){
        return event;
    }
}
