/*
 * Keeps two separate lists of ResultsDataBean, one in mensBean and one in womensBean; each starts
 * null, and the getters return the stored list objects, so edits made through them change this
 * bean.
 */
package com.brimeria.marathon2014.beans;

import java.util.ArrayList;

public class ResultsCombinedBean {
	private ArrayList<ResultsDataBean> mensBean;
	private ArrayList<ResultsDataBean> womensBean;
	public ResultsCombinedBean() {
	}
	public ArrayList<ResultsDataBean> getMensBean() {
		return mensBean;
	}
	public ArrayList<ResultsDataBean> getWomensBean() {
		return womensBean;
	}
	public void setMensBean(ArrayList<ResultsDataBean> mensBean) {
		this.mensBean = mensBean;
	}
	public void setWomensBean(ArrayList<ResultsDataBean> womensBean) {
		this.womensBean = womensBean;
	}
	
}
