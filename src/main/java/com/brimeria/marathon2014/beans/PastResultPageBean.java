/*
 * Wraps a StatusBean with a list of PastResultsBean entries, both null until set and returned by
 * reference.
 */
package com.brimeria.marathon2014.beans;

import java.util.ArrayList;

public class PastResultPageBean {

	private  StatusBean status;
	private ArrayList<PastResultsBean> pastResults;

	public ArrayList<PastResultsBean> getPastResults() {
		return pastResults;
	}

	public StatusBean getStatus() {
		return status;
	}

	public void setPastResults(ArrayList<PastResultsBean> pastResults) {
		this.pastResults = pastResults;
	}

	public void setStatus(StatusBean status) {
		this.status = status;
	}
}
