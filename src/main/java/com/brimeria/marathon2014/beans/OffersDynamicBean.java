/*
 * Holds one offer's caption, permalink, thumbnail and description and makes it Parcelable. CREATOR
 * rebuilds a bean through the setters, reading the four strings in the order writeToParcel writes
 * them.
 */
package com.brimeria.marathon2014.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class OffersDynamicBean implements  Parcelable {

	/**
	 * Starts as "", but a bean rebuilt from a parcel takes whatever string was written, null
	 * included.
	 */
	public String caption="";
	
	public String permalink;
	
	public String thumbnail;
	
	/**
	 * Reached only through getDescription and setDescription, not through accessors named after
	 * the field.
	 */
	public String offers_description;
	
	public String getCaption() {
		return caption;
	}

	public String getDescription() {
		return offers_description;
	}

	public String getPermalink() {
		return permalink;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void setDescription(String description) {
		this.offers_description = description;
	}

	public void setPermalink(String permalink) {
		this.permalink = permalink;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public static final Parcelable.Creator<OffersDynamicBean> CREATOR = new Parcelable.Creator<OffersDynamicBean>() {
		// Reads caption, permalink, thumbnail and description in turn; this sequence must stay
		// matched to writeToParcel, or values land in the wrong fields.
		@Override
		public OffersDynamicBean createFromParcel(Parcel in) {
			OffersDynamicBean bean = new OffersDynamicBean();
			bean.setCaption(in.readString());
			bean.setPermalink(in.readString());
			bean.setThumbnail(in.readString());
			bean.setDescription(in.readString());
			return bean;
		}

		@Override
		public OffersDynamicBean[] newArray(int size) {
			return new OffersDynamicBean[size];
		}
	};

	@Override
	public int describeContents() {
	
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getCaption());
		dest.writeString(getPermalink());
		dest.writeString(getThumbnail());
		dest.writeString(getDescription());
		
	}
}
