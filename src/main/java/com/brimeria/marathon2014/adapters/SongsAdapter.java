/*
 * Shows songs from a list of MusicRetriever.Item, one row each with title, album and duration as
 * hh:mm:ss. getView inflates and styles a row only when no recycled view is passed, and stores its
 * child views in a ViewHolder tag. It then sets the three texts for the position on every call. A
 * missing title or album shows "NA", and a zero duration shows "00:00:00".
 */
package com.brimeria.marathon2014.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimeria.marathon2014.R;
import com.brimeria.marathon2014.music.MusicRetriever;
import com.brimeria.marathon2014.music.MusicRetriever.Item;
import com.brimeria.marathon2014.utility.Padder;
import com.brimeria.marathon2014.utility.Util;

import java.util.ArrayList;

public class SongsAdapter extends BaseAdapter {
	/**
	 * The initial empty list is replaced in the constructor, and the passed list is then used by
	 * reference.
	 */
	private ArrayList<Item> songsList = new ArrayList<MusicRetriever.Item>();
	private LayoutInflater inflater;
	private Activity mContext;
	private DisplayMetrics metrix;
	private Padder padder;

	public SongsAdapter(Activity activity, ArrayList<Item> allSongList) {
		songsList = allSongList;
		mContext = activity;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		padder = new Padder(mContext);
	}

	@Override
	public int getCount() {
		return songsList.size();
	}

	@Override
	public Object getItem(int position) {
		return songsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it follows list order rather than identifying the song.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.songslist_item, null);
			holder = new ViewHolder();

			holder.textTitle = (TextView) convertView.findViewById(R.id.songTitle);
			holder.textAlbum = (TextView) convertView.findViewById(R.id.songAlbum);
			holder.textDuration = (TextView) convertView.findViewById(R.id.songDuration);
			holder.ll_detailcell = (LinearLayout) convertView.findViewById(R.id.lldetailsDuration);
			holder.llCell = (LinearLayout) convertView.findViewById(R.id.llmainList);
			
			holder.textTitle.setTypeface(Util.getMediumTypeFace(mContext));
			holder.textAlbum.setTypeface(Util.getRegularTypeFace(mContext));
			holder.textDuration.setTypeface(Util.getRegularTypeFace(mContext));

			if (padder != null) {
				// All four sides of the cell use HEADER_AREA_LEFT_PADDING; the duration block gets
				// only the same top padding. Text sizes below are in raw pixels.
				holder.llCell.setPadding(padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING),
						padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING),
						padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING),
						padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING));
				holder.ll_detailcell.setPadding(0, padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING), 0, 0);
				holder.textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder.getAttribute(Padder.SUB_HEADER_TEXT_SIZE_NEW));
				holder.textAlbum.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder.getAttribute(Padder.LANDING_MODULES_TEXT_SIZE));
				holder.textDuration.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder.getAttribute(Padder.LANDING_MODULES_TEXT_SIZE));
				
			}
			convertView.setTag(holder);
		} else {
			// The cast assumes that every recycled view came from this adapter.
			holder = (ViewHolder) convertView.getTag();
		}

		Item item = songsList.get(position);
		// A null item leaves a recycled row's previous texts in place.
		if (item != null) {
			if (Util.notEmpty(item.getTitle())) {
				holder.textTitle.setText(item.getTitle());
			} else {
				holder.textTitle.setText("NA");
			}
			if (Util.notEmpty(item.getAlbum())) {
				holder.textAlbum.setText(item.getAlbum());
			} else {
				holder.textAlbum.setText("NA");
			}

			// The duration is treated as milliseconds; zero skips the arithmetic and uses the
			// fixed text.
			if (item.getDuration() != 0) {

				long timeInMilliseconds = item.getDuration();
				// For 3,725,500 ms: seconds 3725 (the 500 ms are dropped), minutes 62, hours 1,
				// then seconds 3725 % 60 = 5 and minutes 62 % 60 = 2, giving "01:02:05". Under one
				// second, for example 400 ms, also gives "00:00:00".
				int seconds = (int) (timeInMilliseconds / 1000);
				int minutes = seconds / 60;
				int hours = minutes / 60;
				seconds = seconds % 60;
				minutes = minutes % 60;

				// %02d sets only a minimum width, and hours are not wrapped, so 100 hours shows as
				// "100:00:00".
				String hrs = String.format("%02d", hours);
				String min = String.format("%02d", minutes);
				String sec = String.format("%02d", seconds);

				holder.textDuration.setText(hrs + ":" + min + ":" + sec);
			} else {
				holder.textDuration.setText("00:00:00");
			}
		}
		return convertView;
	}

	public static class ViewHolder {
		TextView textTitle, textDuration, textAlbum;
		LinearLayout ll_detailcell,llCell;
	}

}
