/*
 * Pairs a single EventBean with a StatusBean, both null until set, through plain accessors with no
 * other logic.
 */
package com.brimeria.marathon2014.beans;

public class RoutePageBean {
	private EventBean event;
	private StatusBean status;

	public RoutePageBean() {

	}

	public EventBean getEvent() {
		return event;
	}

	public StatusBean getStatus() {
		return status;
	}

	public void setEvent(EventBean event) {
		this.event = event;
	}

	public void setStatus(StatusBean status) {
		this.status = status;
	}

}
