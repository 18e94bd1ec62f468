/*
 * Bridges a ListView-style row adapter, TwitterAdapter_2015, into a RecyclerView. Both adapters
 * read the same tweetBeanList. Rows are created and rebound entirely through that adapter's
 * getView.
 */
package com.brimeria.marathon2014.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.brimeria.marathon2014.beans.TweetBean;

import java.util.ArrayList;

/**
 * The tweet list of TwitterFragment_Material. Rows are the row_twitter_layout rows of
 * TwitterAdapter_2015, which inflates and binds them; this adapter hands them to the RecyclerView.
 */
public class TwitterRecyclerAdapter extends
		RecyclerView.Adapter<TwitterRecyclerAdapter.TweetViewHolder> {

	private ArrayList<TweetBean> tweetBeanList;
	private TwitterAdapter_2015 rowAdapter;

	public TwitterRecyclerAdapter(Activity context, ArrayList<TweetBean> tweetBeanList) {
		super();
		this.tweetBeanList = tweetBeanList;
		rowAdapter = new TwitterAdapter_2015(context, tweetBeanList);
	}

	public static class TweetViewHolder extends RecyclerView.ViewHolder {

		/**
		 * Kept so each rebind passes getView the same parent the row was built with.
		 */
		ViewGroup parent;

		public TweetViewHolder(View row, ViewGroup parent) {
			super(row);
			this.parent = parent;
		}
	}

	@Override
	public int getItemCount() {
		return tweetBeanList.size();
	}

	@Override
	public TweetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// RecyclerView asks for a holder only when getItemCount is above 0, so item 0 exists here.
		// The row is built with item 0 and then rebound in onBindViewHolder.
		View row = rowAdapter.getView(0, null, parent);
		// RecyclerView needs its own LayoutParams on each child; the row spans the full width and
		// takes its height from its content.
		row.setLayoutParams(new RecyclerView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return new TweetViewHolder(row, parent);
	}

	@Override
	public void onBindViewHolder(TweetViewHolder holder, int position) {
		// The return value is ignored, so this relies on getView rebinding the given convertView
		// rather than returning a new view.
		rowAdapter.getView(position, holder.itemView, holder.parent);
	}
}
