/*
 * Bundles a list of EventBean entries with a StatusBean; both start null, and the accessors only
 * store and return them by reference.
 */
package com.brimeria.marathon2014.beans;

import java.util.ArrayList;

public class RouteMapPageBean {
	private ArrayList<EventBean> events;
	private StatusBean status;

	public RouteMapPageBean() {

	}

	public ArrayList<EventBean> getEvents() {
		return events;
	}

	public StatusBean getStatus() {
		return status;
	}

	public void setEvents(ArrayList<EventBean> events) {
		this.events = events;
	}

	public void setStatus(StatusBean status) {
		this.status = status;
	}

}
