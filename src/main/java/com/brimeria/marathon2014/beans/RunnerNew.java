/*
 * Holds one runner's result record as string fields, one int percentage and a list of
 * SplitDetailsNew rows, with getters and setters that store and return values unchanged. It
 * implements Parcelable so a runner can be flattened into a Parcel and rebuilt. writeToParcel
 * writes a fixed sequence of values, and the private Parcel constructor, reached through CREATOR,
 * reads them back in the same sequence. Only values in that sequence survive the trip: chiptime,
 * guntime, status, lastLegTime and splitDetails are not written, so a rebuilt copy has them null.
 */
package com.brimeria.marathon2014.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class RunnerNew implements Parcelable{

	private String bibNumber;
	private String chipCode;
	private String name;
	private String citizenship;
	private String strTime;
	private String gender;
	private String timeTaken;
	private String rank;
	private String chiptime;
	private String guntime;
	private String firstname;
	private String lastname;
	private String raceTitle;
	private String idRace;
	private String idEvent;
	private String status;
	private String grossTime;
	private String categoryRank;
	private String category;
	private String lastRaceTime;
	private String lastSplitName;
	private String isEstimationEnabled;
	private String eventKey;
	private String clubName;
	private String finishStatus;
	/**
	 * The only primitive field, so it defaults to 0 rather than null, and it travels through the
	 * Parcel as an int placed between the strings.
	 */
	private int percentage;
	private String startTime;
	private String estimatedFinishTime;
	private String event_tag;
	private String currTime;
	private String distance_covered;
	private String lastLegTime;

	/**
	 * Starts null and remains null until setSplitDetails is called.
	 */
	private ArrayList<SplitDetailsNew> splitDetails;

	// Used to regenerate your object. All Parcelables must have a CREATOR that implements these two methods
	public static final Parcelable.Creator<RunnerNew> CREATOR = new Parcelable.Creator<RunnerNew>() {
		public RunnerNew createFromParcel(Parcel in) {
			return new RunnerNew(in);
		}

		public RunnerNew[] newArray(int size) {
			return new RunnerNew[size];
		}
	};

	/**
	 * Lets other code build an empty runner and fill it through setters, since the Parcel
	 * constructor is private; every String starts null and percentage starts 0.
	 */
	public RunnerNew() {
	}

	// Constructor that takes a Parcel and gives you an object populated with its values
	private RunnerNew(Parcel in) {
	    // Reads must mirror writeToParcel value for value across all 28 values. Swapping two
	    // lines, or adding a field on only one side, shifts every later read onto the wrong field.
	    setBibNumber(in.readString());
		setChipCode(in.readString());
		setName(in.readString());
		setCitizenship(in.readString());
		setStrTime(in.readString());
		setGender(in.readString());
		setTimeTaken(in.readString());
		setRank(in.readString());
		setFirstname(in.readString());
		setLastname(in.readString());
		setRaceTitle(in.readString());
		setIdRace(in.readString());
		setIdEvent(in.readString());
		setGrossTime(in.readString());
		setCategoryRank(in.readString());
		setCategory(in.readString());
		setEventKey(in.readString());
		setClubName(in.readString());
		setLastRaceTime(in.readString());
		setLastSplitName(in.readString());
		setFinishStatus(in.readString());
		setEstimationEnabled(in.readString());
		setStartTime(in.readString());
		setEstimatedFinishTime(in.readString());
		setEvent_tag(in.readString());
		// The 26th value is the one int in the sequence; it must stay between event_tag and
		// currTime to match where writeToParcel puts it.
		setPercentage(in.readInt());
		setCurrTime(in.readString());
		setDistance_covered(in.readString());
	}

	/**
	 * Returns 0 because no file descriptors are written into the Parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	
	public String getBibNumber() {
		return bibNumber;
	}
	
	public String getCategory() {
		return category;
	}

	public String getCategoryRank() {
		return categoryRank;
	}

	public String getChipCode() {
		return chipCode;
	}


	public String getChiptime() {
		return chiptime;
	}


	public String getCitizenship() {
		return citizenship;
	}

	public String getClubName() {
		return clubName;
	}

	public String getCurrTime() {
		return currTime;
	}
	
	public String getDistance_covered() {
		return distance_covered;
	}

	public String getEstimatedFinishTime() {
		return estimatedFinishTime;
	}
	
	public String getEventKey() {
		return eventKey;
	}
	
	public String getEvent_tag() {
		return event_tag;
	}

	public String getFinishStatus() {
		return finishStatus;
	}

	public String getFirstname() {
		return firstname;
	}

	public String getGender() {
		return gender;
	}


	public String getGrossTime() {
		return grossTime;
	}


	public String getGuntime() {
		return guntime;
	}


	public String getIdEvent() {
		return idEvent;
	}

	public String getIdRace() {
		return idRace;
	}

	public String getLastLegTime() {
		return lastLegTime;
	}

	public String getLastRaceTime() {
		return lastRaceTime;
	}

	public String getLastSplitName() {
		return lastSplitName;
	}

	public String getLastname() {
		return lastname;
	}
	
	public String getName() {
		return name;
	}
	
	public int getPercentage() {
		return percentage;
	}


	public String getRaceTitle() {
		return raceTitle;
	}
	
	public String getRank() {
		return rank;
	}
	
	/**
	 * Returns the stored list reference itself, or null if setSplitDetails was never called.
	 */
	public ArrayList<SplitDetailsNew> getSplitDetails() {
		return splitDetails;
	}
	
	public String getStartTime() {
		return startTime;
	}


	public String getStatus() {
		return status;
	}
	public String getStrTime() {
		return strTime;
	}
	
	public String getTimeTaken() {
		return timeTaken;
	}
	
	/**
	 * Returns the raw String given to setEstimationEnabled, not a boolean, so callers must
	 * interpret its text themselves.
	 */
	public String isEstimationEnabled() {
		return isEstimationEnabled;
	}

	public void setBibNumber(String bibNumber) {
		this.bibNumber = bibNumber;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setCategoryRank(String categoryRank) {
		this.categoryRank = categoryRank;
	}

	public void setChipCode(String chipCode ) {
		this.chipCode = chipCode ;
	}


	public void setChiptime(String chiptime) {
		this.chiptime = chiptime;
	}


	public void setCitizenship(String citizenship) {
		this.citizenship = citizenship;
	}


	public void setClubName(String clubName) {
		this.clubName = clubName;
	}


	public void setCurrTime(String currTime) {
		this.currTime = currTime;
	}

	public void setDistance_covered(String distance_covered) {
		this.distance_covered = distance_covered;
	}
	
	public void setEstimatedFinishTime(String estimatedFinishTime) {
		this.estimatedFinishTime = estimatedFinishTime;
	}

	/**
	 * This is the setter the Parcel constructor calls for the 22nd value; it stores the string as
	 * given.
	 */
	public void setEstimationEnabled(String isEstimationEnabled) {
		this.isEstimationEnabled = isEstimationEnabled;
	}

	public void setEventKey(String eventKey) {
		this.eventKey = eventKey;
	}
	
	public void setEvent_tag(String event_tag) {
		this.event_tag = event_tag;
	}
	
	public void setFinishStatus(String finishStatus) {
		this.finishStatus = finishStatus;
	}
	
	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}
	
	public void setGender(String gender) {
		this.gender = gender;
	}
	
	public void setGrossTime(String grossTime) {
		this.grossTime = grossTime;
	}

	public void setGuntime(String guntime) {
		this.guntime = guntime;
	}

	public void setIdEvent(String idEvent) {
		this.idEvent = idEvent;
	}

	public void setIdRace(String idRace) {
		this.idRace = idRace;
	}

	public void setLastLegTime(String lastLegTime) {
		this.lastLegTime = lastLegTime;
	}

	public void setLastRaceTime(String lastRaceTime) {
		this.lastRaceTime = lastRaceTime;
	}
	
	public void setLastSplitName(String lastSplitName) {
		this.lastSplitName = lastSplitName;
	}
	
	public void setLastname(String lastname) {
		this.lastname = lastname;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setPercentage(int percentage) {
		this.percentage = percentage;
	}
	
	public void setRaceTitle(String raceTitle) {
		this.raceTitle = raceTitle;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}
	/**
	 * Stores the caller's list reference as is, so later changes to that list are seen through
	 * getSplitDetails.
	 */
	public void setSplitDetails(ArrayList<SplitDetailsNew> splitDetails) {
		this.splitDetails = splitDetails;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setStatus(String status) {
		this.status = status;
	}
	
	public void setStrTime(String strTime) {
		this.strTime = strTime;
	}

	public void setTimeTaken(String timeTaken) {
		this.timeTaken = timeTaken;
	}


	/**
	 * Writes the 28 values in exactly the order the Parcel constructor reads them, and the flags
	 * argument is not consulted. Parcel.writeString accepts null and readString returns null for
	 * it, so unset strings come back as null.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getBibNumber());
		dest.writeString(getChipCode());
		dest.writeString(getName());
		dest.writeString(getCitizenship());
		dest.writeString(getStrTime());
		dest.writeString(getGender());
		dest.writeString(getTimeTaken());
		dest.writeString(getRank());
		dest.writeString(getFirstname());
		dest.writeString(getLastname());
		dest.writeString(getRaceTitle());
		dest.writeString(getIdRace());
		dest.writeString(getIdEvent());
		dest.writeString(getGrossTime());
		dest.writeString(getCategoryRank());
		dest.writeString(getCategory());
		dest.writeString(getEventKey());
		dest.writeString(getClubName());
		dest.writeString(getLastRaceTime());
		dest.writeString(getLastSplitName());
		dest.writeString(getFinishStatus());
		dest.writeString(isEstimationEnabled());
		dest.writeString(getStartTime());
		dest.writeString(getEstimatedFinishTime());
		dest.writeString(getEvent_tag());
		// This writeInt must keep the same position as readInt in the constructor; moving it
		// misaligns every value after it.
		dest.writeInt(getPercentage());
		dest.writeString(getCurrTime());
		dest.writeString(getDistance_covered());
	}

}
