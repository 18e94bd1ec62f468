/*
 * Base BaseAdapter for spinner-style navigation lists. getView and getDropDownView both delegate
 * to bindRow and differ only in the layout, one for the closed bar and one for the open list.
 * Subclasses such as RaceEventNavigationAdapter turn an item into its row text through titleOf.
 */
package com.brimeria.marathon2014.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brimeria.marathon2014.R;
import com.brimeria.marathon2014.utility.Util;

import java.util.ArrayList;

/**
 * Action-bar dropdown: one row per item, showing its title. The list is kept as given, so row i is
 * eventList.get(i) and the navigation listener reads the same index.
 */
public abstract class TitleNavigationAdapter<T> extends BaseAdapter {
	private Activity context;
	private ArrayList<T> eventList;
	private LayoutInflater inflater;

	protected TitleNavigationAdapter(Activity context, ArrayList<T> eventList) {
		this.context = context;
		this.eventList = eventList;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so neither getView nor getDropDownView is ever called
		// for it.
		return eventList != null ? eventList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return eventList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable across changes to the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bindRow(position, convertView, parent, R.layout.raceinfo_nav_item);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return bindRow(position, convertView, parent, R.layout.raceinfo_nav_dropdown_item);
	}

	private View bindRow(int position, View convertView, ViewGroup parent, int layout) {
		// A recycled convertView is reused as it is, so it must contain tv_nav_title.
		if (convertView == null) {
			convertView = inflater.inflate(layout, parent, false);
		}
		TextView title = (TextView) convertView.findViewById(R.id.tv_nav_title);
		title.setText(titleOf(eventList.get(position)));
		title.setTypeface(Util.getRegularTypeFace(context));
		return convertView;
	}

	/**
	 * Returns the text shown for one item in both the bar and the dropdown.
	 */
	protected abstract String titleOf(T item);
}
