/*
 * Fragment that lists sponsors in a single vertical column, reusing partners_list_layout and its
 * rvpartners view. onCreateView finds the RecyclerView, and setAdapter, called later by the host,
 * attaches a LinearLayoutManager and a new SponsersAdapter. setAdapter depends on onCreateView
 * having run first.
 */
package com.brimeria.marathon2014.partners.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brimeria.marathon2014.R;
import com.brimeria.marathon2014.partners.adapter.SponsersAdapter;
import com.brimeria.marathon2014.partners.beans.SponsorList;

import java.util.ArrayList;

public class SponsersListNew extends Fragment {


    private RecyclerView rvpartners;
    private SponsersAdapter sponsersAdapter;
    private LinearLayoutManager linearLayoutManager;
    private String sponsers;
    private Context context;
    private static String SPONSERS = "SPONSERS";


    public static SponsersListNew newInstance() {
        SponsersListNew f = new SponsersListNew();
        // The bundle carries no keys, so the SPONSERS lookup in onCreate finds nothing and
        // sponsers stays null.
        Bundle b = new Bundle();
        f.setArguments(b);
        return f;
    }


    private void setupUI(View rootView) {
      rvpartners = (RecyclerView) rootView.findViewById(R.id.rvpartners);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments returns null when the fragment was built without newInstance, and this
        // check skips the lookup in that case.
        if (getArguments() != null) {
            sponsers = getArguments().getString(SPONSERS);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.partners_list_layout, container, false);
        setupUI(rootView);
        return rootView;
    }

    public void setAdapter(ArrayList<SponsorList> list){
        linearLayoutManager = new LinearLayoutManager(getActivity());
        // setHasFixedSize(true) tells RecyclerView that adapter changes do not alter its own size,
        // so it can skip measuring itself again when items change.
        rvpartners.setHasFixedSize(true);
        rvpartners.setLayoutManager(linearLayoutManager);
        // Each call replaces the whole adapter, so passing a new list rebuilds every row instead
        // of updating rows.
        sponsersAdapter = new SponsersAdapter(getContext(), list);
        rvpartners.setAdapter(sponsersAdapter);
    }
}
