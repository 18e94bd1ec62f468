package com.brimeria.marathon2014.beans;

/**
 * One point of a route page's "routeList"; only its coordinates are read.
 */
public class RoutePointBean extends Point {

	public RoutePointBean() {
	}
}
