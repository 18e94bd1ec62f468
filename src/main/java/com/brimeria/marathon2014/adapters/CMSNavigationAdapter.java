package com.brimeria.marathon2014.adapters;

import android.app.Activity;

import com.brimeria.marathon2014.beans.CMSBean;

import java.util.ArrayList;

/**
 * Action-bar dropdown of CMS pages: one row per page, showing its title.
 */
public class CMSNavigationAdapter extends TitleNavigationAdapter<CMSBean> {

	public CMSNavigationAdapter(Activity context, ArrayList<CMSBean> beanList) {
		super(context, beanList);
	}

	@Override
	protected String titleOf(CMSBean item) {
		return item.getTitle();
	}
}
