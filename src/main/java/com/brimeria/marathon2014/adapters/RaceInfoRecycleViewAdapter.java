/*
 * Fills RecyclerView cards from a list of events. onCreateViewHolder inflates raceinfo_card_item
 * and EventViewHolder looks up its three text views once. onBindViewHolder then fills them from
 * the event at that position and sets a click listener that starts the route screen. The adapter
 * shares eventList with its creator, so getItemCount and each bind read the list as it is at that
 * moment.
 */
package com.brimeria.marathon2014.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brimeria.marathon2014.CombinedRouteEventsActivity;
import com.brimeria.marathon2014.R;
import com.brimeria.marathon2014.beans.Event;
import com.brimeria.marathon2014.utility.Util;

import java.util.ArrayList;

/**
 * One card per event of the race info list: title, short description and distance. Tapping a card
 * opens CombinedRouteEventsActivity with the event as the Parcelable extra "selectedEventBean".
 */
public class RaceInfoRecycleViewAdapter extends
		RecyclerView.Adapter<RaceInfoRecycleViewAdapter.EventViewHolder> {

	/**
	 * An Activity rather than a plain Context, because the click handler calls startActivity on it
	 * and the typeface helpers take it too.
	 */
	private Activity context;
	/**
	 * Must not be null, since getItemCount calls size() on it with no check.
	 */
	private ArrayList<Event> eventList;

	public RaceInfoRecycleViewAdapter(Activity context, ArrayList<Event> eventList) {
		super();
		this.context = context;
		this.eventList = eventList;
	}

	/**
	 * Caches the card's views so that binding a recycled card does not repeat findViewById.
	 */
	public static class EventViewHolder extends RecyclerView.ViewHolder {

		TextView tvTitle, tvDescription, tvDistance;

		public EventViewHolder(View convertView) {
			super(convertView);
			tvTitle = (TextView) convertView.findViewById(R.id.tv_event_title);
			tvDescription = (TextView) convertView
					.findViewById(R.id.tv_event_description);
			tvDistance = (TextView) convertView
					.findViewById(R.id.tv_event_distance);
		}
	}

	@Override
	public int getItemCount() {
		return eventList.size();
	}

	@Override
	public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.raceinfo_card_item, parent, false);
		return new EventViewHolder(view);
	}

	@Override
	public void onBindViewHolder(EventViewHolder holder, int position) {
		// Final so the anonymous click listener can capture it; each bind replaces the listener,
		// so a recycled card always opens the event it currently shows.
		final Event event = eventList.get(position);

		holder.tvTitle.setText(event.getTitle());
		holder.tvTitle.setTypeface(Util.getMediumTypeFace(context));
		// Description and distance are optional in the list JSON; an absent one hides its line.
		if (Util.notEmpty(event.getDescription())) {
			holder.tvDescription.setText(event.getDescription());
			// Setting VISIBLE explicitly matters, because a recycled card may still have this line
			// GONE from an earlier event that had no description.
			holder.tvDescription.setVisibility(View.VISIBLE);
		} else {
			holder.tvDescription.setVisibility(View.GONE);
		}
		holder.tvDescription.setTypeface(Util.getRegularTypeFace(context));
		if (Util.notEmpty(event.getDistance())) {
			holder.tvDistance.setText(event.getDistance());
			holder.tvDistance.setVisibility(View.VISIBLE);
		} else {
			holder.tvDistance.setVisibility(View.GONE);
		}
		holder.tvDistance.setTypeface(Util.getRegularTypeFace(context));

		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tap is ignored unless Util.isAlive(context) returns true.
				if (Util.isAlive(context)) {
					Intent intent = new Intent(context,
							CombinedRouteEventsActivity.class);
					// The target screen gets a copy rebuilt from the parcel, so only title, link,
					// key code, event key and route url arrive; checkpoints, hotspots and route
					// types are null there.
					intent.putExtra("selectedEventBean", event);
					context.startActivity(intent);
				}
			}
		});
	}
}
