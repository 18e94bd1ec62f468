/*
 * Describes one runner's race data, mostly as strings plus a list of SplitDetails and a nested
 * list of Runner objects, and implements Parcelable so it can pass between Android components.
 * writeToParcel writes each field in a fixed sequence, strings with writeString and the two lists
 * with writeTypedList. The protected Parcel constructor, called by CREATOR, reads them back in
 * exactly that sequence through the setters. runnerlist is written and read by this same class, so
 * a runner's sub-runners are serialized recursively, each with its own splits and sub-lists.
 */
package com.brimeria.marathon2014.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Runner implements Parcelable{

	private String name;
	private String bibNumber;
	private String chipCode;
	private String uniqueID;
	private String firstname;
	private String lastname;
	private String teamname;
	private String citizenship;
	private String strTime;
	
	/**
	 * Parcelled with writeTypedList, so each SplitDetails must write and read itself in a matching
	 * order; a null list comes back as null and an empty list as an empty list.
	 */
	private ArrayList<SplitDetails> splitDetails;
	private String gender;
	private String chiptime;
	private String guntime;
	private String timeTaken;
	private String grossTime;
	private String rank;
	
	private String raceTitle;
	private String idRace;
	private String idEvent;
	private String categoryRank;
	private String category;
	private String status;
	private String eventKey;
	
	private String clubName;
	private String lastLegTime;
	private String lastRaceTime;
	private String lastSplitName;
	private String finishStatus;
	
	private String genRank;
	private String catRank;
	private String overRank;
	private String race;
	private String flag;
	/**
	 * Holds further Runner objects; each element goes through this class's own writeToParcel and
	 * constructor, so the parcel nests as deeply as these lists do.
	 */
	private ArrayList<Runner> runnerlist;
	/**
	 * Declared and serialized last, after runnerlist, so its read has to stay after the whole
	 * nested list has been consumed.
	 */
	private String genderRank;

	/**
	 * Leaves every field null; there are no empty-string defaults as in ResultsDataBean, so
	 * callers must expect null from any getter.
	 */
	public Runner() {
	}

	public String getBibNumber() {
		return bibNumber;
	}

	public String getCatRank() {
		return catRank;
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
	public String getEventKey() {
		return eventKey;
	}
	public String getFinishStatus() {
		return finishStatus;
	}
	public String getFirstname() {
		return firstname;
	}
	public String getFlag() {
		return flag;
	}
	public String getGenRank() {
		return genRank;
	}
	public String getGender() {
		return gender;
	}
	public String getGenderRank() {
		return genderRank;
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
	public String getOverRank() {
		return overRank;
	}
	public String getRace() {
		return race;
	}
	public String getRaceTitle() {
		return raceTitle;
	}
	public String getRank() {
		return rank;
	}

	/**
	 * Returns the stored list itself, so adding or removing elements through it changes this
	 * runner.
	 */
	public ArrayList<Runner> getRunnerlist() {
		return runnerlist;
	}
	
	public ArrayList<SplitDetails> getSplitDetails() {
		return splitDetails;
	}

	public String getStatus() {
		return status;
	}

	public String getStrTime() {
		return strTime;
	}
	
	public String getTeamname() {
		return teamname;
	}
	
	public String getTimeTaken() {
		return timeTaken;
	}
	public String getUniqueID() {
		return uniqueID;
	}
	public void setBibNumber(String bibNumber) {
		this.bibNumber = bibNumber;
	}

	public void setCatRank(String catRank) {
		this.catRank = catRank;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setCategoryRank(String categoryRank) {
		this.categoryRank = categoryRank;
	}
	
	public void setChipCode(String chipCode) {
		this.chipCode = chipCode;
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

	public void setEventKey(String eventKey) {
		this.eventKey = eventKey;
	}

	public void setFinishStatus(String finishStatus) {
		this.finishStatus = finishStatus;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	
	public void setFlag(String flag) {
		this.flag = flag;
	}

	public void setGenRank(String genRank) {
		this.genRank = genRank;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setGenderRank(String genderRank) {
		this.genderRank = genderRank;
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

	public void setOverRank(String overRank) {
		this.overRank = overRank;
	}

	public void setRace(String race) {
		this.race = race;
	}

	public void setRaceTitle(String raceTitle) {
		this.raceTitle = raceTitle;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}
	
	public void setRunnerlist(ArrayList<Runner> runnerlist) {
		this.runnerlist = runnerlist;
	}
	
	public void setSplitDetails(ArrayList<SplitDetails> splitDetails) {
		this.splitDetails = splitDetails;
	}	
	
	public void setStatus(String status) {
		this.status = status;
	}
	
	public void setStrTime(String strTime) {
		this.strTime = strTime;
	}

	public void setTeamname(String teamname) {
		this.teamname = teamname;
	}

	public void setTimeTaken(String timeTaken) {
		this.timeTaken = timeTaken;
	}

	public void setUniqueID(String uniqueID) {
		this.uniqueID = uniqueID;
	}

	/**
	 * Android finds this public static field by name; createFromParcel delegates to the protected
	 * constructor, and newArray only allocates an array of nulls of the given size.
	 */
	public static final Parcelable.Creator<Runner> CREATOR= new Parcelable.Creator<Runner>(){

		@Override
		public Runner createFromParcel(Parcel source) {
			return new Runner(source);
		}

		@Override
		public Runner[] newArray(int size) {
			return new Runner[size];
		}
		
	};
	
	
	/**
	 * Protected, so only this class, its subclasses and the package can build a Runner directly
	 * from a Parcel; other code goes through CREATOR.
	 */
	protected Runner(Parcel in){
		this.setName(in.readString());
		this.setBibNumber(in.readString());
		this.setChipCode(in.readString());
		this.setUniqueID(in.readString());
		this.setFirstname(in.readString());
		this.setLastname(in.readString());
		this.setTeamname(in.readString());
		this.setCitizenship(in.readString());
		this.setStrTime(in.readString());
		
		// createTypedArrayList reads the length marker written by writeTypedList and rebuilds each
		// element with SplitDetails.CREATOR; the call must sit between strTime and gender to match
		// the write side.
		this.setSplitDetails(in.createTypedArrayList(SplitDetails.CREATOR));
		this.setGender(in.readString());
		this.setChiptime(in.readString());
		this.setGuntime(in.readString());
		this.setTimeTaken(in.readString());
		this.setGrossTime(in.readString());
		this.setRank(in.readString());
		
		this.setRaceTitle(in.readString());
		this.setIdRace(in.readString());
		this.setIdEvent(in.readString());
		this.setCategoryRank(in.readString());
		this.setCategory(in.readString());
		this.setStatus(in.readString());
		this.setEventKey(in.readString());
		
		this.setClubName(in.readString());
		this.setLastLegTime(in.readString());
		this.setLastRaceTime(in.readString());
		this.setLastSplitName(in.readString());
		this.setFinishStatus(in.readString());
		
		this.setGenRank(in.readString());
		this.setCatRank(in.readString());
		this.setOverRank(in.readString());
		this.setRace(in.readString());
		this.setFlag(in.readString());
		// Calls Runner.CREATOR for every nested element before genderRank is read, so the reads
		// stay aligned only if each nested runner consumes exactly what it wrote.
		this.setRunnerlist(in.createTypedArrayList(Runner.CREATOR));
		this.setGenderRank(in.readString());

		
	}
	/**
	 * Returns 0 because no field carries a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Each write here pairs with the read at the same position in the constructor; inserting,
		// dropping or reordering one side without the other shifts every later value into the
		// wrong field.
		dest.writeString(this.getName());
		dest.writeString(this.getBibNumber());
		dest.writeString(this.getChipCode());
		dest.writeString(this.getUniqueID());
		dest.writeString(this.getFirstname());
		dest.writeString(this.getLastname());
		dest.writeString(this.getTeamname());
		dest.writeString(this.getCitizenship());
		dest.writeString(this.getStrTime());
		
		// A null splitDetails list is written as a marker that reads back as null, so a round trip
		// keeps null and empty lists apart.
		dest.writeTypedList(this.getSplitDetails());
		dest.writeString(this.getGender());
		dest.writeString(this.getChiptime());
		dest.writeString(this.getGuntime());
		dest.writeString(this.getTimeTaken());
		dest.writeString(this.getGrossTime());
		dest.writeString(this.getRank());
		
		dest.writeString(this.getRaceTitle());
		dest.writeString(this.getIdRace());
		dest.writeString(this.getIdEvent());
		dest.writeString(this.getCategoryRank());
		dest.writeString(this.getCategory());
		dest.writeString(this.getStatus());
		dest.writeString(this.getEventKey());
		
		dest.writeString(this.getClubName());
		dest.writeString(this.getLastLegTime());
		dest.writeString(this.getLastRaceTime());
		dest.writeString(this.getLastSplitName());
		dest.writeString(this.getFinishStatus());
	
		dest.writeString(this.getGenRank());
		dest.writeString(this.getCatRank());
		dest.writeString(this.getOverRank());
		dest.writeString(this.getRace());
		dest.writeString(this.getFlag());
		// Calls writeToParcel on each nested Runner in turn, so a deeply nested runner tree
		// produces an equally deep chain of calls.
		dest.writeTypedList(this.getRunnerlist());
		dest.writeString(this.getGenderRank());
	}
	
}
