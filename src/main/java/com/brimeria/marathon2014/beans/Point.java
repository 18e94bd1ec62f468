package com.brimeria.marathon2014.beans;

/**
 * A point on the map. course carries a state tag (the fitness store keeps the session state in it);
 * it starts at 0 and the coordinates at 0.0.
 */
public class Point {

	private double latitude;
	private double longitude;
	private int course;

	public Point() {
	}

	public int getCourse() {
		return course;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setCourse(int course) {
		this.course = course;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
