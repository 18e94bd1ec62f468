package com.brimeria.marathon2014.beans;

/**
 * One checkpoint of a runner's estimation: its key, the relative, absolute and current times, the
 * distance, speed and pace, and whether the time is an estimate rather than a measured split.
 * Strings start null, numbers 0 and the flag false.
 */
public class EstimationBeanNew {

	private String Checkpoint_name;
	private String RelativeTime;
	private String AbsoluteTime;
	private String CurrentTime;
	private String distance;
	private double speed;
	private double pace;
	private boolean estimation;

	public EstimationBeanNew() {
	}

	public String getAbsoluteTime() {
		return AbsoluteTime;
	}

	public String getCheckpoint_name() {
		return Checkpoint_name;
	}

	public String getCurrentTime() {
		return CurrentTime;
	}

	public String getRelativeTime() {
		return RelativeTime;
	}

	public double getSpeed() {
		return speed;
	}

	public boolean isEstimation() {
		return estimation;
	}

	public void setAbsoluteTime(String absoluteTime) {
		AbsoluteTime = absoluteTime;
	}

	public void setCheckpoint_name(String checkpoint_name) {
		Checkpoint_name = checkpoint_name;
	}

	public void setCurrentTime(String currentTime) {
		CurrentTime = currentTime;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setEstimation(boolean estimation) {
		this.estimation = estimation;
	}

	public void setPace(double pace) {
		this.pace = pace;
	}

	public void setRelativeTime(String relativeTime) {
		RelativeTime = relativeTime;
	}

	public void setSpeed(double speed) {
		this.speed = speed;
	}
}
