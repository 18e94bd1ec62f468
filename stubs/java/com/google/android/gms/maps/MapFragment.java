// Stand-in for com.google.android.gms.maps.MapFragment (Google Play services maps), which cannot run
// here. It is the platform android.app.Fragment that shows a plain view and owns one GoogleMap.
// getMap() (gone from newer Play services, kept here) returns that map; getMapAsync hands it to
// the callback on the main looper.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapFragment extends android.app.Fragment {
    private GoogleMap map;

    public MapFragment() {
    }

    public static MapFragment newInstance() {
        return new MapFragment();
    }

    public static MapFragment newInstance(GoogleMapOptions options) {
        return new MapFragment();
    }

    public final GoogleMap getMap() {
        if (map == null) {
            map = new GoogleMap();
        }
        return map;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(getMap());
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout mapView = new FrameLayout(inflater.getContext());
        mapView.setBackgroundColor(0xFFE5E3DF);
        getMap().attachView(mapView);
        return mapView;
    }

    @Override
    public void onDestroyView() {
        getMap().detachView();
        super.onDestroyView();
    }
}
