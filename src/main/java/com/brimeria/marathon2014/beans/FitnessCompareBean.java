/*
 * Groups a month label with a list of FitnessRunnerBean entries and parcels both: the month string
 * first, then the list through writeTypedList, where each runner writes itself with its own
 * writeToParcel.
 */
package com.brimeria.marathon2014.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FitnessCompareBean implements Parcelable{
	private String month = "";
	/**
	 * Created at declaration because the Parcel constructor hands it to readTypedList, which fills
	 * an existing list; field initializers run before the constructor body, so the list exists by
	 * then.
	 */
	private ArrayList<FitnessRunnerBean> frbean = new ArrayList<FitnessRunnerBean>();
	public FitnessCompareBean() {
		super();
	}
	public FitnessCompareBean(Parcel in) {
		this.month = in.readString();
		// The CREATOR passed here must be that of the class whose objects writeTypedList wrote.
		in.readTypedList(frbean, FitnessRunnerBean.CREATOR);
	}
	public int describeContents() {
		return 0;
	}
	public ArrayList<FitnessRunnerBean> getFrbean() {
		return frbean;
	}
	public String getMonth() {
		return month;
	}
	public void setFrbean(ArrayList<FitnessRunnerBean> frbean) {
		this.frbean = frbean;
	}
	public void setMonth(String month) {
		this.month = month;
	}
	public static final Parcelable.Creator<FitnessCompareBean> CREATOR = new Parcelable.Creator<FitnessCompareBean>() {
		public FitnessCompareBean createFromParcel(Parcel in) {
			return new FitnessCompareBean(in);
		}

		public FitnessCompareBean[] newArray(int size) {
			return new FitnessCompareBean[size];
		}
	};

	public void writeToParcel(Parcel dest, int start) {
		dest.writeString(this.getMonth());
		 dest.writeTypedList(this.getFrbean());
	}
}
