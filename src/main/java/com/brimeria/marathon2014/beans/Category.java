package com.brimeria.marathon2014.beans;

import java.util.ArrayList;

/**
 * A result category with its runners. Both are null until set; the list is kept by reference.
 */
public class Category {

	private String name;
	private ArrayList<Runner> runners;

	public Category() {
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRunners(ArrayList<Runner> runners) {
		this.runners = runners;
	}
}
