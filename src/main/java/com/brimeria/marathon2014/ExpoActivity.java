/*
 * Builds the expo information screen as swipeable tabs under a navigation drawer. getUrlLists
 * parses the cached expo JSON into link entries. initialize turns each entry into a CMSFragment
 * and adds a final ExpoInfoFragment, keeping a title list in step with the fragment list. setupUI
 * then wires the drawer and toggle to the toolbar and attaches MyPagerAdapter, which serves pages
 * and titles from those two lists. onCreate must run these steps in that order, and drawer entry 8
 * supplies the highlighted row and the title.
 */
package com.brimeria.marathon2014;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brimeria.marathon2014.adapters.NavigationDrawerAdapterNew;
import com.brimeria.marathon2014.beans.CMSBean;
import com.brimeria.marathon2014.fragments.CMSFragment;
import com.brimeria.marathon2014.fragments.ExpoInfoFragment;
import com.brimeria.marathon2014.parsers.CMS_UrlListParser;
import com.brimeria.marathon2014.utility.Codes;
import com.brimeria.marathon2014.utility.CustomException;
import com.brimeria.marathon2014.utility.OnTabChange;
import com.brimeria.marathon2014.utility.PagerSlidingTabStrip;
import com.brimeria.marathon2014.utility.Util;

import java.util.ArrayList;

import org.json.JSONException;

