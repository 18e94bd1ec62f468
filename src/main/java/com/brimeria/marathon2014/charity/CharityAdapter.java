/*
 * Shows one row per NGO in the list passed in, each with the NGO name and a donate button. The
 * layout manager asks onCreateViewHolder for a row inflated from row_charity_layout, whose
 * ViewHolder looks up both views once, then onBindViewHolder fills that row for a position. A
 * donate tap records a tracker hit and opens the NGO's page link with an ACTION_VIEW intent
 * started from the Context given to the constructor.
 */
package com.brimeria.marathon2014.charity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimeria.marathon2014.R;
import com.brimeria.marathon2014.utility.Util;

import java.util.ArrayList;

public class CharityAdapter extends RecyclerView.Adapter<CharityAdapter.ViewHolder> {

    /**
     * Held by reference, not copied; getItemCount and onBindViewHolder read it directly.
     */
    private ArrayList<NgoList> ngoLists;
    private RelativeLayout row;
    Context con;
    int selectedPosition = -1;
    int previous = -1;
    int current = -1;

    public CharityAdapter(Context con, ArrayList<NgoList> ngoLists) {
        this.ngoLists = ngoLists;
        this.con = con;
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both report zero rows.
        try {
            if (ngoLists != null && ngoLists.size() > 0) {
                return ngoLists.size();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Replace the contents of a view (invoked by the layout manager)
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The listener below captures this item, so a tap opens the link of the NGO bound at that
        // moment; rebinding a recycled row replaces the listener.
        final NgoList imageObj = ngoLists.get(position);


        holder.ngoname.setText(imageObj.getNgoname());
        holder.donatenow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A tracker failure is only printed, so it never stops the page from opening.
                try {
                    Util.sendTrackerHit(con, "Android_CharityDonate_Button");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String url = imageObj.getPageliink();
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                con.startActivity(intent);
            }
        });

    }


    /**
     * Create new views (invoked by the layout manager)
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // create a new view
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_charity_layout,
                viewGroup, false);
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // still passed so the row's layout params apply.
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;

    }

    /**
     * View holder class
     */
    public class ViewHolder extends RecyclerView.ViewHolder {


        TextView ngoname;
        Button donatenow;

        /**
         * Looking the views up once here spares onBindViewHolder a findViewById on every bind.
         */
        public ViewHolder(View view) {
            super(view);
            ngoname = (TextView) view.findViewById(R.id.ngoname);
            donatenow = (Button) view.findViewById(R.id.donatenow);

        }
    }
}
