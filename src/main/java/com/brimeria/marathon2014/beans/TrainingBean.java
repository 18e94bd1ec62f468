/*
 * Plain holder for one training entry: a title, a link, a current and an old version number, and a
 * displayCached flag. All are set and read through accessors, with no logic tying them together.
 */
package com.brimeria.marathon2014.beans;

public class TrainingBean
{
	private String title;
	private int version;
	private String link;
	private int oldVersion;
	private boolean displayCached;
	public String getLink() {
		return link;
	}
	public int getOldVersion() {
		return oldVersion;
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
	public void setDisplayCached(boolean displayCached) {
		this.displayCached = displayCached;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public void setOldVersion(int oldVersion) {
		this.oldVersion = oldVersion;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setVersion(int version) {
		this.version = version;
	}
}
