/*
 * Groups a list of Category objects under an event name; both fields are null until their setters
 * run, and the getter returns the stored list itself.
 */
package com.brimeria.marathon2014.beans;

import java.util.ArrayList;

public class Result {
	private ArrayList<Category> categories;
	private String eventName;
	public Result() {
	}
	public ArrayList<Category> getCategories() {
		return categories;
	}
	public String getEventName() {
		return eventName;
	}
	public void setCategories(ArrayList<Category> categories) {
		this.categories = categories;
	}
	public void setEventName(String eventName) {
		this.eventName = eventName;
	}
	
	
}
