package com.brimeria.marathon2014;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.brimeria.marathon2014.fragments.GalleryFragment;
import com.brimeria.marathon2014.utility.OnTabChange;
import com.brimeria.marathon2014.utility.PagerSlidingTabStrip;

import java.util.ArrayList;

/**
 * Gallery screen (landing tile, drawer item 12): one GalleryFragment per year of
 * R.array.gallery_years, as tabs. Each fragment loads its year's photos when it is created.
 */
public class GalleryActivityNew extends DrawerHostActivity implements OnTabChange {
	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	private String[] tabNames;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	public GalleryActivityNew() {
		super(R.layout.gallery_activity_layout, 12);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			tabNames = getResources().getStringArray(R.array.gallery_years);
			for (String year : tabNames) {
				fragments.add(GalleryFragment.newInstance(year));
			}
			setupUI();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setupUI() {
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new GalleryPagerAdapter(getSupportFragmentManager()));
		// Every year stays created, so its photos are not fetched again on a tab switch.
		pager.setOffscreenPageLimit(fragments.size());
		tabs.setViewPager(pager);
		tabs.setOntablistener(this);
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	public class GalleryPagerAdapter extends FragmentPagerAdapter {

		public GalleryPagerAdapter(FragmentManager fm) {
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
