/*
 * One NGO's cause, display name and donation page link, as read from the charity JSON and shown by
 * CharityAdapter. writeToParcel writes the three strings in the order cause, name, link, and the
 * Parcel constructor must read them in that same order because a Parcel holds values by position
 * only.
 */
package com.brimeria.marathon2014.charity;

import android.os.Parcel;
import android.os.Parcelable;

public class NgoList implements Parcelable {

    private String cause;
    private String ngoname;
    private String pageliink;

    public String getCause() {
        return cause;
    }

    public String getNgoname() {
        return ngoname;
    }

    public String getPageliink() {
        return pageliink;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    public void setNgoname(String ngoname) {
        this.ngoname = ngoname;
    }

    public void setPageliink(String pageliink) {
        this.pageliink = pageliink;
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cause);
        dest.writeString(this.ngoname);
        dest.writeString(this.pageliink);
    }

    /**
     * Called only through CREATOR, including by CharityMain when it rebuilds its typed NGO list.
     */
    protected NgoList(Parcel in) {
        this.cause = in.readString();
        this.ngoname = in.readString();
        this.pageliink = in.readString();
    }

    public static final Parcelable.Creator<NgoList> CREATOR = new Parcelable.Creator<NgoList>() {
        public NgoList createFromParcel(Parcel source) {
            return new NgoList(source);
        }

        public NgoList[] newArray(int size) {
            return new NgoList[size];
        }
    };
}
