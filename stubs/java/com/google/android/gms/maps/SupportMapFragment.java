// Stand-in for com.google.android.gms.maps.SupportMapFragment (Google Play services maps), which cannot run
// here. It is a support-v4 android.support.v4.app.Fragment that shows a plain view and owns one GoogleMap.
// getMap() (gone from newer Play services, kept here) returns that map; getMapAsync hands it to
// the callback on the main looper.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends android.support.v4.app.Fragment {
    private GoogleMap map;

    public static SupportMapFragment newInstance(GoogleMapOptions options) {
        return new SupportMapFragment();
    }

    public final GoogleMap getMap() {
        if (map == null) {
            map = new GoogleMap();
        }
        return map;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        getMap().readyFor(callback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getMap().createView(inflater.getContext());
    }

    @Override
    public void onDestroyView() {
        getMap().detachView();
        super.onDestroyView();
    }
}
