package com.brimeria.marathon2014.beans;

/**
 * A checkpoint of an event's route: its place, the name and key word from the map JSON, and the
 * display name and green flag that the estimation screen sets. Strings start null, green false.
 */
public class Checkpoint extends Point {

	private String checkpoint_name;
	private String checkpoint_key;
	private String display_name;
	private String description;
	private boolean green;

	public Checkpoint() {
	}

	public String getCheckpoint_key() {
		return checkpoint_key;
	}

	public String getCheckpoint_name() {
		return checkpoint_name;
	}

	public String getDescription() {
		return description;
	}

	public String getDisplay_name() {
		return display_name;
	}

	public boolean isGreen() {
		return green;
	}

	public void setCheckpoint_key(String checkpoint_key) {
		this.checkpoint_key = checkpoint_key;
	}

	public void setCheckpoint_name(String checkpoint_name) {
		this.checkpoint_name = checkpoint_name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDisplay_name(String display_name) {
		this.display_name = display_name;
	}

	public void setGreen(boolean green) {
		this.green = green;
	}
}
