package com.brimeria.marathon2014;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.brimeria.marathon2014.fragments.FacebookFragment_Material;
import com.brimeria.marathon2014.fragments.InstagramFragment_Material;
import com.brimeria.marathon2014.fragments.TwitterFragment_Material;
import com.brimeria.marathon2014.interfaces.MediaCommon;
import com.brimeria.marathon2014.utility.OnTabChange;
import com.brimeria.marathon2014.utility.Util;

import java.util.ArrayList;

/**
 * Social screen (landing tile, drawer item 7): the Facebook, Twitter and Instagram feeds as tabs.
 * Selecting a tab starts that feed's task; back goes to the tab's fragment first.
 */
public class Social_Activity_2015 extends DrawerHostActivity implements OnTabChange {
	private ViewPager pager;
	private String[] tabNames = { "Facebook", "Twitter", "Instagram" };
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	public Social_Activity_2015() {
		super(R.layout.social_activity_layout, 7);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			fragments.add(new FacebookFragment_Material());
			fragments.add(new TwitterFragment_Material());
			fragments.add(new InstagramFragment_Material());
			pager = showTabs(fragments, tabNames, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPageSelected(int position) {
		if (Util.isAlive(context)) {
			((MediaCommon) fragments.get(position)).startTask();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onBackPressed() {
		if (pager == null || !((MediaCommon) fragments.get(pager.getCurrentItem())).backPressed()) {
			super.onBackPressed();
		}
	}
}
