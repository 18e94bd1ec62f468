/*
 * Holds one split row for a runner: string times and ranks plus four boolean display flags. As a
 * Parcelable, writeToParcel writes thirteen values in a fixed order, and the private constructor,
 * reached through CREATOR, reads them back in that order, with each boolean carried as the int 1
 * or 0. runnerName, checkpointName, splitSpeed and relativeTime live only in memory; they are not
 * written, so a rebuilt copy has them null.
 */
package com.brimeria.marathon2014.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class SplitDetails implements Parcelable{
	
	private String splitDetail;
	private String strSplitTime;
	/**
	 * A boolean flag; in the Parcel it is the third value, encoded as an int.
	 */
	private boolean strEstimated;
	private boolean showInMyFullResults;
	private boolean showinMyResults;
	private boolean showinMySplits;
	private String legTime;
	private String raceTime;
	private String splitTOD;
	private String timeFromPreviousSplit;
	private String rank;
	private String catRank;
	private String genderRank;
	private String runnerName;
	private String checkpointName;
	private String splitSpeed;
	private String relativeTime;
	
	// Used to regenerate your object. All Parcelables must have a CREATOR that implements the two methods
	public static final Parcelable.Creator<SplitDetails> CREATOR = new Parcelable.Creator<SplitDetails>() {
		// Delegates to the private constructor; newArray returns an array of the given size whose
		// slots are all null.
		public SplitDetails createFromParcel(Parcel in) {
			return new SplitDetails(in);
		}

		public SplitDetails[] newArray(int size) {
			return new SplitDetails[size];
		}
	};

	/**
	 * Lets callers create an empty row and fill it with setters; strings start null and flags
	 * start false.
	 */
	public SplitDetails() {
	}

	// Constructor that takes a Parcel and gives you an object populated with its values
	private SplitDetails(Parcel in) {
		
		// Reads follow writeToParcel exactly: two strings, then four ints for the flags, then
		// seven strings. Any field added on one side must be added at the same position on the
		// other.
		setSplitDetail(in.readString());
		setStrSplitTime(in.readString());
		// Only an int of exactly 1 becomes true; 0 or any other number reads as false, which
		// matches the 1 or 0 that writeToParcel emits.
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
	}

	/**
	 * Returns 0 since no file descriptors are placed in the Parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	
	public String getCatRank() {
		return catRank;
	}
	
	public String getCheckpointName() {
		return checkpointName;
	}
	
	public String getGenderRank() {
		return genderRank;
	}
	
	public String getLegTime() {
		return legTime;
	}
	
	
	public String getRaceTime() {
		return raceTime;
	}
	
	public String getRank() {
		return rank;
	}
	
	public String getRelativeTime() {
		return relativeTime;
	}
	
	public String getRunnerName() {
		return runnerName;
	}

	public String getSplitDetail() {
		return splitDetail;
	}
	
	public String getSplitSpeed() {
		return splitSpeed;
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
	
	public void setCatRank(String catRank) {
		this.catRank = catRank;
	}
	
	public void setCheckpointName(String checkpointName) {
		this.checkpointName = checkpointName;
	}
	
	public void setGenderRank(String genderRank) {
		this.genderRank = genderRank;
	}
	
	public void setLegTime(String legTime) {
		this.legTime = legTime;
	}
	
	public void setRaceTime(String raceTime) {
		this.raceTime = raceTime;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public void setRelativeTime(String relativeTime) {
		this.relativeTime = relativeTime;
	}
	
	public void setRunnerName(String runnerName) {
		this.runnerName = runnerName;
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
	
	public void setSplitSpeed(String splitSpeed) {
		this.splitSpeed = splitSpeed;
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

	/**
	 * Writes 13 values, turning each flag into 1 when true and 0 when false; the constructor
	 * reverses this with an == 1 test. The flags argument is not used.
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
	}

}
