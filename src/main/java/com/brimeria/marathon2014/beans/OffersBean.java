/*
 * Holds a StatusBean together with a list of OffersCategoryBean groups. offersList starts empty,
 * so it is non-null until setOffersList replaces it.
 */
package com.brimeria.marathon2014.beans;

import java.util.ArrayList;

public class OffersBean {
	
	public StatusBean statusBean;
	
	public ArrayList<OffersCategoryBean> offersList = new ArrayList<OffersCategoryBean>();

	public ArrayList<OffersCategoryBean> getOffersList() {
		return offersList;
	}

	public StatusBean getStatusBean() {
		return statusBean;
	}

	public void setOffersList(ArrayList<OffersCategoryBean> offersList) {
		this.offersList = offersList;
	}

	public void setStatusBean(StatusBean statusBean) {
		this.statusBean = statusBean;
	}

}
