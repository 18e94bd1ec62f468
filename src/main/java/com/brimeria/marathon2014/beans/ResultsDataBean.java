/*
 * Carries one participant's result as seventeen string fields and moves it between Android
 * components as a Parcel. writeToParcel writes every field with writeString in a fixed order, and
 * the Parcel constructor, invoked by CREATOR.createFromParcel, reads them back through the setters
 * in that same order. Because every value is a string, a mismatch in order raises no error; values
 * just land in the wrong fields. Fields start as empty strings, so a field that was never set
 * travels as an empty string rather than null.
 */
package com.brimeria.marathon2014.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class ResultsDataBean implements Parcelable {
	/**
	 * Declared apart from the other fields but serialized third, between lastname and rank.
	 */
	private String bibno = "";
	public ResultsDataBean() {
	}

	// Read order must match writeToParcel
	public ResultsDataBean(Parcel in) {
		// There are seventeen reads in all; adding a field means adding one read here and one
		// write at the same position in writeToParcel.
		this.setFirstname(in.readString());
		this.setLastname(in.readString());
		this.setBibno(in.readString());
		this.setRank(in.readString());
		this.setNationality(in.readString());
		this.setClub(in.readString());
		this.setFinishTime(in.readString());
		this.setEventKey(in.readString());
		this.setEventTitle(in.readString());
		this.setIdParticipant(in.readString());
		this.setCategory(in.readString());
		this.setCategoryPos(in.readString());
		this.setFinishedStatus(in.readString());
		this.setGender(in.readString());
		this.setGenderPos(in.readString());
		this.setNetTime(in.readString());
		this.setOverallPos(in.readString());

	}

	private String firstname = "";
	private String lastname = "";
	private String rank = "";
	private String nationality = "";
	private String club = "";
	private String finishTime = "";

	private String eventKey = "";
	private String eventTitle = "";
	private String idParticipant = "";
	private String gender = "";
	private String overallPos = "";
	private String categoryPos = "";
	private String genderPos = "";

	private String netTime = "";


	/**
	 * finishedStatus is written after categoryPos and before gender, not in declaration order, so
	 * parcel order is set by the constructor and writeToParcel, not by this field list.
	 */
	private String finishedStatus = "";
	private String category = "";

	public String getBibno() {
		return bibno;
	}

	public String getCategory() {
		return category;
	}

	public String getCategoryPos() {
		return categoryPos;
	}

	public String getClub() {
		return club;
	}

	public String getEventKey() {
		return eventKey;
	}

	public String getEventTitle() {
		return eventTitle;
	}

	public String getFinishTime() {
		return finishTime;
	}

	public String getFinishedStatus() {
		return finishedStatus;
	}

	public String getFirstname() {
		return firstname;
	}

	public String getGender() {
		return gender;
	}

	public String getGenderPos() {
		return genderPos;
	}

	public String getIdParticipant() {
		return idParticipant;
	}

	public String getLastname() {
		return lastname;
	}

	public String getNationality() {
		return nationality;
	}

	public String getNetTime() {
		return netTime;
	}

	public String getOverallPos() {
		return overallPos;
	}

	public String getRank() {
		return rank;
	}

	public void setBibno(String bibno) {
		this.bibno = bibno;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setCategoryPos(String categoryPos) {
		this.categoryPos = categoryPos;
	}

	public void setClub(String club) {
		this.club = club;
	}

	public void setEventKey(String eventKey) {
		this.eventKey = eventKey;
	}

	public void setEventTitle(String eventTitle) {
		this.eventTitle = eventTitle;
	}

	public void setFinishTime(String finishTime) {
		this.finishTime = finishTime;
	}

	public void setFinishedStatus(String finishedStatus) {
		this.finishedStatus = finishedStatus;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setGenderPos(String genderPos) {
		this.genderPos = genderPos;
	}

	public void setIdParticipant(String idParticipant) {
		this.idParticipant = idParticipant;
	}

	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

	public void setNationality(String nationality) {
		this.nationality = nationality;
	}

	public void setNetTime(String netTime) {
		this.netTime = netTime;
	}

	public void setOverallPos(String overallPos) {
		this.overallPos = overallPos;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	/**
	 * Android looks up this public static field by name to rebuild instances; newArray only
	 * allocates an array of nulls of the requested size.
	 */
	public static final Parcelable.Creator<ResultsDataBean> CREATOR = new Parcelable.Creator<ResultsDataBean>() {
		public ResultsDataBean createFromParcel(Parcel in) {
			return new ResultsDataBean(in);
		}

		public ResultsDataBean[] newArray(int size) {
			return new ResultsDataBean[size];
		}
	};

	/**
	 * Returns 0 because no field holds a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// A null passed to a setter is written as null and read back as null, so the empty-string
		// default holds only for fields that were never set to null.
		out.writeString(this.getFirstname());
		out.writeString(this.getLastname());
		out.writeString(this.getBibno());
		out.writeString(this.getRank());
		out.writeString(this.getNationality());
		out.writeString(this.getClub());
		out.writeString(this.getFinishTime());

		out.writeString(this.getEventKey());
		out.writeString(this.getEventTitle());
		out.writeString(this.getIdParticipant());
		out.writeString(this.getCategory());
		out.writeString(this.getCategoryPos());

		out.writeString(this.getFinishedStatus());

		out.writeString(this.getGender());
		out.writeString(this.getGenderPos());
		out.writeString(this.getNetTime());
		out.writeString(this.getOverallPos());

	}

}
