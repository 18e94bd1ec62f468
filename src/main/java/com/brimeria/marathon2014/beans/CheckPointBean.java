package com.brimeria.marathon2014.beans;

/**
 * A checkpoint of a route page's "checkpointList": its place, name and description. The strings
 * start null.
 */
public class CheckPointBean extends Point {

	private String checkpointName;
	private String description;

	public CheckPointBean() {
	}

	public void setCheckpointName(String checkpointName) {
		this.checkpointName = checkpointName;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
