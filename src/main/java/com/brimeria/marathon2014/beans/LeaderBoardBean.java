/*
 * Pairs a category with two RunnerNew lists, menlist and womenlist, each null until set and
 * returned by reference.
 */
package com.brimeria.marathon2014.beans;

import java.util.ArrayList;

public class LeaderBoardBean {

	private String category;
	private ArrayList<RunnerNew> menlist;
	private ArrayList<RunnerNew> womenlist;

	public String getCategory() {
		return category;
	}

	public ArrayList<RunnerNew> getMenlist() {
		return menlist;
	}

	public ArrayList<RunnerNew> getWomenlist() {
		return womenlist;
	}

	public void setCategory(String category) {
		this.category = category;
	}


	/**
	 * No copy is taken, so the caller's list and this bean share one instance.
	 */
	public void setMenlist(ArrayList<RunnerNew> menlist) {
		this.menlist = menlist;
	}

	public void setWomenlist(ArrayList<RunnerNew> womenlist) {
		this.womenlist = womenlist;
	}


}
