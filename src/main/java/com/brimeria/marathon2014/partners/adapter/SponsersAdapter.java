/*
 * Shows sponsor entries as RecyclerView rows, each with a remote logo and a title. The caller's
 * list is kept by reference, and a null list counts as zero rows. Rows are inflated from
 * row_layout_sponsers and filled per position using Glide with a placeholder image.
 */
package com.brimeria.marathon2014.partners.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brimeria.marathon2014.R;
import com.brimeria.marathon2014.partners.beans.SponsorList;

import java.util.ArrayList;

import com.bumptech.glide.Glide;

public class SponsersAdapter extends RecyclerView.Adapter<SponsersAdapter.ViewHolder> {


    final ArrayList<SponsorList> sponsorList1;
    private Context context;

    public SponsersAdapter(Context context,ArrayList<SponsorList> list ) {
        // The list is not copied, so edits the caller makes to it are what this adapter later
        // shows.
        this.sponsorList1 = list;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both report zero rows, so binding never touches a null
        // list.
        if( sponsorList1 != null && sponsorList1.size() > 0) {
            return sponsorList1.size();
        }
        return 0;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SponsorList sponsorList = sponsorList1.get(position);
        // A half-size thumbnail is drawn first and both cache forms go to disk. partners_default
        // stays visible until the load completes or the view is rebound.
        Glide.with(holder.sponserimage.getContext())
                .load(sponsorList.getImageurl())
                .thumbnail(0.5f)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(holder.sponserimage.getContext().getResources().getDrawable(R.drawable.partners_default))
                .into(holder.sponserimage);
        holder.sponsername.setText(sponsorList.getTitle());

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_layout_sponsers, viewGroup, false);
        return new ViewHolder(v);
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        ImageView sponserimage;
        TextView sponsername;

        public ViewHolder(View v) {
            super(v);
            // The lookups use the same ids as the partner row, so row_layout_sponsers must declare
            // partnerimage and partnername or these fields stay null.
            sponserimage = (ImageView) v.findViewById(R.id.partnerimage);
            sponsername = (TextView) v.findViewById(R.id.partnername);
        }
    }
}
