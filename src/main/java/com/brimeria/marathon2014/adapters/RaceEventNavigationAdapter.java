package com.brimeria.marathon2014.adapters;

import android.app.Activity;

import com.brimeria.marathon2014.beans.Event;

import java.util.ArrayList;

/**
 * Action-bar dropdown of events: one row per event, showing its title.
 */
public class RaceEventNavigationAdapter extends TitleNavigationAdapter<Event> {

	public RaceEventNavigationAdapter(Activity context, ArrayList<Event> eventList) {
		super(context, eventList);
	}

	@Override
	protected String titleOf(Event item) {
		return item.getTitle();
	}
}
