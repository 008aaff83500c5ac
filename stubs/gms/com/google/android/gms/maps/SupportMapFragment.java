// Stand-in for Google Play services' SupportMapFragment, written from the app's callers: a support
// Fragment (declared in layouts with <fragment android:name=...>) whose view is a plain View. Each
// created view gets its own GoogleMap; getMapAsync posts onMapReady with it to the main looper once
// the view has been laid out (the map needs its size for the visible region).
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private GoogleMap map;
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(inflater.getContext());
        map = new GoogleMap(view);
        view.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> deliver());
        return view;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        waiting.add(callback);
        deliver();
    }

    private void deliver() {
        final GoogleMap m = map;
        if (m == null || !m.laidOut() || waiting.isEmpty()) return;
        final List<OnMapReadyCallback> callbacks = new ArrayList<>(waiting);
        waiting.clear();
        new Handler(Looper.getMainLooper()).post(() -> {
            for (OnMapReadyCallback c : callbacks) c.onMapReady(m);
        });
    }
}
