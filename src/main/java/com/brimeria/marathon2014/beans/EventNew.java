/*
 * Carries an event's title, link, key, route types, checkpoints, hotspots, splits and result, and
 * can be passed between Android components as a Parcelable. Only title, link and event_key go
 * through the parcel: writeToParcel writes those three strings and the private Parcel constructor
 * reads them back in the same order. Every other field of a rebuilt object therefore holds its
 * declared default (null, false, 0 or its initializer) until its setter is called.
 */
package com.brimeria.marathon2014.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class EventNew implements Parcelable {
	private ArrayList<Checkpoint> checkpoints;
	private String keyCode;
	private String link;
	private ArrayList<RouteTypeNew> routeTypeArray;
	private String title;
	private String queryName;
	private ArrayList<Hotspot> hotSpotList;
	private String[] subheading;
	private String[] url;

	private boolean hasHotSpot;
	private boolean hasZone;
	private boolean hasCheckpoint;

	/**
	 * Starts at 0; setSelectedSplit accepts any int with no check against the size of spliList.
	 */
	private int selectedSplit = 0;
	private boolean showLeaderboard;

	/**
	 * Starts as an empty string rather than null, but setEvent_key or the Parcel constructor can
	 * store null, because Parcel.readString returns null when a null string was written.
	 */
	private String event_key = "";
	private ArrayList<Split> spliList;
	private Split latestSplit;
	private Result result;
	/**
	 * Defaults to 0 and is not parcelled, so a copy rebuilt from a parcel is back at 0.
	 */
	private int version = 0;
	private int zoomLevel;

	public EventNew() {
		super();
	}

	/**
	 * Reads title, link, event_key in exactly the order writeToParcel writes them; changing the
	 * order on one side only would put each string into the wrong field.
	 */
	private EventNew(Parcel in) {
		setTitle(in.readString());
		setLink(in.readString());
		setEvent_key(in.readString());
	}

	/**
	 * Android finds this public static CREATOR by name to rebuild instances; it can call the
	 * private constructor because it is nested in this class, and newArray only allocates an array
	 * of nulls of the given size.
	 */
	public static final Parcelable.Creator<EventNew> CREATOR = new Parcelable.Creator<EventNew>() {
		// Method to create event bean object
		public EventNew createFromParcel(Parcel in) {

			return new EventNew(in);
		}

		public EventNew[] newArray(int size) {
			return new EventNew[size];
		}
	};

	public ArrayList<Checkpoint> getCheckpoints() {
		return checkpoints;
	}

	public String getEvent_key() {
		return event_key;
	}

	public ArrayList<Hotspot> getHotSpotList() {
		return hotSpotList;
	}

	public String getKeyCode() {
		return keyCode;
	}

	public Split getLatestSplit() {
		return latestSplit;
	}

	public String getLink() {
		return link;
	}

	public String getQueryName() {

		return queryName;
	}

	public Result getResult() {
		return result;
	}

	public ArrayList<RouteTypeNew> getRouteTypeArray() {
		return routeTypeArray;
	}

	public int getSelectedSplit() {
		return selectedSplit;
	}

	public boolean getShowLeaderboard() {
		return showLeaderboard;
	}

	public ArrayList<Split> getSpliList() {
		return spliList;
	}
	public String[] getSubHeading() {
		return subheading;
	}

	public String getTitle() {
		return title;
	}

	public String[] getUrl() {
		return url;
	}

	public int getVersion() {
		return version;
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

	public boolean isHasCheckpoint() {
		return hasCheckpoint;
	}

	public boolean isHasHotSpot() {
		return hasHotSpot;
	}

	public boolean isHasZone() {
		return hasZone;
	}

	public void setCheckpoints(ArrayList<Checkpoint> checkpoints) {
		this.checkpoints = checkpoints;
	}

	public void setEvent_key(String event_key) {
		this.event_key = event_key;
	}

	public void setHasCheckpoint(boolean hasCheckpoint) {
		this.hasCheckpoint = hasCheckpoint;
	}

	public void setHasHotSpot(boolean hasHotSpot) {
		this.hasHotSpot = hasHotSpot;
	}

	public void setHasZone(boolean hasZone) {
		this.hasZone = hasZone;
	}

	public void setHotSpotList(ArrayList<Hotspot> hotSpotList) {
		this.hotSpotList = hotSpotList;
	}

	public void setKeyCode(String keyCode) {
		this.keyCode = keyCode;
	}

	public void setLatestSplit(Split latestSplit) {
		this.latestSplit = latestSplit;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setQueryName(String queryName) {
		this.queryName = queryName;
	}

	public void setResult(Result result) {
		this.result = result;
	}

	public void setRouteTypeArray(ArrayList<RouteTypeNew> routeTypeArray) {
		this.routeTypeArray = routeTypeArray;
	}

	public void setSelectedSplit(int selectedSplit) {
		this.selectedSplit = selectedSplit;
	}

	public void setShowLeaderboard(boolean showLeaderboard) {
		this.showLeaderboard = showLeaderboard;
	}

	public void setSpliList(ArrayList<Split> spliList) {
		this.spliList = spliList;
	}

	public void setSubHeading(String[] subheading) {
		this.subheading = subheading;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String[] url) {
		this.url = url;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public void setZoomLevel(int zoomLevel) {
		this.zoomLevel = zoomLevel;
	}

	/**
	 * Returns 0 because the parcel holds no special objects such as file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The flags argument, named start here, is ignored; only the three strings read by the Parcel
	 * constructor are written.
	 */
	@Override
	public void writeToParcel(Parcel dest, int start) {
		dest.writeString(this.getTitle());
		dest.writeString(this.getLink());
		dest.writeString(this.getEvent_key());
	}
}
