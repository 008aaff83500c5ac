package com.lorroto.whapp.navigation.fragments;

import android.os.Bundle;
import android.view.View;

import com.lorroto.whapp.models.LogPlaceDetailView;
import com.lorroto.whapp.models.Place;

class PlaceButtonListener implements View.OnClickListener {
    final EventDetailFragment fragment;
    PlaceButtonListener(EventDetailFragment fr) {
        fragment = fr;
    }

    /**
     * Does nothing when the event has no place. The place screen is told that it was opened from
     * an event's detail.
     */
    @Override
    public void onClick(View v) {
        Place place = fragment.event.getPlace();
        if (place != null) {
            Bundle args = new Bundle();
            args.putInt("place_id", place.realmGet$id());
            args.putInt("view_type", LogPlaceDetailView.VIEW_FROM_EVENT_DETAIL);
            PlaceDetailFragment placeFragment = new PlaceDetailFragment();
            placeFragment.setArguments(args);
            fragment.thisActivity.pushFragment(placeFragment);
        }
    }
}
