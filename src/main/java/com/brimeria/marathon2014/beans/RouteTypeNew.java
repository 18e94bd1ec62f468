/*
 * Has the same structure as RouteType, but its list holds RoutePointNew entries; type, color and
 * list are null until set and are returned exactly as stored.
 */
package com.brimeria.marathon2014.beans;

import java.util.ArrayList;

public class RouteTypeNew {

	private String type,color;
	private ArrayList<RoutePointNew> routeList;
	public RouteTypeNew() {
	}
	public String getColor() {
		return color;
	}
	public ArrayList<RoutePointNew> getRouteList() {
		return routeList;
	}
	public String getType() {
		return type;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public void setRouteList(ArrayList<RoutePointNew> routelist) {
		this.routeList = routelist;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	
}
