package com.brimeria.marathon2014.beans;

/**
 * One located place of a Hotspot's "childList". The strings start null.
 */
public class ChildHotSpot extends Point {

	private String name;
	private String description;

	public ChildHotSpot() {
	}

	public String getName() {
		return name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setName(String name) {
		this.name = name;
	}
}
