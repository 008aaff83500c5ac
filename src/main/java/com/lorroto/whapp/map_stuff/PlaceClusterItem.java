/*
 * Wraps a Place as a map cluster item with a fixed position and a selected flag. PlaceIconRenderer
 * uses its getIcon for non-customer places, which loads a drawable and scales it instead of
 * inflating a layout. Select and deselect change the marker already on the map, using the Place's
 * own descriptor.
 */
package com.lorroto.whapp.map_stuff;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.ClusterItem;
import com.lorroto.whapp.MyApplication;
import com.lorroto.whapp.R;
import com.lorroto.whapp.helpers.Helper;
import com.lorroto.whapp.models.Place;

public class PlaceClusterItem implements ClusterItem {
    private final LatLng mPosition;
    private Place mPlace;
    private String logTag = "PlaceClusterItem";
    public boolean isSelected = false;

    public PlaceClusterItem(double lat, double lng, Place place) {
        mPosition = new LatLng(lat, lng);
        mPlace = place;
    }

    @Override
    public LatLng getPosition() {
        return mPosition;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSnippet() {
        return null;
    }

    /**
     * Picks the highlighted or plain place drawable, then scales it to the dp50 dimension on both
     * sides so the marker has a fixed, density-aware size.
     */
    public BitmapDescriptor getIcon(boolean isSelected){
        int iconResource = isSelected ? R.drawable.map_icon_place_hl_50x50: R.drawable.map_icon_place_50x50;
        int height = Helper.GetDimen(R.dimen.dp50);
        int width = Helper.GetDimen(R.dimen.dp50);
        // The cast requires the drawable resource to be a BitmapDrawable.
        BitmapDrawable bitmapdraw = (BitmapDrawable)ContextCompat.getDrawable(MyApplication.getInstance().getApplicationContext(), iconResource);
        Bitmap b = bitmapdraw.getBitmap();
        // Passing false turns off filtering, so scaling takes the nearest source pixels.
        Bitmap smallMarker = Bitmap.createScaledBitmap(b, width, height, false);
        return BitmapDescriptorFactory.fromBitmap(smallMarker);
    }

    public Place getPlace(){
        return mPlace;
    }

    /**
     * Only call this while the item is drawn as its own marker, because the marker from getMarker
     * is used directly; the icon comes from Place.getMapIconBitmapDescriptor, not getIcon.
     */
    public void deselect(PlaceIconRenderer renderer){
        Log.d(logTag, "Deselecting");
        Marker marker = renderer.getMarker(this);
        isSelected = false;
        marker.setIcon(getPlace().getMapIconBitmapDescriptor(isSelected));
    }
    /**
     * Same as deselect, but sets the flag to true.
     */
    public void select(PlaceIconRenderer renderer){
        Log.d(logTag, "Selecting");
        Marker marker = renderer.getMarker(this);
        isSelected = true;
        marker.setIcon(getPlace().getMapIconBitmapDescriptor(isSelected));
    }
}
