/*
 * Shows partner entries as RecyclerView rows, each with a logo loaded from a URL and a title. The
 * constructor keeps the caller's list. getItemCount reports its size, with zero for a null list.
 * onCreateViewHolder inflates a row and its ViewHolder caches the image and text views.
 * onBindViewHolder then fills those views for one position through Glide.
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
import com.brimeria.marathon2014.partners.beans.PartnerList;
import com.brimeria.marathon2014.partners.beans.SponsorList;

import java.util.ArrayList;

import com.bumptech.glide.Glide;

public class PartnersAdapter extends RecyclerView.Adapter<PartnersAdapter.ViewHolder> {


    final ArrayList<SponsorList> sponsorList1 = new ArrayList<SponsorList>();
    final ArrayList<PartnerList> partnerList1;
    private ArrayList<PartnerList> partnersMains;
    private Context context;

    public PartnersAdapter(Context context,ArrayList<PartnerList> list ) {
        // The list is stored by reference, not copied, so whoever passed it in still owns it and
        // any later edits to it are read directly by getItemCount and onBindViewHolder.
        this.partnerList1 = list;
        this.context = context;
    }

    @Override
    public int getItemCount() {
       // A null list and an empty list both give zero rows, so onBindViewHolder is never called
       // and never reads a null list.
       if( partnerList1 != null && partnerList1.size() > 0) {
            return partnerList1.size();
      }
        return 0;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PartnerList partnerList = partnerList1.get(position);

        // Glide shows partners_default until the image arrives and first draws a half-size
        // thumbnail. DiskCacheStrategy.ALL keeps both the original and the resized image on disk.
        // Calling into() on a recycled view cancels the load it started for an earlier position.
        Glide.with(holder.partnerimage.getContext())
                .load(partnerList.getImageurl())
                .thumbnail(0.5f)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(holder.partnerimage.getContext().getResources().getDrawable(R.drawable.partners_default))
                .into(holder.partnerimage);
        holder.partnername.setText(partnerList.getTitle());

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing the parent with attachToRoot false applies the parent's layout params while
        // leaving it to RecyclerView to attach the row.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_layout_partners, viewGroup, false);
        return new ViewHolder(v);
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        ImageView partnerimage;
        TextView partnername;

        public ViewHolder(View v) {
            super(v);
            partnerimage = (ImageView) v.findViewById(R.id.partnerimage);
            partnername = (TextView) v.findViewById(R.id.partnername);
        }
    }
}
