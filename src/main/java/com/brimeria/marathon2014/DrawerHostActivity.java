package com.brimeria.marathon2014;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.brimeria.marathon2014.adapters.NavigationDrawerAdapterNew;
import com.brimeria.marathon2014.utility.Codes;
import com.brimeria.marathon2014.utility.OnTabChange;
import com.brimeria.marathon2014.utility.PagerSlidingTabStrip;
import com.brimeria.marathon2014.utility.Util;

import java.util.List;

/**
 * What the screens that host the fragments of one drawer row share: the layout with its toolbar,
 * titled with the row's name, and the navigation drawer with that row checked.
 */
public abstract class DrawerHostActivity extends ActionBarActivity {
	protected Activity context;
	protected ActionBar actionbar;
	private final int layout;
	private final int row;
	private CharSequence mDrawerTitle, mTitle;
	private NavigationDrawerAdapterNew nDrawer;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;

	protected DrawerHostActivity(int layout, int row) {
		this.layout = layout;
		this.row = row;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		context = this;
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		actionbar = getSupportActionBar();
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setHomeButtonEnabled(true);
		mTitle = Codes.mModuleNames[row];
		mDrawerTitle = getString(R.string.app_name);
		actionbar.setTitle(mTitle);
		DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
		nDrawer = new NavigationDrawerAdapterNew(context, row);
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
				nDrawer.notifyDataSetChanged();
				mDrawerList.setAdapter(nDrawer);
				ActivityCompat.invalidateOptionsMenu(context);
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);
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
		if (Util.isAlive(context)) {
			nDrawer.notifyDataSetChanged();
			mDrawerList.setItemChecked(row, true);
		}
	}

	/**
	 * Shows the fragments as the layout's tabs, titled in order, with tab changes going to the
	 * listener. Every page stays created, so a loaded page is not fetched again on a tab switch.
	 */
	protected ViewPager showTabs(final List<Fragment> fragments, final String[] titles, OnTabChange listener) {
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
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
				return titles[position];
			}
		});
		pager.setOffscreenPageLimit(fragments.size());
		tabs.setViewPager(pager);
		tabs.setOntablistener(listener);
		return pager;
	}
}
