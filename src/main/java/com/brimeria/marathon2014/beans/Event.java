/*
 * Holds one race event as the list JSON fills it and passes it between screens as a Parcelable.
 * writeToParcel writes five strings, and the private Parcel constructor, reached through CREATOR,
 * reads them back in the same order through the setters. A parceled copy therefore loses its lists
 * and result.
 */
package com.brimeria.marathon2014.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * An event (race) with its page link, route url, checkpoints, hotspots and route types. The
 * counterpart of EventNew for RouteType routes (RoutePoint points), plus the route url,
 * description and distance. Title, link, key code, event key and route url cross a parcel; every
 * other field comes back at its default.
 */
public class Event implements Parcelable {
	private String title;
	private String link;
	private String keyCode;
	/**
	 * Starts as an empty string, not null. A later setEvent_key(null), or a parcel that carried
	 * null, replaces that default.
	 */
	private String event_key = "";
	private String routeUrl;
	private String description;
	private String distance;
	/**
	 * Only ever set; it is not read here and does not cross a parcel.
	 */
	private int version = 0;
	private ArrayList<Checkpoint> checkpoints;
	private ArrayList<Hotspot> hotSpotList;
	private ArrayList<RouteType> routeTypeArray;
	/**
	 * Only set here; no getter reads it, and it does not cross a parcel.
	 */
	private Result result;

	public Event() {
		super();
	}

	/**
	 * The read order must match writeToParcel.
	 */
	private Event(Parcel in) {
		// Parcel.readString returns null for a string written as null, so null fields round-trip
		// as null.
		setTitle(in.readString());
		setLink(in.readString());
		setKeyCode(in.readString());
		setEvent_key(in.readString());
		setRouteUrl(in.readString());
	}

	/**
	 * Android finds this field by its exact name, CREATOR, when rebuilding an Event from a parcel
	 * or an array of them.
	 */
	public static final Parcelable.Creator<Event> CREATOR = new Parcelable.Creator<Event>() {
		public Event createFromParcel(Parcel in) {
			return new Event(in);
		}

		public Event[] newArray(int size) {
			return new Event[size];
		}
	};

	/**
	 * Returns the stored list itself, so changes made by the caller show up in this Event.
	 */
	public ArrayList<Checkpoint> getCheckpoints() {
		return checkpoints;
	}

	public String getDescription() {
		return description;
	}

	public String getDistance() {
		return distance;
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

	public String getLink() {
		return link;
	}

	public ArrayList<RouteType> getRouteTypeArray() {
		return routeTypeArray;
	}

	public String getRouteUrl() {
		return routeUrl;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Stores the caller's list by reference; it is not copied.
	 */
	public void setCheckpoints(ArrayList<Checkpoint> checkpoints) {
		this.checkpoints = checkpoints;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setEvent_key(String event_key) {
		this.event_key = event_key;
	}

	public void setHotSpotList(ArrayList<Hotspot> hotSpotList) {
		this.hotSpotList = hotSpotList;
	}

	public void setKeyCode(String keyCode) {
		this.keyCode = keyCode;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setResult(Result result) {
		this.result = result;
	}

	public void setRouteTypeArray(ArrayList<RouteType> routeTypeArray) {
		this.routeTypeArray = routeTypeArray;
	}

	public void setRouteUrl(String routeUrl) {
		this.routeUrl = routeUrl;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	@Override
	public int describeContents() {
		// 0, because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Any field added here must also be read in the Parcel constructor, at the same position.
		dest.writeString(getTitle());
		dest.writeString(getLink());
		dest.writeString(getKeyCode());
		dest.writeString(getEvent_key());
		dest.writeString(getRouteUrl());
	}
}
