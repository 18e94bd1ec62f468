package com.brimeria.marathon2014;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brimeria.marathon2014.adapters.NavigationDrawerAdapterNew;
import com.brimeria.marathon2014.fragments.Fitness_MapFragment;
import com.brimeria.marathon2014.fragments.Fitness_MyProgress;
import com.brimeria.marathon2014.utility.Codes;
import com.brimeria.marathon2014.utility.OnTabChange;
import com.brimeria.marathon2014.utility.PagerSlidingTabStrip;
import com.brimeria.marathon2014.utility.Util;

/**
 * Fitness screen (drawer item 4): tab "My Training" holds Fitness_MapFragment, tab "My Progress"
 * holds Fitness_MyProgress, whose task starts when its tab is selected.
 */
public class FitnessMainActivity extends ActionBarActivity implements OnTabChange {
	private Activity context;
	private ActionBar actionbar;
	private CharSequence mDrawerTitle, mTitle;
	private NavigationDrawerAdapterNew nDrawer;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private LinearLayout mDrawerLinear;
	private ActionBarDrawerToggle mDrawerToggle;
	private Toolbar toolbar;
	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	private Fitness_MyProgress progressFrag;
	private String[] tabNames = { "My Training", "My Progress" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fitness_main_layout);
		context = this;
		try {
			toolbar = (Toolbar) findViewById(R.id.toolbar);
			setSupportActionBar(toolbar);
			actionbar = getSupportActionBar();
			actionbar.setDisplayHomeAsUpEnabled(true);
			actionbar.setHomeButtonEnabled(true);
			setupUI();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setupUI() {
		mTitle = Codes.mModuleNames[4];
		mDrawerTitle = getString(R.string.app_name);
		actionbar.setTitle(mTitle);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		mDrawerLinear = (LinearLayout) findViewById(R.id.slidermenu);
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
		nDrawer = new NavigationDrawerAdapterNew(context, 4);
		mDrawerList.setAdapter(nDrawer);
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, null,
				R.string.drawer_open, R.string.drawer_close) {
			@Override
			public void onDrawerClosed(View view) {
				actionbar.setTitle(mTitle);
				ActivityCompat.invalidateOptionsMenu(context);
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				actionbar.setTitle(mDrawerTitle);
				if (nDrawer != null && mDrawerList != null) {
					nDrawer.notifyDataSetChanged();
					mDrawerList.setAdapter(nDrawer);
				}
				ActivityCompat.invalidateOptionsMenu(context);
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);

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

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mDrawerToggle.syncState();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Util.isAlive(context) && nDrawer != null && mDrawerList != null) {
			nDrawer.notifyDataSetChanged();
			mDrawerList.setItemChecked(4, true);
		}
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
