/*
 * Holds one record entry, including a city and a finish time, and makes it Parcelable.
 * writeToParcel writes eight of its ten fields in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back through the setters in that order.
 */
package com.brimeria.marathon2014.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class RecordsDataBeanMumbai implements Parcelable {
	private String name = "";
	private String country = "";
	private String marathon_name = "";
	/**
	 * finish_time and target_time start as "", as do name, country, marathon_name and club_name;
	 * year, gender, date and city start as null.
	 */
	private String finish_time = "";
	private String target_time = "";
	private String club_name = "";
	private String year;
	private String gender;
	private String date;
	private String city;

	public RecordsDataBeanMumbai() {
	}

	/**
	 * Reads the eight strings writeToParcel writes. finish_time and city are not in the parcel, so
	 * a rebuilt bean has finish_time "" and city null, whatever the sender held.
	 */
	public RecordsDataBeanMumbai(Parcel in) {
		// read in the same order as writeToParcel
		setName(in.readString());
		setCountry(in.readString());
		setMarathon_name(in.readString());
		setTarget_time(in.readString());
		setClub_name(in.readString());
		setYear(in.readString());
		setGender(in.readString());
		setDate(in.readString());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getCity() {
		return city;
	}

	public String getClub_name() {
		return club_name;
	}

	public String getCountry() {
		return country;
	}

	public String getDate() {
		return date;
	}

	public String getFinish_time() {
		return finish_time;
	}

	public String getGender() {
		return gender;
	}

	public String getMarathon_name() {
		return marathon_name;
	}

	public String getName() {
		return name;
	}

	public String getTarget_time() {
		return target_time;
	}

	public String getYear() {
		return year;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setClub_name(String club_name) {
		this.club_name = club_name;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setFinish_time(String finish_time) {
		this.finish_time = finish_time;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setMarathon_name(String marathon_name) {
		this.marathon_name = marathon_name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTarget_time(String target_time) {
		this.target_time = target_time;
	}

	public void setYear(String year) {
		this.year = year;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes name, country, marathon_name, target_time, club_name, year, gender and date, an
		// order the Parcel constructor must match read for read.
		dest.writeString(getName());
		dest.writeString(getCountry());
		dest.writeString(getMarathon_name());
		dest.writeString(getTarget_time());
		dest.writeString(getClub_name());
		dest.writeString(getYear());
		dest.writeString(getGender());
		dest.writeString(getDate());

	}

	/**
	 * Android looks up this static field by name to rebuild beans via the Parcel constructor;
	 * newArray only allocates an array of nulls.
	 */
	public static final Parcelable.Creator<RecordsDataBeanMumbai> CREATOR = new Parcelable.Creator<RecordsDataBeanMumbai>() {

		@Override
		public RecordsDataBeanMumbai createFromParcel(Parcel in) {
			return new RecordsDataBeanMumbai(in);
		}

		@Override
		public RecordsDataBeanMumbai[] newArray(int size) {
			return new RecordsDataBeanMumbai[size];
		}

	};

}
