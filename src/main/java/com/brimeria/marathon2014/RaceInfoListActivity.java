/*
 * Shows the race-info screen: a navigation drawer plus a card list of events built from JSON saved
 * in preferences under "events_routemap_data". onCreate parses that data through getUrlLists
 * before setupUI. setupUI wires the toolbar, drawer and drawer toggle, then fills the RecyclerView
 * or shows an error page. Drawer entry 1 of Codes.mModuleNames is selected on first creation and
 * again on each resume. The toolbar title switches between that entry and the app name as the
 * drawer closes and opens. onConfigurationChanged and onPostCreate forward to the drawer toggle,
 * so they rely on setupUI having created it.
 */
package com.brimeria.marathon2014;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimeria.marathon2014.adapters.NavigationDrawerAdapterNew;
import com.brimeria.marathon2014.adapters.RaceInfoRecycleViewAdapter;
import com.brimeria.marathon2014.beans.Event;
import com.brimeria.marathon2014.parsers.CMS_UrlListParser;
import com.brimeria.marathon2014.utility.Codes;
import com.brimeria.marathon2014.utility.CustomException;
import com.brimeria.marathon2014.utility.Util;
import com.rey.material.widget.ProgressView;

import java.util.ArrayList;

import org.json.JSONException;

import unnamed.FeedItemAnimator;
import unnamed.InnerAdapterWrapper;
import unnamed.OuterAdapterWrapper;

public class RaceInfoListActivity extends ActionBarActivity{
	private Activity context;
	private Toolbar toolbar;
	private ActionBar actionbar;
	private String[] mModuleNames;
	private CharSequence mTitle;

