/*
 * Records one fitness session (pace, distance, date, calories, time taken, a timestamp, map
 * coordinates and a completion value) and parcels it. Most values are strings, but timeTaken and
 * dateTime are longs sent with writeLong and readLong. The Parcel constructor reads calories,
 * date, distance, timeTaken, pace, dateTime, map_coordinates, isComplete, the exact order
 * writeToParcel uses. timetakenString is not parcelled, so on a rebuilt object it keeps its
 * initial empty string.
 */
package com.brimeria.marathon2014.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class FitnessBean implements Parcelable{
	private String pace = "";	
	private String distance = "";
	private String date = "";
	private String calories = "";
	/**
	 * 00L is a zero literal; the leading zero makes it octal, which does not change the value.
	 */
	private long timeTaken = 00L;
	private String timetakenString = "";
	private long dateTime = 00L;
	private String map_coordinates = "";
	/**
	 * Kept as a string rather than a boolean; nothing here checks what it holds.
	 */
	private String isComplete = "";
	public FitnessBean() {
		super();
	}


	public FitnessBean(Parcel in) {
		this.calories = in.readString();
		this.date = in.readString();
		this.distance = in.readString();
		this.timeTaken = in.readLong();
		this.pace=in.readString();
		this.dateTime = in.readLong();
		this.map_coordinates = in.readString();
		this.isComplete = in.readString();
	}
	
	public int describeContents() {
		return 0;
	}

	public String getCalories() {
		return calories;
	}

	public String getDate() {
		return date;
	}
	/**
	 * Autoboxes the primitive field into a Long, so the result is never null.
	 */
	public Long getDateTime() {
		return dateTime;
	}
	public String getDistance() {
		return distance;
	}
	public String getIsComplete() {
		return isComplete;
	}
	

	public String getMap_coordinates() {
		return map_coordinates;
	}
	
	
	public String getPace() {
		return pace;
	}
	public long getTimeTaken() {
		return timeTaken;
	}
	public String getTimetakenString() {
		return timetakenString;
	}
	public void setCalories(String calories) {
		this.calories = calories;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public void setDateTime(long dateTime) {
		this.dateTime = dateTime;
	}
	/**
	 * Overload for a boxed Long; assigning it to the primitive field unboxes it, so passing null
	 * throws NullPointerException.
	 */
	public void setDateTime(Long dateTime) {
		this.dateTime = dateTime;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public void setIsComplete(String isComplete) {
		this.isComplete = isComplete;
	}
	public void setMap_coordinates(String map_coordinates) {
		this.map_coordinates = map_coordinates;
	}
	public void setPace(String pace) {
		this.pace = pace;
	}
	public void setTimeTaken(long timeTaken) {
		this.timeTaken = timeTaken;
	}
	public void setTimetakenString(String timetakenString) {
		this.timetakenString = timetakenString;
	}

	public static final Parcelable.Creator<FitnessBean> CREATOR = new Parcelable.Creator<FitnessBean>() {
		public FitnessBean createFromParcel(Parcel in) {
			return new FitnessBean(in);
		}

		public FitnessBean[] newArray(int size) {
			return new FitnessBean[size];
		}
	};

	/**
	 * The two longs sit between strings at positions four and six, so swapping a writeLong with a
	 * writeString here without the same change in the Parcel constructor makes it read the wrong
	 * types.
	 */
	public void writeToParcel(Parcel dest, int start) {
		dest.writeString(this.getCalories());
		dest.writeString(this.getDate());
		dest.writeString(this.getDistance());
		dest.writeLong(this.getTimeTaken());
		dest.writeString(this.getPace());
		dest.writeLong(this.getDateTime());
		dest.writeString(this.getMap_coordinates());
		dest.writeString(this.getIsComplete());
		
	}
}
