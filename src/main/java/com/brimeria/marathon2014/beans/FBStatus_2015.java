/*
 * Holds one status post's fields as strings, like FBStatus, and parcels all ten of them,
 * share_count last. CREATOR builds a blank object with the no-arg constructor and fills it through
 * setters in the same order writeToParcel writes: id, created date, message, status type, link,
 * name, thumbnail, standard image, object id, share count. Every field starts as an empty string,
 * so only a null read from the parcel or passed to a setter makes a getter return null.
 */
package com.brimeria.marathon2014.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class FBStatus_2015 implements Parcelable {
	private String id = "";
	private String createdDate = "";
	private String message = "";
	private String statusType = "";
	private String link = "";
	private String name = "";
	private String thumbnail = "";
	private String standardimage = "";
	private String object_id = "";
	/**
	 * Stored as text; nothing in this class parses it as a number.
	 */
	private String share_count = "";

	/**
	 * Returns 0 because no special objects such as file descriptors are written.
	 */
	public int describeContents() {
		return 0;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public String getId() {
		return id;
	}

	public String getLink() {
		return link;
	}

	public String getMessage() {
		return message;
	}

	public String getName() {
		return name;
	}

	public String getObject_id() {
		return object_id;
	}

	public String getShare_count() {
		return share_count;
	}

	public String getStandardimage() {
		return standardimage;
	}

	public String getStatusType() {
		return statusType;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setObject_id(String object_id) {
		this.object_id = object_id;
	}

	public void setShare_count(String share_count) {
		this.share_count = share_count;
	}

	public void setStandardimage(String standardimage) {
		this.standardimage = standardimage;
	}

	public void setStatusType(String statusType) {
		this.statusType = statusType;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	/**
	 * Parcel strings carry no names, so position alone decides which field receives each value; a
	 * new field needs its read here and its write in writeToParcel at the same index.
	 */
	public static final Parcelable.Creator<FBStatus_2015> CREATOR = new Parcelable.Creator<FBStatus_2015>() {
		public FBStatus_2015 createFromParcel(Parcel in) {
			FBStatus_2015 obj = new FBStatus_2015();
			obj.setId(in.readString());
			obj.setCreatedDate(in.readString());
			obj.setMessage(in.readString());
			obj.setStatusType(in.readString());
			obj.setLink(in.readString());
			obj.setName(in.readString());
			obj.setThumbnail(in.readString());
			obj.setStandardimage(in.readString());
			obj.setObject_id(in.readString());
			obj.setShare_count(in.readString());

			return obj;
		}

		public FBStatus_2015[] newArray(int size) {
			return new FBStatus_2015[size];
		}
	};

	/**
	 * The flag argument is ignored; these ten writes match the ten reads in CREATOR one for one.
	 */
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeString(this.getId());
		dest.writeString(this.getCreatedDate());
		dest.writeString(this.getMessage());
		dest.writeString(this.getStatusType());
		dest.writeString(this.getLink());
		dest.writeString(this.getName());
		dest.writeString(this.getThumbnail());
		dest.writeString(this.getStandardimage());
		dest.writeString(this.getObject_id());
		dest.writeString(this.getShare_count());
	}
}
