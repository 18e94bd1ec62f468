/*
 * Names a route by type and color and holds its ordered list of RoutePoint entries; all three
 * fields stay null until set, and the getter returns the stored list itself.
 */
package com.brimeria.marathon2014.beans;

import java.util.ArrayList;

public class RouteType {

	private String type,color;
	private ArrayList<RoutePoint> routeList;
	public RouteType() {
	}
	public String getColor() {
		return color;
	}
	public ArrayList<RoutePoint> getRouteList() {
		return routeList;
	}
	public String getType() {
		return type;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public void setRouteList(ArrayList<RoutePoint> routelist) {
		this.routeList = routelist;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	
}
