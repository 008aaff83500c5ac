/*
 * Wraps an Event as a map cluster item with a fixed position and a selected flag, and builds its
 * marker icon from the events cluster layout. EventIconRenderer draws it through getIcon. Select
 * and deselect swap the icon on a marker already on the map, using the Event's own descriptor.
 */
package com.lorroto.whapp.map_stuff;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.ClusterItem;
import com.lorroto.whapp.MyApplication;
import com.lorroto.whapp.R;
import com.lorroto.whapp.models.Event;

public class EventClusterItem implements ClusterItem {
    private final LatLng mPosition;
    private Event mEvent;
    private String logTag = "EventClusterItem";
    /**
     * Set by select and deselect, and by EventIconRenderer when it restores a stored selection.
     */
    public boolean isSelected = false;

    /**
     * The position is fixed here from the given coordinates; the event itself is not read for it.
     */
    public EventClusterItem(double lat, double lng, Event event) {
        mEvent = event;
        mPosition = new LatLng(lat, lng);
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
     * Reuses the events cluster layout for a single event: the drawable comes from the Event for
     * the given selection state, and the number is the event's eventCount, so an event with count
     * 3 shows "3".
     */
    public BitmapDescriptor getIcon(boolean isSelected){
        int iconResource = mEvent.getMapIconResource(isSelected);
        LayoutInflater inflater = (LayoutInflater) MyApplication.getInstance().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_map_event_cluster, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.cluster_image_view);
        imageView.setImageResource(iconResource);

        TextView textView = (TextView) view.findViewById(R.id.number_text_view);
        textView.setText(mEvent.realmGet$eventCount() + "");

        Bitmap bitmap = ClusterHelper.CreateDrawableFromView(view);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    public Event getEvent(){
        return mEvent;
    }

    /**
     * Only call this while the item is on the map as its own marker, because the marker from
     * renderer.getMarker is used directly; the new icon comes from
     * Event.getMapIconBitmapDescriptor, not getIcon.
     */
    public void deselect(EventIconRenderer renderer){
        Log.d(logTag, "Deselecting");
        Marker marker = renderer.getMarker(this);
        isSelected = false;
        marker.setIcon(getEvent().getMapIconBitmapDescriptor(isSelected));
    }
    /**
     * Mirror of deselect, with the flag set to true.
     */
    public void select(EventIconRenderer renderer){
        Log.d(logTag, "Selecting");
        Marker marker = renderer.getMarker(this);
        isSelected = true;
        marker.setIcon(getEvent().getMapIconBitmapDescriptor(isSelected));
    }
}
