/*
 * One cause from the charity response with its NGOs, filled from JSON by Gson and passable through
 * a Parcel. writeToParcel writes the cause and then the typed NGO list, and the Parcel constructor
 * reads them back in that same order, building the list with NgoList.CREATOR; CREATOR exposes that
 * constructor to Android.
 */
package com.brimeria.marathon2014.charity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CharityMain implements Parcelable {

    private String cause;
    /**
     * Starts empty and is replaced by setNgoList or by the list read from a Parcel.
     */
    private ArrayList<NgoList> ngoList = new ArrayList<NgoList>();

    public String getCause() {
        return cause;
    }

    public ArrayList<NgoList> getNgoList() {
        return ngoList;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    public void setNgoList(ArrayList<NgoList> ngoList) {
        this.ngoList = ngoList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cause);
        dest.writeTypedList(ngoList);
    }

    protected CharityMain(Parcel in) {
        this.cause = in.readString();
        ngoList = in.createTypedArrayList(NgoList.CREATOR);
    }

    public static final Creator<CharityMain> CREATOR = new Creator<CharityMain>() {
        public CharityMain createFromParcel(Parcel source) {
            return new CharityMain(source);
        }

        public CharityMain[] newArray(int size) {
            return new CharityMain[size];
        }
    };
}
