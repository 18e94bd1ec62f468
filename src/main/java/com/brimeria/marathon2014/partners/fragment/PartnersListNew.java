/*
 * Fragment that shows partner entries in a two-column grid. onCreateView inflates
 * partners_list_layout and keeps its RecyclerView. The data arrives later through setAdapter,
 * which the hosting code calls. That call must come after onCreateView, because rvpartners is only
 * assigned there.
 */
package com.brimeria.marathon2014.partners.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brimeria.marathon2014.R;
import com.brimeria.marathon2014.partners.adapter.PartnersAdapter;
import com.brimeria.marathon2014.partners.beans.PartnerList;

import java.util.ArrayList;

public class PartnersListNew extends Fragment  {


    private RecyclerView rvpartners;
    private PartnersAdapter partnersAdapter;
    private GridLayoutManager gridLayoutManager;
    private String partners;

    private String url;
    private static String PARTNERS = "PARTNERS";
    private static String URL = "url";

    private static final String ARG_POSITION = "position";
    private Context contxt;

    public static PartnersListNew newInstance(int position) {
        PartnersListNew f = new PartnersListNew();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    private void setupUI(View rootView) {
       // This is the only place rvpartners is assigned, so it stays null until the view has been
       // created.
       rvpartners = (RecyclerView) rootView.findViewById(R.id.rvpartners);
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

    @Override
    public void onStart() {
        super.onStart();
    }

    public void setAdapter(ArrayList<PartnerList> list){
        // A span count of 2 puts two items in each row. For example, five partners fill three rows
        // and the last row holds one item.
        gridLayoutManager = new GridLayoutManager(getActivity(),2);
        rvpartners.setLayoutManager(gridLayoutManager);
        // Each call builds a new layout manager and adapter rather than updating the old ones, so
        // the grid is rebuilt from the given list and scrolls back to the top.
        partnersAdapter = new PartnersAdapter(getContext(), list);
        rvpartners.setAdapter(partnersAdapter);
        }

}
