/*
 * Holds a place fragment's values as public mutable fields; only placesTabSelected starts true,
 * the rest start false, zero or null.
 */
package com.lorroto.whapp.states;

import com.lorroto.whapp.map_stuff.PlaceClusterItem;
import com.lorroto.whapp.models.Place;

import java.util.ArrayList;

public class PlaceFragmentState {
    public boolean isLoaded = false;
    public int overlayScrollX = 0;

    public PlaceClusterItem[] lastOverlayItems = null;
    public ArrayList<Place> lastShownPlaces = null;

    public boolean placesTabSelected = true;
    public int lastPlaceTabCount = 0;
    public long lastSelectedId = 0;
    public boolean lastSelectedIsCluster = false;
}
