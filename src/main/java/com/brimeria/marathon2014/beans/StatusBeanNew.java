/*
 * Has the same shape as StatusBean but is a separate type: a status code and message stored as
 * strings, flattened to a Parcel as code then message and rebuilt in that order through CREATOR.
 * The two types are not interchangeable, because each CREATOR builds only its own class.
 */
package com.brimeria.marathon2014.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class StatusBeanNew implements Parcelable {
	
	private String statusCode;
	private String statusMessage;
	
	
	public static final Parcelable.Creator<StatusBeanNew> CREATOR = new Parcelable.Creator<StatusBeanNew>() {
		public StatusBeanNew createFromParcel(Parcel in) {
			return new StatusBeanNew(in);
		}
		
		public StatusBeanNew[] newArray(int size) {
			return new StatusBeanNew[size];
		}
	};
	
	public StatusBeanNew() {
	}
	
	private StatusBeanNew(Parcel in) {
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


	/**
	 * The write order here, code then message, must match the reads in the private constructor.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getStatusCode());
		dest.writeString(getStatusMessage());
	}

}
