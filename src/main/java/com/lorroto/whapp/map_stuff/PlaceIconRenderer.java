/*
 * Controls how place markers and clusters are drawn, restoring a selection stored in
 * PlaceFragment's state. The state holds an id and a lastSelectedIsCluster flag. A single item
 * matches on its place id only when the flag is false, and a cluster matches on the sum of its
 * item ids only when the flag is true. A match is saved on the fragment and the id reset to 0.
 * Groups of two or more places are drawn as clusters.
 */
package com.lorroto.whapp.map_stuff;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.lorroto.whapp.models.Place;
import com.lorroto.whapp.navigation.fragments.PlaceFragment;

public class PlaceIconRenderer extends DefaultClusterRenderer<PlaceClusterItem> {
    public String logTag = "PlaceIconRenderer";

    public PlaceIconRenderer(Context context, GoogleMap googleMap,
                             ClusterManager<PlaceClusterItem> clusterManager) {
        super(context, googleMap, clusterManager);
    }

    @Override
    protected void onBeforeClusterItemRendered(PlaceClusterItem placeClusterItem, MarkerOptions markerOptions) {
        Place place = placeClusterItem.getPlace();
        boolean isSelected = false;
        if(PlaceFragment.getInstance().state.lastSelectedId > 0) {
            // Checking the flag stops a place whose id equals a stored cluster sum from being
            // taken as the selection.
            if (place.realmGet$id() == PlaceFragment.getInstance().state.lastSelectedId && !PlaceFragment.getInstance().state.lastSelectedIsCluster) {
                placeClusterItem.isSelected = true;
                isSelected = true;
                PlaceFragment.getInstance().lastSelectedPlaceClusterItem = placeClusterItem;
                // Reset so that the restored selection is applied only once.
                PlaceFragment.getInstance().state.lastSelectedId = 0;
            }
        }
        // Customer places use their own inflated layout; other places use the scaled drawable from
        // getIcon.
        if(place.isCustomer()){
            markerOptions.icon(ClusterHelper.GetPlaceCustomerBitmapDescriptor(place, isSelected));
        }
        else {
            markerOptions.icon(placeClusterItem.getIcon(isSelected));
        }
        markerOptions.snippet(placeClusterItem.getSnippet());
        markerOptions.title(placeClusterItem.getTitle());
        super.onBeforeClusterItemRendered(placeClusterItem, markerOptions);
    }

    @Override
    protected void onBeforeClusterRendered(Cluster<PlaceClusterItem> cluster, MarkerOptions markerOptions) {
        boolean isSelected = false;
        long id = 0;
        if(PlaceFragment.getInstance().state.lastSelectedId > 0) {
            // A cluster is identified by the sum of its item ids
            for (PlaceClusterItem e : cluster.getItems()) {
                id += e.getPlace().realmGet$id();
            }
            // For example, places with ids 2 and 5 match a stored id of 7 only when
            // lastSelectedIsCluster is true, so a single place with id 7 is not confused with this
            // cluster.
            if(id == PlaceFragment.getInstance().state.lastSelectedId && PlaceFragment.getInstance().state.lastSelectedIsCluster){
                isSelected = true;
                PlaceFragment.getInstance().lastSelectedCluster=cluster;
                PlaceFragment.getInstance().state.lastSelectedId = 0;
            }
        }
        // Always sets a cluster icon showing the item count; it is highlighted only on a match.
        markerOptions.icon(ClusterHelper.GetPlaceClusterIconBitmapDescriptor(cluster, isSelected));
    }

    @Override
    protected boolean shouldRenderAsCluster(Cluster<PlaceClusterItem> cluster) {
        // A single place is drawn as a plain item, while a cluster of size 2 or more returns true
        // and is grouped.
        return cluster.getSize() > 1;
    }
}
