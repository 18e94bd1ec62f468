/*
 * Ties the fbId, fbName and userId strings to a list of FitnessBean records and parcels them. The
 * three strings go first, in that order, then the list through writeTypedList; the Parcel
 * constructor reads them back in the same order and fills the list with FitnessBean.CREATOR, so
 * each record is read in FitnessBean's own field order.
 */
package com.brimeria.marathon2014.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FitnessFbUserCompareBean implements Parcelable
{
	/**
	 * Unlike the list, these three strings have no initializer and stay null until a setter or the
	 * parcel sets them.
	 */
	private String fbId;
	private String fbName;
	private String userId;
	/**
	 * Created at declaration because readTypedList in the Parcel constructor writes into this
	 * existing list rather than making a new one.
	 */
	private ArrayList<FitnessBean> fitnessRecordList = new ArrayList<FitnessBean>();
	
	
	
	public FitnessFbUserCompareBean() {
		super();
	}
	
	public FitnessFbUserCompareBean(Parcel in) 
	{
		this.fbId= in.readString();
		this.fbName=in.readString();
		this.userId=in.readString();
		in.readTypedList(fitnessRecordList, FitnessBean.CREATOR);
	}
	
	public int describeContents() {
		return 0;
	}

	public String getFbId() {
		return fbId;
	}
	public String getFbName() {
		return fbName;
	}
	public ArrayList<FitnessBean> getFitnessRecordList() {
		return fitnessRecordList;
	}
	public String getUserId() {
		return userId;
	}
	public void setFbId(String fbId) {
		this.fbId = fbId;
	}
	public void setFbName(String fbName) {
		this.fbName = fbName;
	}
	public void setFitnessRecordList(ArrayList<FitnessBean> fitnessRecordList) {
		this.fitnessRecordList = fitnessRecordList;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public static final Parcelable.Creator<FitnessFbUserCompareBean> CREATOR = new Parcelable.Creator<FitnessFbUserCompareBean>() {
		public FitnessFbUserCompareBean createFromParcel(Parcel in) {
			return new FitnessFbUserCompareBean(in);
		}

		public FitnessFbUserCompareBean[] newArray(int size) {
			return new FitnessFbUserCompareBean[size];
		}
	};

	public void writeToParcel(Parcel dest, int start) 
	{
		dest.writeString(this.getFbId());
		dest.writeString(this.getFbName());
		dest.writeString(this.getUserId());
		dest.writeTypedList(getFitnessRecordList());
	}
}
