/*
 * Holds fb_name, fb_id and a list of FitnessBean records for one runner; FitnessCompareBean
 * parcels a list of these. writeToParcel writes fb_id before fb_name, then the list, and the
 * Parcel constructor reads in that same order, which differs from the order the fields are
 * declared in.
 */
package com.brimeria.marathon2014.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FitnessRunnerBean implements Parcelable {
	private String fb_name = "";
	private String fb_id = "";
	/**
	 * Created at declaration so readTypedList in the Parcel constructor has a list to fill.
	 */
	private ArrayList<FitnessBean> array_ftb = new ArrayList<FitnessBean>();
	
	public FitnessRunnerBean() {
		super();
	}

	public FitnessRunnerBean(Parcel in) {
		this.fb_id = in.readString();
		this.fb_name = in.readString();
		// Each element is rebuilt by FitnessBean.CREATOR, so it depends on FitnessBean's read and
		// write order matching.
		in.readTypedList(array_ftb, FitnessBean.CREATOR);	
	}
	
	public int describeContents() {
		return 0;
	}

	public ArrayList<FitnessBean> getArray_ftb() {
		return array_ftb;
	}
	public String getFb_id() {
		return fb_id;
	}
	public String getFb_name() {
		return fb_name;
	}
	public void setArray_ftb(ArrayList<FitnessBean> array_ftb) {
		this.array_ftb = array_ftb;
	}
	public void setFb_id(String fb_id) {
		this.fb_id = fb_id;
	}
	public void setFb_name(String fb_name) {
		this.fb_name = fb_name;
	}
	public static final Parcelable.Creator<FitnessRunnerBean> CREATOR = new Parcelable.Creator<FitnessRunnerBean>() {
		public FitnessRunnerBean createFromParcel(Parcel in) {
			return new FitnessRunnerBean(in);
		}

		public FitnessRunnerBean[] newArray(int size) {
			return new FitnessRunnerBean[size];
		}
	};

	public void writeToParcel(Parcel dest, int start) {
		dest.writeString(this.getFb_id());
		dest.writeString(this.getFb_name());
		dest.writeTypedList(this.getArray_ftb());
	}

}
