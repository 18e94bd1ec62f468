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
import com.brimeria.marathon2014.fragments.News_Material;
import com.brimeria.marathon2014.utility.Codes;
import com.brimeria.marathon2014.utility.Util;

/**
 * News screen (drawer item 6): News_Material, the race news from the news RSS feed.
 */
public class Media extends ActionBarActivity {
	private Activity context;
	private ActionBar actionbar;
	private CharSequence mDrawerTitle, mTitle;
	private NavigationDrawerAdapterNew nDrawer;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private LinearLayout mDrawerLinear;
	private ActionBarDrawerToggle mDrawerToggle;
	private Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.media_layout);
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
						.add(R.id.container, new News_Material()).commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setupUI() {
		mTitle = Codes.mModuleNames[6];
		mDrawerTitle = getString(R.string.app_name);
		actionbar.setTitle(mTitle);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		mDrawerLinear = (LinearLayout) findViewById(R.id.slidermenu);
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
		nDrawer = new NavigationDrawerAdapterNew(context, 6);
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
			mDrawerList.setItemChecked(6, true);
		}
	}
}
