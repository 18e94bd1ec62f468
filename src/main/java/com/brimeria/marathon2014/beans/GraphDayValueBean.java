package com.brimeria.marathon2014.beans;

/**
 * One bar of a progress graph: the day label and its value.
 */
public class GraphDayValueBean {

	private String date;
	private double value;

	public GraphDayValueBean() {
	}

	public String getDate() {
		return date;
	}

	public double getValue() {
		return value;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setValue(double value) {
		this.value = value;
	}
}
