/*
 * Holds one named series for a graph: a week range label plus a list of per-day values. The plain
 * accessors store and return these as given, with no checks.
 */
package com.brimeria.marathon2014.beans;

import java.util.ArrayList;

public class GraphBean {

    /**
     * Starts as an empty string, unlike weekRange and gValue, which stay null until their setters
     * run.
     */
    private String name = "";
    private String weekRange;
    private ArrayList<GraphDayValueBean> gValue;

    public String getName() {
        return name;
    }

    public String getWeekRange() {
        return weekRange;
    }

    public ArrayList<GraphDayValueBean> getgValue() {
        return gValue;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setWeekRange(String weekRange) {
        this.weekRange = weekRange;
    }

    public void setgValue(ArrayList<GraphDayValueBean> gValue) {
        this.gValue = gValue;
    }

}