public class ExpoActivity extends ActionBarActivity implements 
OnTabChange{
	private Activity context;
	private ActionBar actionbar; 
	private String [] mModuleNames;
	private CharSequence mDrawerTitle,mTitle;
	private NavigationDrawerAdapterNew nDrawer;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private LinearLayout mDrawerLinear;
	private ActionBarDrawerToggle mDrawerToggle;
	private Toolbar toolbar;
	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	private ExpoInfoFragment expoinfoFrag;
	private CMSFragment cms_expoinfo_fragment;
	private MyPagerAdapter adapter;
	/**
	 * Parsed expo link entries, replaced by getUrlLists; initialize makes one tab for each entry.
	 */
	private ArrayList<CMSBean> expo_links;
	/**
	 * Tab titles kept index-aligned with fragments, because MyPagerAdapter reads the same position
	 * from both lists.
	 */
	private ArrayList<String> tabNames;
	private String selected_expo;
	
	/**fetch all the tabs for expo info**/
	private void initialize() {
		actionbar = getSupportActionBar();
		// Clearing first stops a repeat call from appending duplicate pages; tabNames is rebuilt
		// for the same reason, so both lists stay the same length.
		fragments.clear();
		tabNames = new ArrayList<String>();
		try {
			for (int i = 0; i < expo_links.size(); i++) {
				if (expo_links != null && expo_links.size() > 0){
					if (expo_links.size() > 0) {
						tabNames.add(expo_links.get(i).getTitle());
						selected_expo=expo_links.get(i).getTitle();
						// Cache keys come from the entry title: a link titled Parking uses
						// VER_OLD_EXPOINFOParking, VER_NEW_EXPOINFOParking and
						// expo_info_dataParking. The loop index is passed as the page position.
						cms_expoinfo_fragment = CMSFragment.newInstance(
								expo_links.get(i).getLink(), null,
								"VER_OLD_EXPOINFO"
										+ expo_links.get(i).getTitle(),
								"VER_NEW_EXPOINFO"
										+ expo_links.get(i).getTitle(),
								"expo_info_data"
										+ expo_links.get(i).getTitle(), true,
								CMSFragment.ZombieMode.CMS_EXPO, i);
						fragments.add(cms_expoinfo_fragment);
					}
				}else{
					cms_expoinfo_fragment=CMSFragment.newInstance(null, null, null, null, null, true, CMSFragment.ZombieMode.CMS_EXPO, i);
					fragments.add(cms_expoinfo_fragment);
				}
			}
			// The static expo info page (expoinfoFrag) follows the tabs of the expo links.
			if (fragments.size() > 0) {
				// With links A and B this yields fragments [CMS A, CMS B, ExpoInfoFragment] and
				// tabNames [A, B, expo info title]. With no links both lists stay empty, and
				// setupUI shows the error panel.
				expoinfoFrag = new ExpoInfoFragment();
				fragments.add(expoinfoFrag);
				tabNames.add(getString(R.string.expoinfo));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns false while context is unset (only onCreate assigns it) or once the activity is
	 * finishing. An exception also leaves the result false.
	 */
	private boolean isAliveAbout() {
		boolean flag = false;
		try {
			if (context == null || context.isFinishing()) {
				flag = false;
			} else {
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * Checks the drawer row, takes the title from mModuleNames at the same index and closes the
	 * drawer. It relies on setupUI having assigned mDrawerList, mModuleNames, mDrawerLayout and
	 * mDrawerLinear.
	 */
	private void selectItem(int position) {
    	if (isAliveAbout()) {
    		mDrawerList.setItemChecked(position, true);
			setTitle(mModuleNames[position]);
			// close the drawer
			mDrawerLayout.closeDrawer(mDrawerLinear);
		}
	}
     
    /**
     * Reads the expo JSON cached in preferences under expo_info_data. If the parser throws, the
     * assignment is skipped and expo_links keeps the empty list created first, which produces no
     * tabs.
     */
    public void getUrlLists() {
		expo_links = new ArrayList<CMSBean>();
		String expoinfo = Util.getSavedStringDataFromPref(context,
				"expo_info_data");
		try {
			expo_links = CMS_UrlListParser.expoInfoParser(context, expoinfo);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (CustomException e) {
			e.printStackTrace();
		}

	}

	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// mDrawerToggle is created only inside setupUI, so this callback depends on onCreate
		// having completed setupUI.
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expo_layout);
		context = this;
		try {
			// The links must be parsed before initialize builds pages. The toolbar must be
			// installed as the support action bar before initialize and setupUI read it.
			getUrlLists();

			toolbar = (Toolbar) findViewById(R.id.toolbar);
			setSupportActionBar(toolbar);

			actionbar = getSupportActionBar();
			actionbar.setDisplayHomeAsUpEnabled(true);
			actionbar.setHomeButtonEnabled(true);
			actionbar.setTitle(context.getResources().getString(
					R.string.expoinfo));
			initialize();
			setupUI();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (savedInstanceState == null) {
        	// Position 8 is this screen's drawer row, the same index passed to the drawer adapter
        	// and used for mModuleNames in setupUI.
        	selectItem(8);
        }
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Activate the navigation drawer toggle
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		// Both branches report the item as handled, so items the toggle ignores produce no further
		// action.
		return true;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred
		mDrawerToggle.syncState();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			Util.sendTrackerHit(context, "Android_ExpoInfo_Screen");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (Util.isAlive(context)) {
			try {
				// Reassigning the adapter after notifying forces the drawer rows to redraw on
				// return to this screen.
				if (nDrawer != null && mDrawerList != null) {
					nDrawer.notifyDataSetChanged();
					mDrawerList.setAdapter(nDrawer);
				}
				// Re-highlights drawer row 8 and resets the title 300 ms after resume, posted
				// through the drawer layout's message queue.
				mDrawerLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						selectItem(8);
					}

				}, 300);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void setTitle(CharSequence title) {
		// Overrides Activity.setTitle so titles land on the support action bar. Calls after the
		// activity starts finishing are ignored.
		if (isAliveAbout()) {
			mTitle = title;
			actionbar.setTitle(mTitle);
		}
	}
    
    public void setupUI() {
		if (Util.isAlive(context)) {
			mModuleNames = Codes.mModuleNames;
			// mTitle is restored when the drawer closes, and mDrawerTitle (the app name) is shown
			// while it is open.
			mTitle = mModuleNames[8];
			mDrawerTitle = getString(R.string.app_name);
			mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
			mDrawerList = (ListView) findViewById(R.id.left_drawer);
			mDrawerLinear = (LinearLayout) findViewById(R.id.slidermenu);
			mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
					GravityCompat.START);
			// The adapter receives 8 as the current screen's drawer position.
			nDrawer = new NavigationDrawerAdapterNew(context,
					8);
			nDrawer.notifyDataSetChanged();
			mDrawerList.setAdapter(nDrawer);
			mDrawerLayout.bringChildToFront(mDrawerList);

			mDrawerToggle = new ActionBarDrawerToggle(this, /* host Activity */
			mDrawerLayout, /* DrawerLayout object */
			null, /* nav drawer image to replace 'Up' caret */
			R.string.drawer_open, /* "open drawer" description for accessibility */
			R.string.drawer_close /* "close drawer" description for accessibility */
			) {
				@Override
				public void onDrawerClosed(View view) {
					if (nDrawer != null && mDrawerList != null) {
						nDrawer.notifyDataSetChanged();
						mDrawerList.setAdapter(nDrawer);
					}
					actionbar.setTitle(mTitle);
					ActivityCompat.invalidateOptionsMenu(context);
				}

				@Override
				public void onDrawerOpened(View drawerView) {
					actionbar.setDisplayShowTitleEnabled(true);
					actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
					actionbar.setTitle(mDrawerTitle);
					if (nDrawer != null && mDrawerList != null) {
						nDrawer.notifyDataSetChanged();
						mDrawerList.setAdapter(nDrawer);
					}
					ActivityCompat.invalidateOptionsMenu(context);
				}
			};

			// Set the drawer toggle as the DrawerListener
			mDrawerLayout.setDrawerListener(mDrawerToggle);

			tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
			tabs.setOntablistener(this);
			pager = (ViewPager) findViewById(R.id.pager);
			// A pager adapter is attached only when initialize produced tabs. Setting the
			// offscreen limit to the page count keeps every page alive while swiping.
			if (tabNames != null && tabNames.size() > 0) {
				adapter = new MyPagerAdapter(getSupportFragmentManager());
				pager.setAdapter(adapter);
				pager.setOffscreenPageLimit(fragments.size());
				// Converts 4 dp to pixels for the screen density; at density 2.0 this gives 8 px.
				final int pageMargin = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
								.getDisplayMetrics());
				pager.setPageMargin(pageMargin);
				tabs.setViewPager(pager);
				((LinearLayout) findViewById(R.id.errorpart))
						.setVisibility(View.GONE);
				// The tab strip is shown only when there are two or more pages.
				if (tabNames.size() > 1)
					tabs.setVisibility(View.VISIBLE);
				else
					tabs.setVisibility(View.GONE);

			} else {
				// With no pages, the error panel says there is no data when online and no
				// connectivity otherwise.
				if (Util.isOnline((Activity) this)) {
					((LinearLayout) findViewById(R.id.errorpart))
							.setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.errorMessage))
							.setText(context.getResources().getString(
									R.string.no_data_found));
				} else {
					((LinearLayout) findViewById(R.id.errorpart))
							.setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.errorMessage))
							.setText(context.getResources()
									.getString(
											R.string.no_internet_connectivity));
				}
			}
		}
	}
    
    /**
     * Reads the outer activity's fragments and tabNames directly, so its page count and titles are
     * exactly what initialize built.
     */
    public class MyPagerAdapter extends FragmentStatePagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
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
			return (tabNames.get(position));
		}
	}
	
}
