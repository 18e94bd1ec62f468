package com.brimeria.marathon2014.beans;

/**
 * A Facebook friend: name, id, picture url, and whether the friend has the app installed.
 */
public class FBFriendBean {

	private String name;
	private String id;
	private String picture;
	private boolean installed;

	public FBFriendBean() {
	}

	public boolean isInstalled() {
		return installed;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setInstalled(boolean installed) {
		this.installed = installed;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}
}
