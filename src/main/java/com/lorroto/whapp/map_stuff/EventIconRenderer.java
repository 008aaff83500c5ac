/*
 * Controls how the maps clustering renderer draws event markers, restoring a selection recorded in
 * EventFragment's state. When state.lastSelectedId is positive, the first item rendered with that
 * event id, or the first cluster whose ids sum to it, is marked selected. That item or cluster is
 * stored back on the fragment and the id is reset to 0, so the highlight is applied once. Grouping
 * is switched off, so each event gets its own marker.
 */
package com.lorroto.whapp.map_stuff;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.lorroto.whapp.navigation.fragments.EventFragment;

public class EventIconRenderer extends DefaultClusterRenderer<EventClusterItem> {
    public String logTag = "EventIconRenderer";

    public EventIconRenderer(Context context, GoogleMap googleMap,
                             ClusterManager<EventClusterItem> clusterManager) {
        super(context, googleMap, clusterManager);
    }

    @Override
    protected void onBeforeClusterItemRendered(EventClusterItem eventClusterItem, MarkerOptions markerOptions) {
        boolean isSelected = false;
        // An id of zero or below means no selection is waiting to be restored.
        if(EventFragment.getInstance().state.lastSelectedId > 0) {
            if (eventClusterItem.getEvent().realmGet$id() == EventFragment.getInstance().state.lastSelectedId) {
                eventClusterItem.isSelected = true;
                isSelected = true;
                EventFragment.getInstance().lastSelectedEventClusterItem = eventClusterItem;
                // Clearing the id uses it up; otherwise every later render of this item would
                // register it again as the fragment's selection.
                EventFragment.getInstance().state.lastSelectedId = 0;
            }
        }

        markerOptions.icon(eventClusterItem.getIcon(isSelected));
        markerOptions.snippet(eventClusterItem.getSnippet());
        markerOptions.title(eventClusterItem.getTitle());
        // The superclass call runs only after the icon, snippet and title are set on the options.
        super.onBeforeClusterItemRendered(eventClusterItem, markerOptions);
    }

    @Override
    protected void onBeforeClusterRendered(Cluster<EventClusterItem> cluster, MarkerOptions markerOptions) {
        boolean isSelected = false;
        long id = 0;
        if(EventFragment.getInstance().state.lastSelectedId > 0) {
            // A cluster is identified by the sum of its item ids
            for (EventClusterItem e : cluster.getItems()) {
                id += e.getEvent().realmGet$id();
            }
            // For example, items with ids 4 and 9 sum to 13 and match a stored id of 13.
            if(id == EventFragment.getInstance().state.lastSelectedId){
                isSelected = true;
                EventFragment.getInstance().lastSelectedCluster=cluster;
                EventFragment.getInstance().state.lastSelectedId = 0;
            }
        }
        // The cluster icon is always built; it is highlighted only when the sum matched.
        markerOptions.icon(ClusterHelper.GetEventClusterIconBitmapDescriptor(cluster, isSelected));
    }

    @Override
    protected boolean shouldRenderAsCluster(Cluster<EventClusterItem> cluster) {
        // Events are never grouped into clusters.
        return false;
    }
}
