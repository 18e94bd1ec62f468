/*
 * Holds an event name and a participant count and lets Android pass them between components as a
 * Parcel. writeToParcel writes the name and then the count, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order.
 */
package com.brimeria.marathon2014.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class RecordsStatisticsBean implements Parcelable{
	/**
	 * Starts as an empty string rather than null, but a Parcel that carried a null name restores
	 * null here.
	 */
	private String eventName = "";
	private int numParticapants;
	
	public RecordsStatisticsBean() {
	}
	
	 public static final Parcelable.Creator<RecordsStatisticsBean> CREATOR
     = new Parcelable.Creator<RecordsStatisticsBean>() {
	 public RecordsStatisticsBean createFromParcel(Parcel in) {
	     return new RecordsStatisticsBean(in);
	 }
	
	 public RecordsStatisticsBean[] newArray(int size) {
	     return new RecordsStatisticsBean[size];
	 }
	};
	
	public RecordsStatisticsBean(Parcel in){
		this.setEventName(in.readString());
		this.setNumParticapants(in.readInt());
		
	}
	public String getEventName() {
		return eventName;
	}
	public int getNumParticapants() {
		return numParticapants;
	}
	public void setEventName(String eventname) {
		this.eventName = eventname;
	}
	public void setNumParticapants(int numParticapants) {
		this.numParticapants = numParticapants;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.getEventName());
		dest.writeInt(this.getNumParticapants());
			
	}
}
