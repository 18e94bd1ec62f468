package com.brimeria.marathon2014;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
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
import com.brimeria.marathon2014.fragments.AboutApp;
import com.brimeria.marathon2014.utility.Codes;
import com.brimeria.marathon2014.utility.Util;

/**
 * About screen: hosts the AboutApp fragment under a toolbar and keeps the navigation drawer on
 * item 15.
 */
public class AboutNew extends ActionBarActivity {
	private Activity context;
	private ActionBar actionbar;
	private String[] mModuleNames;
	private CharSequence mDrawerTitle, mTitle;
	private NavigationDrawerAdapterNew nDrawer;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private LinearLayout mDrawerLinear;
	private ActionBarDrawerToggle mDrawerToggle;
	private Toolbar toolbar;

	/**
	 * position indexes both the drawer list and Codes.mModuleNames.
	 */
	private void selectItem(int position) {
		if (Util.isAlive(context)) {
			mDrawerList.setItemChecked(position, true);
			setTitle(mModuleNames[position]);
			mDrawerLayout.closeDrawer(mDrawerLinear);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_new);
		context = this;
		try {
			toolbar = (Toolbar) findViewById(R.id.toolbar);
			setSupportActionBar(toolbar);
			actionbar = getSupportActionBar();
			actionbar.setDisplayHomeAsUpEnabled(true);
			actionbar.setHomeButtonEnabled(true);
			setupUI();
			// A recreated activity gets its fragment back from the fragment manager.
			if (savedInstanceState == null) {
				getSupportFragmentManager().beginTransaction()
						.add(R.id.about_container, AboutApp.newInstance(15))
						.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (savedInstanceState == null) {
			selectItem(15);
		}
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
		return true;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mDrawerToggle.syncState();
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			Util.sendTrackerHit(context, "Android_About_Screen");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (Util.isAlive(context)) {
			if (nDrawer != null && mDrawerList != null) {
				nDrawer.notifyDataSetChanged();
				mDrawerList.setAdapter(nDrawer);
			}
			mDrawerLayout.postDelayed(new Runnable() {
				@Override
				public void run() {
					selectItem(15);
				}
			}, 300);
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		if (Util.isAlive(context) && actionbar != null) {
			mTitle = title;
			actionbar.setTitle(mTitle);
		}
	}

	/**
	 * Sets up the drawer with item 15 (About) highlighted.
	 */
	public void setupUI() {
		if (Util.isAlive(context)) {
			mModuleNames = Codes.mModuleNames;
			mTitle = mModuleNames[15];
			mDrawerTitle = getString(R.string.app_name);
			mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
			mDrawerList = (ListView) findViewById(R.id.left_drawer);
			mDrawerLinear = (LinearLayout) findViewById(R.id.slidermenu);
			mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
					GravityCompat.START);
			nDrawer = new NavigationDrawerAdapterNew(context, 15);
			mDrawerList.setAdapter(nDrawer);
			mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
					null, R.string.drawer_open, R.string.drawer_close) {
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
		}
	}
}
