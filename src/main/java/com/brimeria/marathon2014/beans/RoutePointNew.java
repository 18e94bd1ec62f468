/*
 * Adds the same heading, required-time and day-time fields to Point as RoutePoint does, but as an
 * unrelated type, so neither can stand in for the other.
 */
package com.brimeria.marathon2014.beans;

public class RoutePointNew extends Point {

	private String Heading;
	long timeRequired=0;
	String timeDay;

	public RoutePointNew() {
	}

	public String getHeading() {
		return Heading;
	}

	public String getTimeDay() {
		return timeDay;
	}

	public long getTimeRequired() {
		return timeRequired;
	}

	public void setHeading(String heading) {
		Heading = heading;
	}

	public void setTimeDay(String timeDay) {
		this.timeDay = timeDay;
	}

	public void setTimeRequired(long timeRequired) {
		this.timeRequired = timeRequired;
	}
	
	

}
