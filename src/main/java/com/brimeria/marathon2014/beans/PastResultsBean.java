/*
 * Pairs a year with its list of Event entries, both null until set.
 */
package com.brimeria.marathon2014.beans;

import java.util.ArrayList;

public class PastResultsBean {

	private String year;
	private ArrayList<Event> events;

	public ArrayList<Event> getEvents() {
		return events;
	}

	public String getYear() {
		return year;
	}

	public void setEvents(ArrayList<Event> events) {
		this.events = events;
	}
	public void setYear(String year) {
		this.year = year;
	}

}
