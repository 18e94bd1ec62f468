/*
 * Holds an event key code, title and main event name and moves them across Android parcels as
 * three strings. The public Parcel constructor and writeToParcel both use the order key code,
 * title, main event, because parcel strings carry no names and position alone decides which field
 * gets each value.
 */
package com.brimeria.marathon2014.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class EventsLeaderBoard2014 implements Parcelable {
	/**
	 * All three fields start as empty strings, so a bean made with the no-arg constructor returns
	 * no null until a setter or the parcel stores one.
	 */
	private String eventKeyCode = "";
	private String eventTitle = "";
	private String mainEvent = "";

	public EventsLeaderBoard2014() {
		super();
	}

	public EventsLeaderBoard2014(Parcel in) {
		setEventKeyCode(in.readString());
		setEventTitle(in.readString());
		setMainEvent(in.readString());
	}

	public int describeContents() {
		return 0;
	}

	public String getEventKeyCode() {
		return eventKeyCode;
	}

	public String getEventTitle() {
		return eventTitle;
	}

	public String getMainEvent() {
		return mainEvent;
	}

	public void setEventKeyCode(String eventKeyCode) {
		this.eventKeyCode = eventKeyCode;
	}

	public void setEventTitle(String eventTitle) {
		this.eventTitle = eventTitle;
	}

	public void setMainEvent(String mainEvent) {
		this.mainEvent = mainEvent;
	}

	/**
	 * Rebuilds each instance through the Parcel constructor; newArray returns an array of nulls.
	 */
	public static final Parcelable.Creator<EventsLeaderBoard2014> CREATOR = new Parcelable.Creator<EventsLeaderBoard2014>() {
		public EventsLeaderBoard2014 createFromParcel(Parcel in) {
			return new EventsLeaderBoard2014(in);
		}

		public EventsLeaderBoard2014[] newArray(int size) {
			return new EventsLeaderBoard2014[size];
		}
	};

	// Written in the same order the Parcel constructor reads
	public void writeToParcel(Parcel dest, int start) {
		dest.writeString(this.getEventKeyCode());
		dest.writeString(this.getEventTitle());
		dest.writeString(this.getMainEvent());
	}

}
