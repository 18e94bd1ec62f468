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
import com.brimeria.marathon2014.fragments.FacebookFragment_Material;
import com.brimeria.marathon2014.fragments.InstagramFragment_Material;
import com.brimeria.marathon2014.fragments.TwitterFragment_Material;
import com.brimeria.marathon2014.interfaces.MediaCommon;
import com.brimeria.marathon2014.utility.Codes;
import com.brimeria.marathon2014.utility.OnTabChange;
import com.brimeria.marathon2014.utility.PagerSlidingTabStrip;
import com.brimeria.marathon2014.utility.Util;

import java.util.ArrayList;

/**
 * Social screen (landing tile, drawer item 7): the Facebook, Twitter and Instagram feeds as tabs.
 * Selecting a tab starts that feed's task; back goes to the tab's fragment first.
 */
public class Social_Activity_2015 extends ActionBarActivity implements OnTabChange {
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
	private String[] tabNames = { "Facebook", "Twitter", "Instagram" };
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.social_activity_layout);
		context = this;
		try {
			toolbar = (Toolbar) findViewById(R.id.toolbar);
			setSupportActionBar(toolbar);
			actionbar = getSupportActionBar();
			actionbar.setDisplayHomeAsUpEnabled(true);
			actionbar.setHomeButtonEnabled(true);
			fragments.add(new FacebookFragment_Material());
			fragments.add(new TwitterFragment_Material());
			fragments.add(new InstagramFragment_Material());
			setupUI();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setupUI() {
		mTitle = Codes.mModuleNames[7];
		mDrawerTitle = getString(R.string.app_name);
		actionbar.setTitle(mTitle);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		mDrawerLinear = (LinearLayout) findViewById(R.id.slidermenu);
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
		nDrawer = new NavigationDrawerAdapterNew(context, 7);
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
			mDrawerList.setItemChecked(7, true);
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
