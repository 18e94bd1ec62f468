package com.brimeria.marathon2014;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.brimeria.marathon2014.fragments.Fitness_MapFragment;
import com.brimeria.marathon2014.fragments.Fitness_MyProgress;
import com.brimeria.marathon2014.utility.OnTabChange;
import com.brimeria.marathon2014.utility.PagerSlidingTabStrip;
import com.brimeria.marathon2014.utility.Util;

/**
 * Fitness screen (drawer item 4): tab "My Training" holds Fitness_MapFragment, tab "My Progress"
 * holds Fitness_MyProgress, whose task starts when its tab is selected.
 */
public class FitnessMainActivity extends DrawerHostActivity implements OnTabChange {
	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	private Fitness_MyProgress progressFrag;
	private String[] tabNames = { "My Training", "My Progress" };

	public FitnessMainActivity() {
		super(R.layout.fitness_main_layout, 4);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setupUI();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setupUI() {
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new FitnessPagerAdapter(getSupportFragmentManager()));
		tabs.setViewPager(pager);
		tabs.setOntablistener(this);
	}

	@Override
	public void onPageSelected(int position) {
		// The progress fragment needs its views for startTask, and the pager keeps both pages
		// created, so the task can start as soon as its tab is chosen.
		if (Util.isAlive(context) && position == 1 && progressFrag != null
				&& progressFrag.getView() != null) {
			progressFrag.startTask();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * Both pages are kept (FragmentPagerAdapter, default off-screen limit of one), so the running
	 * tracker and its handlers survive a switch to the progress tab.
	 */
	public class FitnessPagerAdapter extends FragmentPagerAdapter {

		public FitnessPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return tabNames.length;
		}

		@Override
		public Fragment getItem(int position) {
			if (position == 0) {
				return new Fitness_MapFragment();
			}
			return new Fitness_MyProgress();
		}

		@Override
		public Object instantiateItem(android.view.ViewGroup container, int position) {
			Object frag = super.instantiateItem(container, position);
			if (position == 1) {
				progressFrag = (Fitness_MyProgress) frag;
			}
			return frag;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabNames[position];
		}
	}
}
