/*
 * Plain holder for a status code and message, an update version string, and many int fields named
 * after sections such as training, expo, faqs, charity and _42km, _21km and _10km. It also holds a
 * few time strings and a list of VersionBeanNew. There is no logic: every field is set and read
 * through an accessor. The ints start at 0, and the strings and the list start at null until a
 * setter runs.
 */
package com.brimeria.marathon2014.beans;

import java.util.ArrayList;

public class VersionBean
{
	private int statusCode;
	private String statusMsg;
	private String updateVersion;
	
	/**
	 * RecordsTab is the one field that starts with a capital letter, and its accessors are
	 * getRecordsTab and setRecordsTab. routemap is reached through getRouteMap and setRouteMap, so
	 * search by accessor name rather than field name.
	 */
	private int participants, plan, event, expo, records, training, offers, faqs, routemap, RecordsTab, _42km, _21km, _10km;
	private int pastRecords,push;
	private int transportation,pastResults,pdfmap;
	/**
	 * The times and androidVersion are held as raw strings; nothing here parses or compares them.
	 * androidVersion is read and written through getandroidVersion and setandroidVersion, which
	 * use a lowercase letter after the get and set prefixes.
	 */
	private String time,marathon_start_time,androidVersion;
	private int estimation,charity;
	private ArrayList<VersionBeanNew> vbarray;
	
	
	

	public int getCharity() {
		return charity;
	}
	public int getEstimation() {
		return estimation;
	}
	public int getEvent() {
		return event;
	}
	public int getExpo() {
		return expo;
	}
	public int getFaqs() {
		return faqs;
	}
	public String getMarathon_start_time() {
		return marathon_start_time;
	}
	public int getOffers() {
		return offers;
	}
	public int getParticipants() {
		return participants;
	}
	public int getPastRecords() {
		return pastRecords;
	}
	public int getPastResults() {
		return pastResults;
	}
	public int getPdfmap() {
		return pdfmap;
	}
	public int getPlan() {
		return plan;
	}
	public int getPush() {
		return push;
	}
	public int getRecords() {
		return records;
	}
	public int getRecordsTab() {
		return RecordsTab;
	}

	public int getRouteMap() {
		return routemap;
	}
	public int getStatusCode() {
		return statusCode;
	}
	public String getStatusMsg() {
		return statusMsg;
	}
	public String getTime() {
		return time;
	}
	public int getTraining() {
		return training;
	}
	public int getTransportation() {
		return transportation;
	}
	public String getUpdateVersion() {
		return updateVersion;
	}
	public int get_10km() {
		return _10km;
	}
	public int get_21km() {
		return _21km;
	}
	public int get_42km() {
		return _42km;
	}
	public String getandroidVersion() {
		return androidVersion;
	}
	
	
	
	

	public void setCharity(int charity) {
		this.charity = charity;
	}
	public void setEstimation(int estimation) {
		this.estimation = estimation;
	}
	public void setEvent(int event) {
		this.event = event;
	}
	public void setExpo(int expo) {
		this.expo = expo;
	}
	public void setFaqs(int faqs) {
		this.faqs = faqs;
	}
	public void setMarathon_start_time(String marathon_start_time) {
		this.marathon_start_time = marathon_start_time;
	}
	public void setOffers(int offers) {
		this.offers = offers;
	}
	public void setParticipants(int participants) {
		this.participants = participants;
	}
	public void setPastRecords(int pastRecords) {
		this.pastRecords = pastRecords;
	}
	public void setPastResults(int pastResults) {
		this.pastResults = pastResults;
	}
	public void setPdfmap(int pdfmap) {
		this.pdfmap = pdfmap;
	}
	public void setPlan(int plan) {
		this.plan = plan;
	}
	public void setPush(int push) {
		this.push = push;
	}
	public void setRecords(int records) {
		this.records = records;
	}
	public void setRecordsTab(int recordsTab) {
		// The parameter differs from the field only in case, so no this. prefix is needed to reach
		// the field.
		RecordsTab = recordsTab;
	}
	public void setRouteMap(int routemap) {
		this.routemap = routemap;
	}
	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
	public void setStatusMsg(String statusMsg) {
		this.statusMsg = statusMsg;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setTraining(int training) {
		this.training = training;
	}
	public void setTransportation(int transportation) {
		this.transportation = transportation;
	}
	public void setUpdateVersion(String updateVersion) {
		this.updateVersion = updateVersion;
	}
	public void set_10km(int _10km) {
		this._10km = _10km;
	}
	public void set_21km(int _21km) {
		this._21km = _21km;
	}
	public void set_42km(int _42km) {
		this._42km = _42km;
	}
	public void setandroidVersion(String androidVersion) {
		this.androidVersion = androidVersion;
	}
	
	
	/**
	 * Returns the stored list itself, so changes the caller makes are seen through this bean.
	 * setVbarray likewise keeps the caller's list rather than a copy.
	 */
	public ArrayList<VersionBeanNew> getVbarray() {
		return vbarray;
	}
	public void setVbarray(ArrayList<VersionBeanNew> vbarray) {
		this.vbarray = vbarray;
	}
	
	
	
	
}
