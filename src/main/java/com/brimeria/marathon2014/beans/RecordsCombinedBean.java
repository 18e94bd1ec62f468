/*
 * Splits RecordsDataBean entries into a men's list and a women's list, each null until set and
 * shared by reference with the caller.
 */
package com.brimeria.marathon2014.beans;

import java.util.ArrayList;

public class RecordsCombinedBean {
	private ArrayList<RecordsDataBean> mensBean;
	private ArrayList<RecordsDataBean> womensBean;

	public ArrayList<RecordsDataBean> getMensBean() {
		return mensBean;
	}

	public ArrayList<RecordsDataBean> getWomensBean() {
		return womensBean;
	}

	public void setMensBean(ArrayList<RecordsDataBean> mensBean) {
		this.mensBean = mensBean;
	}

	public void setWomensBean(ArrayList<RecordsDataBean> womensBean) {
		this.womensBean = womensBean;
	}

}
