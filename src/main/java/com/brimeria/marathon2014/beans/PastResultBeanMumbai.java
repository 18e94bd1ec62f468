/*
 * Groups the Runner list for one year, category, gender and race type. Every field is null until
 * set, and the list is stored and returned by reference.
 */
package com.brimeria.marathon2014.beans;

import java.util.ArrayList;

public class PastResultBeanMumbai {
	private String year;
	private String category;
	private String gender;
	private String raceType;

	/**
	 * Null until setRunnerlist is called, so callers that iterate it must handle null.
	 */
	private ArrayList<Runner> runnerlist;

	public String getCategory() {
		return category;
	}

	public String getGender() {
		return gender;
	}

	public String getRaceType() {
		return raceType;
	}

	public ArrayList<Runner> getRunnerlist() {
		return runnerlist;
	}

	public String getYear() {
		return year;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setRaceType(String raceType) {
		this.raceType = raceType;
	}

	public void setRunnerlist(ArrayList<Runner> runnerlist) {
		this.runnerlist = runnerlist;
	}

	public void setYear(String year) {
		this.year = year;
	}

}
