/*
 * Carries a status code and a status message, both strings. It implements Parcelable by writing
 * the code and then the message, and reading them back in that order through CREATOR and the
 * private constructor.
 */
package com.brimeria.marathon2014.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class StatusBean implements Parcelable {

	private String statusCode;
	private String statusMessage;
	
	
	public static final Parcelable.Creator<StatusBean> CREATOR = new Parcelable.Creator<StatusBean>() {
		public StatusBean createFromParcel(Parcel in) {
			return new StatusBean(in);
		}

		public StatusBean[] newArray(int size) {
			return new StatusBean[size];
		}
	};

	public StatusBean() {
	}

	/**
	 * The read order, code before message, must match writeToParcel; if either side is swapped,
	 * the two values trade places on arrival.
	 */
	private StatusBean(Parcel in) {
	    setStatusCode(in.readString());
		setStatusMessage(in.readString());
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public String getStatusMessage() {
		return statusMessage;
	}


	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}


	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}


	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getStatusCode());
		dest.writeString(getStatusMessage());
	}

}
