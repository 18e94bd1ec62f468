package com.brimeria.marathon2014.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimeria.marathon2014.ImageDetailActivity;
import com.brimeria.marathon2014.R;
import com.brimeria.marathon2014.beans.TimeDifference;
import com.brimeria.marathon2014.instagram.InstagramImage;
import com.brimeria.marathon2014.utility.Util;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;

/**
 * Instagram posts of InstagramFragment_Material: picture, author, time ago, caption and likes. A tap opens
 * ImageDetailActivity with the post's caption, picture, comments, time, author and like count.
 */
public class InstagramRecyclerAdapter extends
		RecyclerView.Adapter<InstagramRecyclerAdapter.InstagramViewHolder> {

	private Activity context;
	private ArrayList<InstagramImage> imageList;

	public InstagramRecyclerAdapter(Activity context, ArrayList<InstagramImage> imageList) {
		super();
		this.context = context;
		this.imageList = imageList;
	}

	public static class InstagramViewHolder extends RecyclerView.ViewHolder {

		ImageView ivImage;
		TextView tvUsername, tvTime, tvCaption, tvLikes;

		public InstagramViewHolder(View convertView) {
			super(convertView);
			ivImage = (ImageView) convertView.findViewById(R.id.insta_image);
			tvUsername = (TextView) convertView.findViewById(R.id.insta_username);
			tvTime = (TextView) convertView.findViewById(R.id.insta_time);
			tvCaption = (TextView) convertView.findViewById(R.id.insta_caption);
			tvLikes = (TextView) convertView.findViewById(R.id.insta_likes);
		}
	}

	@Override
	public int getItemCount() {
		return imageList.size();
	}

	@Override
	public InstagramViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		InstagramViewHolder holder = new InstagramViewHolder(LayoutInflater.from(context)
				.inflate(R.layout.row_instagram_layout, parent, false));
		holder.tvUsername.setTypeface(Util.getRegularTypeFace(context));
		holder.tvTime.setTypeface(Util.getRegularTypeFace(context));
		holder.tvCaption.setTypeface(Util.getRegularTypeFace(context));
		holder.tvLikes.setTypeface(Util.getRegularTypeFace(context));
		return holder;
	}

	@Override
	public void onBindViewHolder(InstagramViewHolder holder, int position) {
		final InstagramImage image = imageList.get(position);
		Picasso.with(context).load(image.low_resolution).placeholder(R.drawable.white_stub)
				.error(R.drawable.white_stub).into(holder.ivImage);
		holder.tvUsername.setText(image.username == null ? "" : "@" + image.username);
		// The time comes from the caption (InstagramFragment_Material), so a post without one has none.
		String ago = image.taken_time > 0 ? new TimeDifference(new Date(), new Date(image.taken_time),
				context).getDifferenceString() : null;
		holder.tvTime.setText(ago == null ? "" : ago);
		holder.tvTime.setVisibility(ago == null ? View.GONE : View.VISIBLE);
		holder.tvCaption.setText(image.caption == null ? "" : image.caption);
		holder.tvCaption.setVisibility(image.caption == null ? View.GONE : View.VISIBLE);
		holder.tvLikes.setText(image.liker_count + " likes");
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Util.isOnline(context)) {
					Util.displayCustomToast(context,
							context.getString(R.string.no_internet_connectivity));
					return;
				}
				Intent intent = new Intent(context, ImageDetailActivity.class);
				intent.putExtra("caption", image.caption);
				intent.putExtra("standard_resolution", image.standard_resolution);
				intent.putParcelableArrayListExtra("comment_list", image.comment_list);
				intent.putExtra("taken_at", image.taken_at);
				intent.putExtra("username", image.username);
				intent.putExtra("liker_count", image.liker_count);
				context.startActivity(intent);
			}
		});
	}
}
