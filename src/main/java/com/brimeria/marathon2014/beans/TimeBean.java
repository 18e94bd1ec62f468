/*
 * Holds a time string, a StatusBean and five int fields, and can cross Android process or Intent
 * boundaries as a Parcelable. Only time and status go through the parcel. writeToParcel writes
 * them in that order, and the private Parcel constructor reads them back in the same order. The
 * five ints on a recreated instance therefore keep Java's default of 0.
 */
package com.brimeria.marathon2014.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class TimeBean implements Parcelable{
	private String time;
	private StatusBean status;
	private int expoVersion,trainingVersion,routeVersion,faqVersion,eventVersion;
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public StatusBean getStatus() {
		return status;
	}
	public void setStatus(StatusBean status) {
		this.status = status;
	}
	
	/**
	 * Android looks this field up by the exact name CREATOR when it rebuilds a TimeBean;
	 * createFromParcel hands the parcel straight to the private constructor.
	 */
	public static final Parcelable.Creator<TimeBean> CREATOR = new Creator<TimeBean>() {
        public TimeBean createFromParcel(Parcel inParcel) {

        	
            return new TimeBean( inParcel);
        }

        public TimeBean[] newArray(int size) {
            return new TimeBean[size];
        }
};
private TimeBean(Parcel inParcel)
{
	setTime(inParcel.readString());
	// The StatusBean's own class loader is passed so its creator can be found. This read must stay
	// after readString to match the order in writeToParcel.
	setStatus((StatusBean) inParcel.readParcelable(StatusBean.class.getClassLoader()));
}
public TimeBean()
{
}
@Override
public int describeContents() {
	return 0;
}
@Override
public void writeToParcel(Parcel dest, int flags) {
	dest.writeString(getTime());
	dest.writeParcelable(getStatus(), flags);
	
}
 
public int getExpoVersion() {
	return expoVersion;
}
public void setExpoVersion(int expoVersion) {
	this.expoVersion = expoVersion;
}
public int getTrainingVersion() {
	return trainingVersion;
}
public void setTrainingVersion(int trainingVersion) {
	this.trainingVersion = trainingVersion;
}
public int getRouteVersion() {
	return routeVersion;
}
public void setRouteVersion(int routeVersion) {
	this.routeVersion = routeVersion;
}
public int getFaqVersion() {
	return faqVersion;
}
public void setFaqVersion(int faqVersion) {
	this.faqVersion = faqVersion;
}
public int getEventVersion() {
	return eventVersion;
}
public void setEventVersion(int eventVersion) {
	this.eventVersion = eventVersion;
}

}
