package com.brimeria.marathon2014.beans;

/**
 * An item of a CMS data list (a charity item or a FAQ). The code holds these only as fields and
 * reads no member.
 */
public class DataListBean {

	public DataListBean() {
	}
}
