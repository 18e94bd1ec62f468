/*
 * Shows FAQ sections as swipeable tabs under a navigation drawer. parseFAQ reads cached FAQ JSON
 * from preferences into a list of entries. initialize creates a CMSFragment for each entry,
 * keeping tabNames aligned with page_fragments. setUpUI installs the toolbar, drawer toggle and
 * pager, and MyPagerAdapter serves pages from the two lists. onCreate calls these three in order,
 * and drawer entry 14 marks this screen and supplies its title.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimeria.marathon2014.adapters.NavigationDrawerAdapterNew;
import com.brimeria.marathon2014.beans.CMSBean;
import com.brimeria.marathon2014.fragments.CMSFragment;
import com.brimeria.marathon2014.interfaces.MediaCommon;
import com.brimeria.marathon2014.parsers.CMS_UrlListParser;
import com.brimeria.marathon2014.utility.Codes;
import com.brimeria.marathon2014.utility.CustomException;
import com.brimeria.marathon2014.utility.OnTabChange;
import com.brimeria.marathon2014.utility.PagerSlidingTabStrip;
import com.brimeria.marathon2014.utility.Util;

import java.util.ArrayList;

import org.json.JSONException;

public class FaqMainActivity extends ActionBarActivity implements OnTabChange {
	private Activity context;
	private ActionBar actionbar;
	private Toolbar toolbar;
	private String[] mModuleNames;
	private CharSequence mDrawerTitle, mTitle;
	private NavigationDrawerAdapterNew nDrawer;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private LinearLayout mDrawerLinear;
	private ActionBarDrawerToggle mDrawerToggle;
	private MyPagerAdapter adapter;
	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	/**
	 * FAQ sections parsed by parseFAQ; it is empty when nothing is cached or parsing fails.
	 */
	private ArrayList<CMSBean> faqlist;
	private ArrayList<String> tabNames;
	private int lasttab = 0;

	/**
	 * Rebuilds pages from faqlist after clearing, so tab and page counts match whenever entries
	 * exist.
	 */
	private void initialize() {
		if (Util.isAlive(context)) {
			page_fragments.clear();
			tabNames = new ArrayList<String>();
			if (faqlist != null && faqlist.size() > 0) {
				for (int i = 0; i < faqlist.size(); i++) {
					tabNames.add(faqlist.get(i).getTitle());
					// Each section caches under keys built from its title. A section titled Timing
					// uses VER_OLD_FAQS_Timing, VER_NEW_FAQS_Timing and URL_FAQS_Timing.
					page_fragments.add(CMSFragment.newInstance(faqlist.get(i)
							.getLink(), null, "VER_OLD_FAQS_"
							+ faqlist.get(i).getTitle(), "VER_NEW_FAQS_"
							+ faqlist.get(i).getTitle(), "URL_FAQS_"
							+ faqlist.get(i).getTitle(),
							true, CMSFragment.ZombieMode.CMS, i));
				}
			} else {
				// With no entries a single empty placeholder page is added, but tabNames stays
				// empty. setUpUI therefore shows the error panel instead of attaching the pager.
				page_fragments.add(CMSFragment.newInstance(null, null, null,
						null, null, true, CMSFragment.ZombieMode.CMS,
						0));
			}
		}
	}

	/**
	 * Parsing runs only for non-empty cached data; otherwise, or if the parser throws, faqlist
	 * remains the fresh empty list.
	 */
	private void parseFAQ(Activity constext) {
		faqlist = new ArrayList<CMSBean>();
		faqlist.clear();
		if (Util.isAlive(constext)) {
			String faqdata = Util.getSavedStringDataFromPref(constext,
					"faq_data");
			try {
				if (Util.notEmpty(faqdata)) {
					faqlist = CMS_UrlListParser
							.eventsParserFaq(constext, faqdata);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (CustomException e) {
				e.printStackTrace();
			}
		}
	}

	/** Checks the drawer item at the given position and shows its title */
	private void selectItem(int position) {
		// Requires setUpUI to have assigned the drawer views and mModuleNames; position 14 is this
		// screen's row.
		if (Util.isAlive(context)) {
			mDrawerList.setItemChecked(position, true);
			setTitle(mModuleNames[position]);
			// close the drawer
			mDrawerLayout.closeDrawer(mDrawerLinear);
		}
	}

	/** Sets the action bar title */
	private void setTitle(String title) {
		// A private String overload, separate from Activity.setTitle(CharSequence); selectItem's
		// String argument resolves here. Null titles are ignored.
		if (Util.isAlive(context) && title != null) {
			try {
				mTitle = title;
				actionbar.setTitle(mTitle);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** Setup the UI Views and Data */
	private void setUpUI() {
		// All setup shares one try block, so an exception at any step leaves later fields,
		// including mDrawerToggle, unset.
		try {
			if (Util.isAlive(context)) {
				toolbar = (Toolbar) findViewById(R.id.toolbar);
				setSupportActionBar(toolbar);

				actionbar = getSupportActionBar();
				actionbar.setDisplayHomeAsUpEnabled(true);
				actionbar.setHomeButtonEnabled(true);
				mModuleNames = Codes.mModuleNames;
				// mTitle comes back on drawer close, and mDrawerTitle (the app name) is shown
				// while the drawer is open.
				mTitle = mModuleNames[14];
				mDrawerTitle = getString(R.string.app_name);
				mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
				mDrawerList = (ListView) findViewById(R.id.left_drawer);
				mDrawerLinear = (LinearLayout) findViewById(R.id.slidermenu);
				mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
						GravityCompat.START);
				nDrawer = new NavigationDrawerAdapterNew(context,
						14);
				nDrawer.notifyDataSetChanged();
				mDrawerList.setAdapter(nDrawer);
				mDrawerLayout.bringChildToFront(mDrawerList);

				actionbar.setDisplayHomeAsUpEnabled(true);
				actionbar.setHomeButtonEnabled(true);

				mDrawerToggle = new ActionBarDrawerToggle(this, /*
																 * host Activity
																 */
				mDrawerLayout, /* DrawerLayout object */
				null, /* nav drawer image to replace 'Up' caret */
				R.string.drawer_open, /*
									 * "open drawer" description for
									 * accessibility
									 */
				R.string.drawer_close /*
									 * "close drawer" description for
									 * accessibility
									 */
				) {
					@Override
					public void onDrawerClosed(View view) {
						actionbar.setTitle(mTitle);
						ActivityCompat.invalidateOptionsMenu(context);
					}

					@Override
					public void onDrawerOpened(View drawerView) {
						actionbar.setTitle(mDrawerTitle);
						// Brings this screen's row at position 14 into view each time the drawer
						// opens.
						mDrawerList.smoothScrollToPosition(14);
						ActivityCompat.invalidateOptionsMenu(context);
					}
				};

				// Set the drawer toggle as the DrawerListener
				mDrawerLayout.setDrawerListener(mDrawerToggle);

				// Tabs and pager
				tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
				tabs.setOntablistener(this);
				pager = (ViewPager) findViewById(R.id.pager);
				if (tabNames != null && tabNames.size() > 0) {
					adapter = new MyPagerAdapter(getSupportFragmentManager());
					pager.setAdapter(adapter);
					// Setting the offscreen limit to the page count keeps every FAQ page alive.
					// The margin is 4 dp in pixels, e.g. 12 px at density 3.0.
					pager.setOffscreenPageLimit(page_fragments.size());
					final int pageMargin = (int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
									.getDisplayMetrics());
					pager.setPageMargin(pageMargin);
					tabs.setViewPager(pager);
					((RelativeLayout) findViewById(R.id.errorpart))
							.setVisibility(View.GONE);
					// Tabs are shown only for two or more sections.
					if (tabNames.size() > 1)
						tabs.setVisibility(View.VISIBLE);
					else
						tabs.setVisibility(View.GONE);

				} else {
					// With no tabs, the error panel shows no data when online and no connectivity
					// otherwise.
					if (Util.isOnline((Activity) this)) {
						((RelativeLayout) findViewById(R.id.errorpart))
								.setVisibility(View.VISIBLE);
						((TextView) findViewById(R.id.errorMessage))
								.setText(context.getResources().getString(
										R.string.no_data_found));
					} else {
						((RelativeLayout) findViewById(R.id.errorpart))
								.setVisibility(View.VISIBLE);
						((TextView) findViewById(R.id.errorMessage))
								.setText(context.getResources()
										.getString(
												R.string.no_internet_connectivity));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pages shown by the pager, index-aligned with tabNames while entries exist.
	 */
	ArrayList<Fragment> page_fragments = new ArrayList<Fragment>();

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Pass any configuration change to the drawer toggle
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.faq_common);
		context = this;
		try {
			// Parsing must precede initialize, which must precede setUpUI, because each step reads
			// what the previous one filled.
			parseFAQ(context);
			initialize();
			setUpUI();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (savedInstanceState == null) {
			// on first launch select the FAQ drawer item
			selectItem(14);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is
		// present.
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Items not handled by the drawer toggle close this screen.
		try {
			// Any item the drawer toggle does not consume closes this screen; the method returns
			// true in both cases.
			if (!mDrawerToggle.onOptionsItemSelected(item)) {
				this.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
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
		if (Util.isAlive(context)) {
			((MediaCommon) page_fragments.get(arg0)).startTask();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (Util.isAlive(context)) {
		}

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
			Util.sendTrackerHit(context, "Android_FAQs_Screen");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (Util.isAlive(context)) {
			// Rebinding the adapter redraws the drawer rows, and the posted task re-highlights row
			// 14 and resets the title 300 ms after resume.
			if (nDrawer != null && mDrawerList != null) {
				nDrawer.notifyDataSetChanged();
				mDrawerList.setAdapter(nDrawer);
			}
			mDrawerLayout.postDelayed(new Runnable() {
				@Override
				public void run() {
					selectItem(14);
				}

			}, 300);
		}
	}

	/**
	 * Reads the outer activity's page_fragments and tabNames directly, so its count and titles
	 * follow initialize.
	 */
	public class MyPagerAdapter extends FragmentStatePagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return page_fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			Fragment mFragment = null;
			try {
				// An out-of-range position is caught here and yields null instead of propagating.
				mFragment = page_fragments.get(position);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mFragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return (tabNames.get(position));
		}
	}

}
