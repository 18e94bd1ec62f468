/*
 * Holds one split row with string times, ranks, pace and distance, plus four boolean display
 * flags; RunnerNew keeps a list of these rows. As a Parcelable it writes sixteen values and reads
 * them back in the same order, carrying the booleans as the int 1 or 0. Every field takes part, so
 * a round trip through a Parcel restores the whole row.
 */
package com.brimeria.marathon2014.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class SplitDetailsNew implements Parcelable{
	
	private String splitDetail;
	/**
	 * A boolean flag; in the Parcel it is the third value, encoded as an int.
	 */
	private boolean strEstimated;
	private boolean showInMyFullResults;
	private boolean showinMyResults;
	private boolean showinMySplits;
	private String legTime;
	private String splitTOD;
	private String timeFromPreviousSplit;
	private String rank;
	private String catRank;
	private String genderRank;
	private String raceTime;
	private String strSplitTime;
	private String absTime;
	private String pace;
	private String distance;
	
	
	/**
	 * Creates an empty row for callers that fill it through setters; strings start null and flags
	 * start false.
	 */
	public SplitDetailsNew() {
		
	}
	
	/**
	 * Android rebuilds instances from a Parcel through CREATOR: createFromParcel calls the private
	 * constructor, and newArray returns an array of the given size filled with nulls.
	 */
	public static final Parcelable.Creator<SplitDetailsNew> CREATOR = new Parcelable.Creator<SplitDetailsNew>() {
		public SplitDetailsNew createFromParcel(Parcel in) {
			return new SplitDetailsNew(in);
		}
		
		public SplitDetailsNew[] newArray(int size) {
			return new SplitDetailsNew[size];
		}
	};
	
	
	
	/**
	 * Read order must match writeToParcel value for value: splitDetail and strSplitTime, then four
	 * int flags, then ten strings ending with absTime, pace and distance. A new field has to be
	 * added at the same position on both sides.
	 */
	private SplitDetailsNew(Parcel in) {
		
		
		setSplitDetail(in.readString());
		setStrSplitTime(in.readString());
		// Only 1 reads as true; any other int, including 0, reads as false.
		setStrEstimated(in.readInt() == 1 ? true : false);
		setShowInMyFullResults(in.readInt() == 1 ? true : false);
		setShowinMyResults(in.readInt() == 1 ? true : false);
		setShowinMySplits(in.readInt() == 1 ? true : false);
		setLegTime(in.readString());
		setRaceTime(in.readString());
		setSplitTOD(in.readString());
		setTimeFromPreviousSplit(in.readString());
		setRank(in.readString());
		setCatRank(in.readString());
		setGenderRank(in.readString());
		setAbsTime(in.readString());
		setPace(in.readString());
		setdistance(in.readString());
	}
	
	/**
	 * Returns 0 because the Parcel holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	
	public String getAbsTime() {
		return absTime;
	}
	
	public String getCatRank() {
		return catRank;
	}
	
	public String getGenderRank() {
		return genderRank;
	}
	
	public String getLegTime() {
		return legTime;
	}
	
	public String getPace() {
		return pace;
	}
	
	public String getRaceTime() {
		return raceTime;
	}
	
	public String getRank() {
		return rank;
	}
	
	public String getSplitDetail() {
		return splitDetail;
	}
	
	public String getSplitTOD() {
		return splitTOD;
	}
	
	public String getStrSplitTime() {
		return strSplitTime;
	}
	
	public String getTimeFromPreviousSplit() {
		return timeFromPreviousSplit;
	}
	
	public String getdistance() {
		return distance;
	}
	
	public boolean isShowInMyFullResults() {
		return showInMyFullResults;
	}
	
	public boolean isShowinMyResults() {
		return showinMyResults;
	}
	
	public boolean isShowinMySplits() {
		return showinMySplits;
	}
	
	public boolean isStrEstimated() {
		return strEstimated;
	}
	
	public void setAbsTime(String absTime) {
		this.absTime = absTime;
	}
	
	public void setCatRank(String catRank) {
		this.catRank = catRank;
	}
	
	public void setGenderRank(String genderRank) {
		this.genderRank = genderRank;
	}
	
	public void setLegTime(String legTime) {
		this.legTime = legTime;
	}
	
	public void setPace(String pace) {
		this.pace = pace;
	}
	
	public void setRaceTime(String raceTime) {
		this.raceTime = raceTime;
	}
	
	public void setRank(String rank) {
		this.rank = rank;
	}
	
	public void setShowInMyFullResults(boolean showInMyFullResults) {
		this.showInMyFullResults = showInMyFullResults;
	}
	
	public void setShowinMyResults(boolean showinMyResults) {
		this.showinMyResults = showinMyResults;
	}
	
	public void setShowinMySplits(boolean showinMySplits) {
		this.showinMySplits = showinMySplits;
	}
	
	public void setSplitDetail(String splitDetail) {
		this.splitDetail = splitDetail;
	}
	
	public void setSplitTOD(String splitTOD) {
		this.splitTOD = splitTOD;
	}
	
	public void setStrEstimated(boolean strEstimated) {
		this.strEstimated = strEstimated;
	}
	
	public void setStrSplitTime(String strSplitTime) {
		this.strSplitTime = strSplitTime;
	}
	
	public void setTimeFromPreviousSplit(String timeFromPreviousSplit) {
		this.timeFromPreviousSplit = timeFromPreviousSplit;
	}
	
	public void setdistance(String distance) {
		this.distance = distance;
	}
	
	/**
	 * Emits the sixteen values in constructor order, with each flag written as 1 or 0; the flags
	 * argument is not used.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		
		dest.writeString(getSplitDetail());
		dest.writeString(getStrSplitTime());
		dest.writeInt(isStrEstimated() ? 1 : 0);
		dest.writeInt(isShowInMyFullResults() ? 1 : 0);
		dest.writeInt(isShowinMyResults() ? 1 : 0);
		dest.writeInt(isShowinMySplits() ? 1 : 0);
		dest.writeString(getLegTime());
		dest.writeString(getRaceTime());
		dest.writeString(getSplitTOD());
		dest.writeString(getTimeFromPreviousSplit());
		dest.writeString(getRank());
		dest.writeString(getCatRank());
		dest.writeString(getGenderRank());
		dest.writeString(getAbsTime());
		dest.writeString(getPace());
		dest.writeString(getdistance());
	}
	
}
