/*
 * Pairs a list of EventBean objects with a StatusBean; both are stored and returned by reference,
 * with no checks.
 */
package com.brimeria.marathon2014.beans;

import java.util.ArrayList;

public class EventPageBean {
	private ArrayList<EventBean> events;
	private StatusBean status;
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
