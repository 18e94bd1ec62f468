package com.brimeria.marathon2014;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.brimeria.marathon2014.fragments.FacebookFragment_Material;
import com.brimeria.marathon2014.fragments.InstagramFragment_Material;
import com.brimeria.marathon2014.fragments.TwitterFragment_Material;
import com.brimeria.marathon2014.interfaces.MediaCommon;
import com.brimeria.marathon2014.utility.OnTabChange;
import com.brimeria.marathon2014.utility.PagerSlidingTabStrip;
import com.brimeria.marathon2014.utility.Util;

import java.util.ArrayList;

/**
 * Social screen (landing tile, drawer item 7): the Facebook, Twitter and Instagram feeds as tabs.
 * Selecting a tab starts that feed's task; back goes to the tab's fragment first.
 */
public class Social_Activity_2015 extends DrawerHostActivity implements OnTabChange {
	private PagerSlidingTabStrip tabs;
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
			setupUI();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setupUI() {
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new SocialPagerAdapter(getSupportFragmentManager()));
		// All three feeds stay created, so a loaded feed is not fetched again on a tab switch.
		pager.setOffscreenPageLimit(fragments.size());
		tabs.setViewPager(pager);
		tabs.setOntablistener(this);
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

	public class SocialPagerAdapter extends FragmentPagerAdapter {

		public SocialPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabNames[position];
		}
	}
}
