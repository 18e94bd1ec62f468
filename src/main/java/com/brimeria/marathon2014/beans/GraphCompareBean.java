/*
 * Groups several GraphBean series under one user name and one tab name so they can be compared.
 * The accessors store and return references without copying.
 */
package com.brimeria.marathon2014.beans;

import java.util.ArrayList;

public class GraphCompareBean {

    private String userFbName;
    /**
     * Starts as an empty list, so getWeekRangeList returns a non-null list unless setWeekRangeList
     * is given null, and callers can add entries to it directly.
     */
    private ArrayList<GraphBean> weekRangeList = new ArrayList<GraphBean>();

    private String tabName;

    public String getTabName() {

        return tabName;
    }

    public String getUserFbName() {

        return userFbName;
    }

    public ArrayList<GraphBean> getWeekRangeList() {

        return weekRangeList;
    }

    public void setTabName(String tabName) {

        this.tabName = tabName;
    }

    public void setUserFbName(String userFbName) {

        this.userFbName = userFbName;
    }

    public void setWeekRangeList(ArrayList<GraphBean> weekRangeList) {

        this.weekRangeList = weekRangeList;
    }

}
