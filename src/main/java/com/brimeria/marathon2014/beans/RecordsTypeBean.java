/*
 * Pairs a record title with a list of RecordsDataBeanMumbai entries; the accessors only store and
 * return references, so the list stays null until it is set.
 */
package com.brimeria.marathon2014.beans;

import java.util.ArrayList;

public class RecordsTypeBean {
	private String record_title;
	private ArrayList<RecordsDataBeanMumbai> recordsRunnerBean;
	
	public RecordsTypeBean() {
	}
	public String getRecord_title() {
		return record_title;
	}
	public ArrayList<RecordsDataBeanMumbai> getRecordsRunnerBean() {
		return recordsRunnerBean;
	}
	public void setRecord_title(String record_title) {
		this.record_title = record_title;
	}
	public void setRecordsRunnerBean(
			ArrayList<RecordsDataBeanMumbai> recordsRunnerBean) {
		this.recordsRunnerBean = recordsRunnerBean;
	}
	
	
}
