/*
 * Holds a checkpoint entry with a display name, an original name and a flag for whether it is the
 * current one.
 */
package com.brimeria.marathon2014.beans;

public class LeaderboardCheckpointBean {

	/**
	 * Defaults to false until setIs_current is called, and it is read through isIs_current,
	 * following the boolean getter form.
	 */
	private boolean is_current;

	private String dispaly_name;

	private String original_name;

	public String getDispaly_name() {
		return dispaly_name;
	}

	public String getOriginal_name() {
		return original_name;
	}

	public boolean isIs_current() {
		return is_current;
	}

	public void setDispaly_name(String dispaly_name) {
		this.dispaly_name = dispaly_name;
	}

	public void setIs_current(boolean is_current) {
		this.is_current = is_current;
	}

	public void setOriginal_name(String original_name) {
		this.original_name = original_name;
	}

}
