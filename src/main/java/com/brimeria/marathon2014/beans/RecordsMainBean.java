/*
 * Holds a distance and a race type with a list of RecordsTypeBean entries kept in recordsDataList.
 * The getRecordsDataBeanMumbai and setRecordsDataBeanMumbai pair is the way to reach that list,
 * which is null until set.
 */
package com.brimeria.marathon2014.beans;

import java.util.ArrayList;

public class RecordsMainBean {
	private String distance;
	private String raceType;
	private ArrayList<RecordsTypeBean> recordsDataList;

	public String getDistance() {
		return distance;
	}

	public String getRaceType() {
		return raceType;
	}

	public ArrayList<RecordsTypeBean> getRecordsDataBeanMumbai() {
		return recordsDataList;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setRaceType(String raceType) {
		this.raceType = raceType;
	}

	public void setRecordsDataBeanMumbai(
			ArrayList<RecordsTypeBean> recordsDataList) {
		this.recordsDataList = recordsDataList;
	}
}