	private ListView mDrawerList;
	private NavigationDrawerAdapterNew nDrawer;
	private ActionBarDrawerToggle mDrawerToggle;
	private DrawerLayout mDrawerLayout;
	private LinearLayout mDrawerLinear;
	private CharSequence mDrawerTitle;
	private RecyclerView cardList;
	/**
	 * Filled by getUrlLists and read once by setupUI; a null or empty list switches setupUI to the
	 * error page.
	 */
	private ArrayList<Event> eventList_forEvent_forRouteMap;
	private RelativeLayout progloading, errorpage;
	private RelativeLayout rl_events;
	private ProgressView progress_pv_circular_colors;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.race_info_listview);

		context = this;

		try {
			// This action bar is replaced in setupUI once the toolbar becomes the support action
			// bar.
			actionbar = getSupportActionBar();

			// Must run before setupUI, which chooses between the card list and the error page from
			// the parsed events.
			getUrlLists();

			setupUI();
			// A fresh start selects drawer item 1 here. onResume also reselects it after 300 ms on
			// every resume, including restores.
			if (savedInstanceState == null) {
				selectItem(1);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// parses the saved events and route map data
	public void getUrlLists() {
		// The empty list is assigned first. A parse failure only prints its exception, so the list
		// stays non-null and empty and setupUI shows the error page.
		eventList_forEvent_forRouteMap = new ArrayList<Event>();
		String data = Util.getSavedStringDataFromPref(context, "events_routemap_data");
		try {
			eventList_forEvent_forRouteMap=CMS_UrlListParser.parseCombinedEventsRoutesParser(context, data);

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (CustomException e) {
			
			e.printStackTrace();
		}
		
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Hides the soft keyboard if a view has focus, then lets the drawer toggle handle the home
	 * icon. Any item the toggle does not consume closes the activity.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			if (Util.isAlive(context)) {
				View focused = context.getCurrentFocus();
				if (focused != null) {
					InputMethodManager inputMethodManager = (InputMethodManager) context
							.getSystemService(Activity.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(focused.getWindowToken(), 2);
				}
			}
			if (!mDrawerToggle.onOptionsItemSelected(item)) {
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Util.isAlive(context)) {
			try {
				// The drawer adapter is set again so its rows refresh when the user returns.
				if (nDrawer != null && mDrawerList != null) {
					nDrawer.notifyDataSetChanged();
					mDrawerList.setAdapter(nDrawer);
				}
				// Posted on the drawer layout with a 300 ms delay, so it runs on the UI thread
				// after this method returns; selectItem also closes the drawer if it is open.
				mDrawerLayout.postDelayed(new Runnable() {
					public void run() {
						selectItem(1);
					}
				}, 300);
				try {
					Util.sendTrackerHit(context, "Android_RaceInfo_Screen");
				} catch (Exception e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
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

	/**
	 * Checks the given row, shows mModuleNames[position] as the title through the overridden
	 * setTitle, and closes the drawer. The position must be a valid index into mModuleNames; an
	 * out-of-range index is caught and only printed.
	 */
	private void selectItem(int position) {
		try {
			if (Util.isAlive(context)) {
				mDrawerList.setItemChecked(position, true);
				setTitle(mModuleNames[position]);
				mDrawerLayout.closeDrawer(mDrawerLinear);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void setTitle(CharSequence title) {
		if (Util.isAlive(context)) {
			mTitle = title;
			actionbar.setTitle(mTitle);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void setupUI() {
		if (Util.isAlive(context)) {
			toolbar = (Toolbar) findViewById(R.id.toolbar);
			setSupportActionBar(toolbar);
			actionbar = getSupportActionBar();
			actionbar.setDisplayHomeAsUpEnabled(true);
			actionbar.setHomeButtonEnabled(true);
			actionbar.setTitle(context.getResources().getString(R.string.race_info));

			// mTitle starts as entry 1, the same index passed to NavigationDrawerAdapterNew and to
			// selectItem, so mModuleNames needs at least two entries.
			mModuleNames = Codes.mModuleNames;
			mTitle = mModuleNames[1];
			mDrawerTitle = getString(R.string.app_name);

			mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
			mDrawerList = (ListView) findViewById(R.id.left_drawer);
			mDrawerLinear = (LinearLayout) findViewById(R.id.slidermenu);
			mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
					Gravity.START);
					
					// Set the adapter for the list view
			nDrawer = new NavigationDrawerAdapterNew(context, 1);
			nDrawer.notifyDataSetChanged();
			mDrawerList.setAdapter(nDrawer);
			mDrawerLayout.bringChildToFront(mDrawerList);

			// ActionBarDrawerToggle ties together the proper
			// interactions
			mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
					null, R.string.drawer_open, R.string.drawer_close) {
				public void onDrawerClosed(View view) {
					if (nDrawer != null && mDrawerList != null) {
						nDrawer.notifyDataSetChanged();
						mDrawerList.setAdapter(nDrawer);
					}
					actionbar.setTitle(mTitle);
					ActivityCompat.invalidateOptionsMenu(context); // creates call to onPrepareOptionsMenu()
					
				}

				public void onDrawerOpened(View drawerView) {
					actionbar.setDisplayShowTitleEnabled(true);
					actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
					actionbar.setTitle(mDrawerTitle);
					if (nDrawer != null && mDrawerList != null) {
						nDrawer.notifyDataSetChanged();
						mDrawerList.setAdapter(nDrawer);
					}
					ActivityCompat.invalidateOptionsMenu(context); // creates call to onPrepareOptionsMenu()
				}
			};

			mDrawerLayout.setDrawerListener(mDrawerToggle);

			cardList = (RecyclerView) findViewById(R.id.lv_events);
			progloading = (RelativeLayout) findViewById(R.id.prog);
			errorpage = (RelativeLayout) findViewById(R.id.errorpart);
			rl_events = (RelativeLayout) findViewById(R.id.rl_events);
			progress_pv_circular_colors = (ProgressView) findViewById(R.id.progress_pv_circular_colors);
			// to show loading
			progloading.setVisibility(View.VISIBLE);
			progress_pv_circular_colors.start();

			cardList.setHasFixedSize(true);
			LinearLayoutManager llm = new LinearLayoutManager(context);
			llm.setOrientation(LinearLayoutManager.VERTICAL);
			cardList.setLayoutManager(llm);

			// A null or empty list takes the error branch.
			if (eventList_forEvent_forRouteMap != null
					&& eventList_forEvent_forRouteMap.size() > 0) {
				RaceInfoRecycleViewAdapter raceInfoListAdapter = new RaceInfoRecycleViewAdapter(context,
								eventList_forEvent_forRouteMap);

				cardList.setVisibility(View.VISIBLE);
				rl_events.setVisibility(View.VISIBLE);
				// no loading is required
				progloading.setVisibility(View.GONE);
				progress_pv_circular_colors.stop();
				// no error page is required
				errorpage.setVisibility(View.GONE);

				raceInfoListAdapter.notifyDataSetChanged();
				cardList.setItemAnimator(new FeedItemAnimator());
				// The adapter is wrapped first in InnerAdapterWrapper and then in
				// OuterAdapterWrapper; only the outer wrapper is attached to the RecyclerView.
				InnerAdapterWrapper innerAdapterWrapper = new InnerAdapterWrapper(
						raceInfoListAdapter);
				OuterAdapterWrapper adapterWrapper = new OuterAdapterWrapper(
						innerAdapterWrapper);
				cardList.setAdapter(adapterWrapper);
			} else {
				rl_events.setVisibility(View.GONE);
				// no loading is required
				progloading.setVisibility(View.GONE);
				progress_pv_circular_colors.stop();
				cardList.setVisibility(View.GONE);
				errorpage.setVisibility(View.VISIBLE);
				// Connectivity only picks the message: no data when online, no connectivity
				// otherwise. The heading and typeface are the same in both cases.
				if (Util.isOnline(context)) {
					((TextView) findViewById(R.id.errorHeading))
							.setText(getString(R.string.error_string));
					((TextView) findViewById(R.id.errorMessage))
							.setText(getString(R.string.no_data_available));
					((TextView) findViewById(R.id.errorHeading))
							.setTypeface(Util.getRegularTypeFace(context));
					((TextView) findViewById(R.id.errorMessage))
							.setTypeface(Util.getRegularTypeFace(context));
				} else {
					((TextView) findViewById(R.id.errorHeading))
							.setText(getString(R.string.error_string));
					((TextView) findViewById(R.id.errorMessage))
							.setText(getString(R.string.no_internet_connectivity));
					((TextView) findViewById(R.id.errorHeading))
							.setTypeface(Util.getRegularTypeFace(context));
					((TextView) findViewById(R.id.errorMessage))
							.setTypeface(Util.getRegularTypeFace(context));
				}
			}
		}
	}
}
