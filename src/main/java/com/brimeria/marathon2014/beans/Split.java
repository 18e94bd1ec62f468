/*
 * Holds a split's descriptive values, a list of Category entries and a StatusBean behind plain
 * getters and setters; unlike the other beans here it is not Parcelable. The copy constructor
 * copies only key, hasData, name and km, leaving description, latest, resultCategories and status
 * null in the new instance.
 */
package com.brimeria.marathon2014.beans;

import java.util.ArrayList;

public class Split {
	
	private String key;
	private String name;
	private String km;
	private String description;
	/**
	 * Defaults to false for instances made with the no-argument constructor.
	 */
	private boolean hasData;
	private ArrayList<Category> resultCategories;
	private String latest;
	private StatusBean status;
	
	public Split() {
		
	}
	
	/**
	 * Calls s's getters directly, so s must not be null.
	 */
	public Split(Split s) {
		key = s.getKey();
		hasData = s.isHasData();
		name = s.getName();
		km = s.getKm();
	}
	
	
	public String getDescription() {
		return description;
	}
	
	public String getKey() {
		return key;
	}
	
	public String getKm() {
		return km;
	}
	
	public String getLatest() {
		return latest;
	}
	
	public String getName() {
		return name;
	}
	
	public ArrayList<Category> getResultCategories() {
		return resultCategories;
	}
	
	public StatusBean getStatus() {
		return status;
	}
	
	public boolean isHasData() {
		return hasData;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public void setHasData(boolean hasData) {
		this.hasData = hasData;
	}
	
	public void setKey(String key) {
		this.key = key;
	}
	
	public void setKm(String km) {
		this.km = km;
	}
	
	public void setLatest(String latest) {
		this.latest = latest;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setResultCategories(ArrayList<Category> resultCategories) {
		this.resultCategories = resultCategories;
	}
	
	public void setStatus(StatusBean status) {
		this.status = status;
	}
}
