/*
 * Names one offer category and holds its OffersDynamicBean items in dataList. That list starts
 * empty and is returned by reference, so callers can add to it directly.
 */
package com.brimeria.marathon2014.beans;

import java.util.ArrayList;

public class OffersCategoryBean {
	public String category;

	public ArrayList<OffersDynamicBean> dataList = new ArrayList<OffersDynamicBean>();

	public String getCategory() {
		return category;
	}

	public ArrayList<OffersDynamicBean> getDataList() {
		return dataList;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setDataList(ArrayList<OffersDynamicBean> dataList) {
		this.dataList = dataList;
	}

}
