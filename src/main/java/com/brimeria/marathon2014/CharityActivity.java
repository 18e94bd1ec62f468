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
import com.brimeria.marathon2014.charity.CharityFragment;
import com.brimeria.marathon2014.utility.Codes;
import com.brimeria.marathon2014.utility.Page;
import com.brimeria.marathon2014.utility.Util;

/**
 * Charity screen: hosts CharityFragment under the toolbar and keeps the navigation drawer on
 * item 9.
 */
public class CharityActivity extends ActionBarActivity {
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
		setContentView(R.layout.charity_activity);
		context = this;

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		actionbar = getSupportActionBar();
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setHomeButtonEnabled(true);
		setupUI();

		// The fragment builds its view only inside a container; after a restore the fragment
		// manager re-adds it.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.charity_container, new CharityFragment()).commit();
			selectItem(9);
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
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mDrawerToggle.syncState();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Util.sendTrackerHit(context, Page.Android_Charity_Screen);
		if (Util.isAlive(context)) {
			if (nDrawer != null && mDrawerList != null) {
				nDrawer.notifyDataSetChanged();
				mDrawerList.setAdapter(nDrawer);
			}
			mDrawerLayout.postDelayed(new Runnable() {
				@Override
				public void run() {
					selectItem(9);
				}
			}, 300);
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		if (Util.isAlive(context)) {
			mTitle = title;
			actionbar.setTitle(mTitle);
		}
	}

	private void setupUI() {
		mModuleNames = Codes.mModuleNames;
		mTitle = mModuleNames[9];
		mDrawerTitle = getString(R.string.app_name);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		mDrawerLinear = (LinearLayout) findViewById(R.id.slidermenu);
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
		nDrawer = new NavigationDrawerAdapterNew(context, 9);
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
				ActivityCompat.invalidateOptionsMenu(context);
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);
	}
}
