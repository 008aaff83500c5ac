/*
 * Shared base for the app's screen fragments. Each subclass sets per-screen settings in its
 * constructor: title drawable, top-bar visibility, login and favorites button flags, and the
 * current view group. The base also fills in a log tag and, in onCreate, a reference to the
 * hosting MainActivity, which subclasses use to push new fragments.
 */
package com.lorroto.whapp.navigation.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.lorroto.whapp.navigation.MainActivity;

public class BaseFragment extends Fragment {

    /**
     * Possible values for currentViewGroup, numbered 0 to 5; new fragments start at
     * VIEW_GROUP_RANDOM.
     */
    public static final int VIEW_GROUP_RANDOM = 0;
    public static final int VIEW_GROUP_EVENTS = 1;
    public static final int VIEW_GROUP_PLACES = 2;
    public static final int VIEW_GROUP_VOUCHERS = 3;
    public static final int VIEW_GROUP_INVITE = 4;
    public static final int VIEW_GROUP_SEARCH = 5;

    public int currentViewGroup = VIEW_GROUP_RANDOM;
    /**
     * Null until onCreate runs, so it cannot be used from a subclass constructor.
     */
    public MainActivity thisActivity;

    public boolean hasLoginButton = true;
    public boolean hasFavoritesButton = false;

    public boolean hideTopBar = false;
    public int titleResource = 0;

    public String logTag;

    public BaseFragment() {
        // getClass() gives the runtime subclass, so an EventDetailFragment gets the tag
        // "EventDetailFragment".
        logTag = this.getClass().getSimpleName();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the fragment is hosted by any activity other than
        // MainActivity.
        thisActivity = (MainActivity) getActivity();
    }

}
