/*
 * Adds a heading, a required time and a day-time string to Point. timeRequired and timeDay have
 * package access, so classes in this package can read and change them without the setters.
 */
package com.brimeria.marathon2014.beans;

public class RoutePoint extends Point{

	private String Heading;
	long timeRequired=0;
	String timeDay;

	public RoutePoint() {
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
