/*
 * Holds one event's data as plain fields with getters and setters and no logic of its own;
 * EventPageBean keeps a list of these. Lists are held by reference, so the list given to a setter
 * is the same object a getter later returns, and changes the caller makes to it show up here.
 */
package com.brimeria.marathon2014.beans;

import java.util.ArrayList;

public class EventBean {
	private ArrayList<CheckPointBean> checkpoints;
	private String identifier;
	private String keyWord;
	private String link;
	/**
	 * Backs getRoutePoints and setRoutePoints; the accessors use a different name from this field.
	 */
	private ArrayList<RoutePointBean> route;
	private String title;
	private boolean displayCached;
	/**
	 * version and oldVersion are separate values; nothing in this class compares them or copies
	 * one into the other, so each must be set on its own.
	 */
	private int version;
	private int oldVersion;
	public ArrayList<CheckPointBean> getCheckpoints() {
		return checkpoints;
	}

	public String getIdentifier() {
		return identifier;
	}
	public String getKeyWord() {
		return keyWord;
	}
	public String getLink() {
		return link;
	}
	public int getOldVersion() {
		return oldVersion;
	}
	public ArrayList<RoutePointBean> getRoutePoints() {
		return route;
	}
	public String getTitle() {
		return title;
	}
	public int getVersion() {
		return version;
	}
	public boolean isDisplayCached() {
		return displayCached;
	}
	public void setCheckpoints(ArrayList<CheckPointBean> checkpoints) {
		this.checkpoints = checkpoints;
	}
	public void setDisplayCached(boolean displayCached) {
		this.displayCached = displayCached;
	}
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}
	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public void setOldVersion(int oldVersion) {
		this.oldVersion = oldVersion;
	}
	public void setRoutePoints(ArrayList<RoutePointBean> route) {
		this.route = route;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setVersion(int version) {
		this.version = version;
	}
}
