/*
 * Holds an event fragment's view and filter values as public mutable fields with no methods, so
 * any code holding an instance reads and writes them directly.
 */
package com.lorroto.whapp.states;

import com.lorroto.whapp.map_stuff.EventClusterItem;
import com.lorroto.whapp.models.Event;

import java.util.ArrayList;

public class EventFragmentState {
    public boolean isLoaded = false;
    public boolean listShown = false;
    public int selectedTabIndex = 0;
    public int listViewPosition = 0;
    public int overlayScrollX = 0;

    /**
     * Both start null, so readers must handle the case where nothing has been assigned yet.
     */
    public EventClusterItem[] lastOverlayItems = null;
    public ArrayList<Event> lastShownEvents = null;

    public int leftThumbVal = 0;
    public int rightThumbVal = 0;
    public int initLeftThumbVal = 0;
    public int initRightThumbVal = 0;
    public boolean filterToggledOut = false;

    public int lastEventTabCount = 0;
    public long lastSelectedId = 0;
    public boolean isReturning = false;
}
