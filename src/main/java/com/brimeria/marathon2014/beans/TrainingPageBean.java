/*
 * Groups a list of TrainingBean entries with a StatusBean. Both are stored and returned by
 * reference and stay null until their setters are called.
 */
package com.brimeria.marathon2014.beans;

import java.util.ArrayList;

public class TrainingPageBean {
	private ArrayList<TrainingBean> trainingList;
	private StatusBean status;
	
	public StatusBean getStatus() {
		return status;
	}
	public ArrayList<TrainingBean> getTrainingList() {
		return trainingList;
	}
	public void setStatus(StatusBean status) {
		this.status = status;
	}
	public void setTrainingList(ArrayList<TrainingBean> trainingList) {
		this.trainingList = trainingList;
	}
	
	
	
	
}
