/*
 * Holds an image's name, thumbnail, standard image, and a status code and message as five strings,
 * and parcels them. writeToParcel and the Parcel constructor share one order: image_name,
 * image_thumbnail, standard_image, status_code, status_message. The fields have no initializers,
 * so a bean made with the no-arg constructor returns null from every getter until a setter is
 * called.
 */
package com.brimeria.marathon2014.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class GalleryBean implements Parcelable {
	private String image_name;
	private String image_thumbnail;
	private String standard_image;
	/**
	 * Kept as text; nothing in this class compares or parses it.
	 */
	private String status_code;
	private String status_message;

	public GalleryBean() {
		super();
	}

	public GalleryBean(Parcel in) {
		this.image_name = in.readString();
		this.image_thumbnail = in.readString();
		this.standard_image = in.readString();
		this.status_code = in.readString();
		this.status_message = in.readString();
	}

	public int describeContents() {
		return 0;
	}

	public String getImage_name() {
		return image_name;
	}

	public String getImage_thumbnail() {
		return image_thumbnail;
	}

	public String getStandard_image() {
		return standard_image;
	}

	public String getStatus_code() {
		return status_code;
	}

	public String getStatus_message() {
		return status_message;
	}

	public void setImage_name(String image_name) {
		this.image_name = image_name;
	}

	public void setImage_thumbnail(String image_thumbnail) {
		this.image_thumbnail = image_thumbnail;
	}

	public void setStandard_image(String standard_image) {
		this.standard_image = standard_image;
	}

	public void setStatus_code(String status_code) {
		this.status_code = status_code;
	}

	public void setStatus_message(String status_message) {
		this.status_message = status_message;
	}

	/**
	 * Parcel strings carry no field names, so only the shared order ties each value to its field;
	 * a new field needs a read in the constructor and a write in writeToParcel at the same
	 * position.
	 */
	public static final Parcelable.Creator<GalleryBean> CREATOR = new Parcelable.Creator<GalleryBean>() {
		public GalleryBean createFromParcel(Parcel in) {
			return new GalleryBean(in);
		}

		public GalleryBean[] newArray(int size) {
			return new GalleryBean[size];
		}
	};

	/**
	 * The start argument holds the parcel flags and is ignored.
	 */
	public void writeToParcel(Parcel dest, int start) {
		dest.writeString(this.getImage_name());
		dest.writeString(this.getImage_thumbnail());
		dest.writeString(this.getStandard_image());
		dest.writeString(this.getStatus_code());
		dest.writeString(this.getStatus_message());
	}
}
