package com.brimeria.marathon2014.beans;

/**
 * The fitness user; the code only creates one, it reads nothing from it.
 */
public class FitnessUserBean {

	public FitnessUserBean() {
	}
}
